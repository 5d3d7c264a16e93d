/*
 * Handles posting a news comment from a reply dialog. init builds a Handler on the calling thread
 * and a reply dialog, and the reply text goes onto the shared NewsCommentVo. If the local user has
 * no nickname, one is first saved through a nickname dialog and a background service. After that,
 * mBaiduListener turns the location fix, the user's stored area code or a fixed default into an
 * area string on the comment, stops location and starts the comment service on a new thread. Every
 * service reports back as a Message on mHandler, whose cases either go on to the location step or
 * show a toast and call the Callback.
 */
package com.melrario.news.support.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melrario.moment.vo.UserInfoVo;

import com.baidu.location.BDLocation;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.database.AreaInfoManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.NewsCommentByTypeService;
import com.melrario.news.net.api.NewsCommentService;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.api.updateNickNameService;
import com.melrario.news.widget.dialog.NickNameDialog;
import com.melrario.news.widget.dialog.VoiceReplyDialog;

import java.util.List;

public class NewsReplyHelper {

    /**
     * Receives the outcome of a submission together with the comment text that was sent, and the
     * reply dialog's dismiss content passed straight through.
     */
    public interface Callback {
        public void onResult(boolean isSuccess, String commentText);
        public void onDismiss(String someContent);
    }

    private final String TAG = "NewsReplyHelper";

    /**
     * May stay null; every use checks it first.
     */
    private Callback mCallback;
    /**
     * Created in init, so it is null until init runs, and clearMessages does nothing before then.
     */
    private Handler mHandler;

    private BaseCtrlActivity mActivity;

    /**
     * The single comment being built across the steps. The reply dialog writes its text, the
     * nickname cases write the user name, the location listener writes area and coordinates, and
     * invokeRemoteService sends it.
     */
    private NewsCommentVo mComment;

    /**
     * Handed unchanged to the VoiceReplyDialog built in init.
     */
    private String mDefaultReply;

    /**未登录时待保存的昵称，保存成功后写入本地用户信息*/
    private String mNickName;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Picks the service by the comment's type. A non-empty type goes through
     * NewsCommentByTypeService, whose result the handler reads under case 4169; otherwise
     * NewsCommentService is used, read under case 4136.
     */
    private void invokeRemoteService() {
        BaseRemoteInterface service = null;
        String pageDataType = mComment.getCommentType();
        if (pageDataType != null && !TextUtils.isEmpty(pageDataType)) {
            service = new NewsCommentByTypeService(mComment);
        } else {
            service = new NewsCommentService(mComment);
        }
        service.setHandler(mHandler);
        // Runs the request off the calling thread; the handler receives the result as a Message.
        new Thread(service).start();
    }

    //【】【】【】百度定位，定位回调封装
    private AppContext.BaiduLocationListener mBaiduListener = new AppContext.BaiduLocationListener() {
        // The string form of the location callback is ignored; only the BDLocation form below
        // builds the area.
        @Override
        public void onReceiveLocation(String str) {}

        // Each call ends in exactly one stopLocationClient and one invokeRemoteService, whichever
        // branch is taken. The area comes from the parsed address, then from the user's stored
        // area code, then from the default province and city.
        @Override
        public void onReceivLocation(BDLocation location) {

            if (location != null) {
                double longitude = location.getLongitude();// 经度
                double latitude = location.getLatitude();// 纬度
                String address = location.getAddrStr();//【】【】【】百度定位所获得的地址信息串，格式：省、市、区县、路名、门牌号

                // An empty address first falls back to the stored area code. With no code, it is
                // parsed as an empty string, and the parsing below turns that into the default
                // area.
                if (address == null || TextUtils.isEmpty(address)) {
                    L.e("定位失败");

                    User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();//【】【】【】用户信息
                    if (user != null && user.getAreaCode() != null) {
                        //【】【】【】如果定位解析失败，但是用户资料里面却有保存以前的地域代码，则取出来
                        String areaCode = user.getAreaCode();
                        String str = "";

                        //因为有些用户没有定制地区，地域代码只有省市的编码代码；而有些用户有，地域代码就有省市区的编码代号
                        if (areaCode.length() > 7) {//【】【】【】如果地区代码的长度大于7，说明有定制过地区，至少有定到区域这个层次
                            String townName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(areaCode);
                            // The first 7 characters are taken as the city's code, and the whole
                            // code as the town's. A 9-character code therefore gives 湖南/city/town.
                            String cityCode = (String) areaCode.subSequence(0, 7);
                            String cityName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(cityCode);
                            str = "湖南/" + cityName + "/" + townName;
                            L.i("默认地域名:" + str);

                        } else {//【】【】【】长度不大于7，则说明只定到市级
                            String cityName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(areaCode);
                            // A city-only code leaves the town part empty, so the string ends with
                            // a slash.
                            str = "湖南/" + cityName + "/";
                        }

                        if (!TextUtils.isEmpty(str)) {
                            mComment.setAreaSite(str);
                            AppContext.getInstance().stopLocationClient();
                            invokeRemoteService();
                        }
                        // Returning here skips the address parsing, and no coordinates are set on
                        // this path.
                        return;
                    }
                    // 没有可用的地域代码时按空地址解析，使用默认地址
                    address = "";
                }

                // The address is split on administrative suffixes: the province ends at 省, the
                // city at 市 or 州, and the town at 区, 县 or a later 市. Province and city drop their
                // suffix (州 is appended back), while the town keeps it. For example, 湖南省A市B县C路
                // gives 湖南, A and B县.
                String provinceStr = "";
                String cityStr = "";
                String townStr = "";

                int provinceEndIndex = address.indexOf("省");
                if (-1 != provinceEndIndex) {
                    provinceStr = address.substring(0, provinceEndIndex);
                    // Each search starts after the previous match, so a suffix character earlier
                    // in the string is not picked up again.
                    int cityEndIndex = address.indexOf("市", provinceEndIndex + 1);
                    if (-1 != cityEndIndex) {
                        cityStr = address.substring(provinceEndIndex + 1, cityEndIndex);
                        int townEndIndex = address.indexOf("区", cityEndIndex + 1);

                        if (-1 != townEndIndex) {
                            townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                        } else {//【】【】【】如果没有找到 “区”，就应该找找有没有 “县” 这个字串
                            townEndIndex = address.indexOf("县", cityEndIndex + 1);
                            if (-1 != townEndIndex) {
                                townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                            } else {//【】【】【】如果既没有 “区”、也没有 “县”，就找找看有没有 第二个 “市”（直辖县级市？？）
                                townEndIndex = address.indexOf("市", cityEndIndex + 1);
                                if (-1 != townEndIndex) {
                                    townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                                }
                            }
                        }
                    } else {
                        //【】【】【】如果没有找到 “市”，就应该找找有没有 “州” 这个字串（XX自治州）
                        cityEndIndex = address.indexOf("州", provinceEndIndex + 1);
                        if (-1 != cityEndIndex) {
                            cityStr = address.substring(provinceEndIndex + 1, cityEndIndex) + "州";
                            int townEndIndex = address.indexOf("区", cityEndIndex + 1);

                            if (-1 != townEndIndex) {
                                townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                            } else {//【】【】【】如果没有找到 “区”，就应该找找有没有 “县” 这个字串
                                townEndIndex = address.indexOf("县", cityEndIndex + 1);
                                if (-1 != townEndIndex) {
                                    townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                                } else {//【】【】【】如果既没有 “区”、也没有 “县”，就找找看有没有 第二个 “市”（直辖县级市？？）
                                    townEndIndex = address.indexOf("市", cityEndIndex + 1);
                                    if (-1 != townEndIndex) {
                                        townStr = address.substring(cityEndIndex + 1, townEndIndex + 1);
                                    }
                                }
                            }
                        }
                    }

                } else {//【】【】【】如果没有找到 “省”，比如北京市、上海市等城市，就找找有没有 “市” 这个字串
                    // Without 省, the province runs up to and including the first 市, and the next
                    // 区, 县 or 市 piece becomes the city; the town stays empty. For example, A市B区C路
                    // gives A市 and B区, which is sent as A市/B区/. With no 市 at all, indexOf gives
                    // -1, substring(0, 0) yields an empty province, and the default is chosen
                    // later.
                    provinceEndIndex = address.indexOf("市");
                    provinceStr = address.substring(0, provinceEndIndex+1);
                    int cityEndIndex = address.indexOf("区", provinceEndIndex + 1);
                    if (-1 != cityEndIndex) {
                        cityStr = address.substring(provinceEndIndex + 1, cityEndIndex + 1);
                    } else {//【】【】【】如果没有找到区，就找找有没有 “县”、"市"
                        cityEndIndex = address.indexOf("县", provinceEndIndex + 1);
                        if (-1 != cityEndIndex) {
                            cityStr = address.substring(provinceEndIndex + 1, cityEndIndex + 1);
                        } else {//【】【】【】如果 "县"也没有的话，就找找有没有 “市”
                            cityEndIndex = address.indexOf("市", provinceEndIndex + 1);
                            if (-1 != cityEndIndex) {
                                cityStr = address.substring(provinceEndIndex + 1, cityEndIndex + 1);
                            }
                        }
                    }

                }

                // The local area lookup runs only when the province parsed as exactly 湖南 and both
                // city and town are non-empty.
                if (provinceStr != null && !TextUtils.isEmpty(provinceStr) && "湖南".equals(provinceStr) &&
                        cityStr != null && !TextUtils.isEmpty(cityStr) && townStr != null && !TextUtils.isEmpty(townStr)) {
                    //【】【】【】解析出区县名称，与本地的区域数据比对
                    AreaInfo area = AreaInfoManager.getInstance(AppContext.getInstance()).getAreaByName(cityStr, true);//【】【】【】可能有重名？？？
                    if (area != null) {
                        // The parsed town is compared by exact name with the counties stored under
                        // the matched city.
                        List<AreaInfo> trueTowns = AreaInfoManager.getInstance(AppContext.getInstance()).getCounty(area.getAreaCode());
                        if (trueTowns != null && !trueTowns.isEmpty() && townStr != null) {
                            //【】【】【】前面解析出来的区县名称，可能与本地区域数据的名称不完全一致
                            boolean found = false;
                            for (AreaInfo tempArea : trueTowns) {
                                if (tempArea.getArea().equals(townStr)) {//【】【】【】如果能确定是的区域就是它
                                    found = true;
                                    break;
                                }
                            }

                            // An unmatched town drops its trailing 区, 县 or 市, so B县 becomes B. If
                            // the city is unknown or has no counties, the town keeps its suffix.
                            if (!found) {//【】【】【】如果不是，就把最后一个字去掉
                                townStr =  townStr.substring(0, townStr.length() - 1);
                            }
                        }

                    }

                    // Coordinates are sent as strings formed by concatenating the doubles.
                    mComment.setLongitude(longitude + "");
                    mComment.setLatitude(latitude + "");
                    mComment.setAreaSite(provinceStr + "/" + cityStr + "/" + townStr);
                    AppContext.getInstance().stopLocationClient();
                    invokeRemoteService();

                } else {//【】【】【】如果省或市没有解析到，就用默认的：湖南-长沙
                    // Only an empty province or city triggers the default. A place parsed outside
                    // 湖南 is sent as parsed, and the town may stay empty, as in 湖南/长沙/.
                    if (provinceStr == null || provinceStr.equals("") || cityStr == null || cityStr.equals("")) {
                        provinceStr = "湖南";
                        cityStr = "长沙";
                    }

                    mComment.setLongitude(longitude + "");
                    mComment.setLatitude(latitude + "");
                    mComment.setAreaSite(provinceStr + "/" + cityStr + "/" + townStr);
                    AppContext.getInstance().stopLocationClient();
                    invokeRemoteService();
                }

            } else {
                // With no location object at all, the stored area code is tried, then the fixed
                // 湖南/长沙/; no coordinates are set on this branch.
                L.e("NewsReplyHelper,获取定位信息失败");

                User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();//【】【】【】用户信息
                if (user != null && user.getAreaCode() != null) {
                    //【】【】【】如果定位失败，但是用户资料里面却有保存以前的地域代码，则取出来
                    String areaCode = user.getAreaCode();
                    String str = "";

                    // As on the empty-address path: a code longer than 7 characters gives city and
                    // town, a shorter one only the city.
                    if (areaCode.length() > 7) {//【】【】【】如果地区代码的长度大于7，说明有定制过地区，至少有定到区域这个层次
                        String townName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(areaCode);
                        String cityCode = (String) areaCode.subSequence(0, 7);
                        String cityName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(cityCode);
                        str = "湖南/" + cityName + "/" + townName;
                        L.i("默认地域名:" + str);

                    } else {//【】【】【】长度不大于7，则说明只定到市级
                        String cityName = AreaInfoManager.getInstance(AppContext.getInstance()).getNameByCode(areaCode);
                        str = "湖南/" + cityName + "/";
                    }

                    if (!TextUtils.isEmpty(str)) {
                        mComment.setAreaSite(str);
                        AppContext.getInstance().stopLocationClient();
                        invokeRemoteService();
                        return;
                    }
                }
                // 没有可用的地域代码时使用默认地址，同空地址的解析结果
                mComment.setAreaSite("湖南/长沙/");
                AppContext.getInstance().stopLocationClient();
                invokeRemoteService();

            }

        }
    };

    /**
     * A null comment leaves mComment unset. Later steps call methods on it without a check, so a
     * non-null comment is needed before the reply dialog fires.
     */
    public NewsReplyHelper(BaseCtrlActivity activity, NewsCommentVo comment, String defaultReply) {

        mActivity = activity;
        mDefaultReply = defaultReply;
        if (comment != null) {
            mComment = comment;
        }

    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because new Handler() binds to
     * the calling thread's Looper and all service results are handled there. Each call replaces
     * mHandler and builds a new dialog.
     */
    public void init() {
        if (mActivity == null) {
            L.e("新闻评论activity为空");

        } else {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        // 更新用户资料中的昵称，操作完成
                        case 4114:
                            // msg.obj is the finished service instance; this case casts it as a
                            // UserUpdateService.
                            UserUpdateService service = (UserUpdateService) msg.obj;
                            if (service.isOperationSuccess()) {
                                // Success needs both the operation flag and a result of ok. Each
                                // failure path closes the loading dialog and shows the same toast.
                                if ("ok".equals(service.getResult())) {
                                    User user = Config.getInstance().getUser(AppContext.getInstance());
                                    if (user != null) {
                                        // The saved name comes from the user info the service
                                        // holds, not from mNickName.
                                        user.setNickName(service.getUserInfo().getNickName());
                                        UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(user);
                                        mComment.setCommentUserName(user.getNickName());

                                        //获取昵称，显示提交评论
                                        mActivity.showLoadingDlg("提交评论,请稍后...");
                                        // The listener is registered before the client starts,
                                        // which leads on to the area step and the submission.
                                        AppContext.getInstance().setLocationListener(mBaiduListener);
                                        AppContext.getInstance().startLocationClient();

                                    } else {// 本地用户信息为空
                                        mActivity.dismissLoadingDlg();
                                        T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                                    }
                                } else {// 操作失败信息
                                    mActivity.dismissLoadingDlg();
                                    T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                                }
                            } else {// 操作失败
                                mActivity.dismissLoadingDlg();
                                T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                            }
                            break;
                        // 更新昵称，操作完成
                        case 4215:
                            updateNickNameService nservice = (updateNickNameService) msg.obj;
                            if (nservice.isOperationSuccess()) {
                                String result = nservice.getResult();
                                if ("ok".equals(result)) {
                                    User user = Config.getInstance().getUser(AppContext.getInstance());
                                    if (user != null) {
                                        // mNickName is set only on the logged-out path. If it is
                                        // empty, the comment keeps the name already stored
                                        // locally.
                                        if (mNickName != null && !TextUtils.isEmpty(mNickName)) {
                                            user.setNickName(mNickName);
                                            UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(user);
                                        }
                                        mComment.setCommentUserName(user.getNickName());

                                        //获取昵称，显示提交评论
                                        mActivity.showLoadingDlg("提交评论,请稍后...");
                                        AppContext.getInstance().setLocationListener(mBaiduListener);
                                        AppContext.getInstance().startLocationClient();

                                    } else {// 本地用户信息为空
                                        mActivity.dismissLoadingDlg();
                                        T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                                    }
                                } else {// 操作失败信息
                                    mActivity.dismissLoadingDlg();
                                    T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                                }
                            } else {// 操作失败
                                mActivity.dismissLoadingDlg();
                                T.showShort(mActivity, "保存昵称失败", Toast.LENGTH_SHORT);
                            }
                            break;

                        // 提交评论，操作完成
                        case 4136:
                            // The loading dialog is closed first, whatever the outcome.
                            mActivity.dismissLoadingDlg();
                            boolean isSuccess = false;
                            NewsCommentService ns = (NewsCommentService) msg.obj;
                            if (ns.isOperationSuccess() && ns.getResult()) {
                                isSuccess = true;
                                T.showShort(mActivity, "评论成功", Toast.LENGTH_LONG);
                            } else {
                                String failCode = ns.getFailCode();
                                String errorMsg = ns.GetFailReason();
                                // The server's reason is shown only when a fail code is present;
                                // otherwise the only signal of failure is the callback.
                                if (failCode != null) {//返回的错误代码不为空时提示出错信息
                                    T.showShort(mActivity, errorMsg, Toast.LENGTH_SHORT);
                                }
                            }

                            // The callback is skipped while the activity is finishing or
                            // destroyed, so a result arriving after the screen closes reaches no
                            // one.
                            if (mCallback != null && mActivity != null && !mActivity.isFinishing()
                                    && !mActivity.isDestroyed()) {
                                mCallback.onResult(isSuccess, mComment.getCommentText());
                            }
                            break;

                        // 按类型提交评论，操作完成
                        case 4169:
                            mActivity.dismissLoadingDlg();
                            // This is the isSuccess declared in case 4136, since all switch cases
                            // share one scope, so it must be reset here.
                            isSuccess = false;
                            NewsCommentByTypeService nsbt = (NewsCommentByTypeService) msg.obj;
                            if (nsbt.isOperationSuccess() && nsbt.getResult()) {
                                isSuccess = true;
                                T.showShort(mActivity, "评论成功", Toast.LENGTH_LONG);
                            } else {
                                // Unlike case 4136, a failure always shows the same generic
                                // message.
                                T.showShort(mActivity, "评论失败，请重试", Toast.LENGTH_SHORT);
                            }
                            if (mCallback != null && mActivity != null && !mActivity.isFinishing()
                                    && !mActivity.isDestroyed()) {
                                mCallback.onResult(isSuccess, mComment.getCommentText());
                            }
                            break;
                    }

                }
            };

            VoiceReplyDialog dialog = new VoiceReplyDialog(mActivity, mDefaultReply, 300);
            dialog.setOnCallBack(new VoiceReplyDialog.CallBack() {
                @Override
                public void onCallBack(String content) {
                    L.d(TAG, "reply content:" + content);
                    // The dialog's content must be non-null because it is trimmed directly.
                    content = content.trim();
                    mComment.setCommentText(content);
                    // 首先判断是否有昵称
                    User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                            .getUserInfo();
                    // With no local user, nothing follows: no nickname dialog, no location and no
                    // submission.
                    if (user != null) {
                        String nickName = user.getNickName();
                        if (nickName == null || TextUtils.isEmpty(nickName)) {
                            NickNameDialog dialog = new NickNameDialog(mActivity);
                            dialog.setOnCallBack(new NickNameDialog.CallBack() {
                                @Override
                                public void onCallBack(String userName) {
                                    // An empty name or one shorter than 2 characters is ignored,
                                    // and the callback does nothing.
                                    if (userName != null && !TextUtils.isEmpty(userName)
                                            && userName.length() >= 2) {
                                        // 设置昵称
                                        User user = UserManager.getInstance(
                                                AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                                        user.setNickName(userName);
                                        UserInfoVo userInfoVo = UserManager.getInstance(AppContext.getInstance()
                                                .getDatabaseHelper()).constructChannelObject(user);
                                        userInfoVo.setNickName(userName);
                                        // The login_status preference picks the service. When
                                        // logged in, the whole user record goes to
                                        // UserUpdateService (read under 4114). Otherwise the
                                        // encrypted user id, the name and a GUID go to
                                        // updateNickNameService (read under 4215), and the name is
                                        // kept in mNickName for that reply.
                                        boolean loginStatus = (boolean) SPUtils.get(AppContext
                                                .getInstance(), "login_status", false);
                                        if (loginStatus) {
                                            UserUpdateService updateService = new UserUpdateService(userInfoVo);
                                            updateService.setHandler(mHandler);
                                            new Thread(updateService).start();
                                        } else {
                                            String userId = AESHelper.encrypt(user.getUserId());
                                            mNickName = userName;
                                            updateNickNameService updateNickNameService = new updateNickNameService(userId, userName,
                                                    AppUtils.getGuid());
                                            updateNickNameService.setHandler(mHandler);
                                            new Thread(updateNickNameService).start();
                                        }
                                        // The handler later closes this dialog on failure or shows
                                        // the submit message on success.
                                        mActivity.showLoadingDlg("保存昵称,请稍后...");
                                    }
                                }
                            });
                        } else {
                            //百度定位
                            AppContext.getInstance().setLocationListener(mBaiduListener);
                            // A user who already has a nickname goes straight to the location
                            // step.
                            AppContext.getInstance().startLocationClient();
                            mActivity.showLoadingDlg("提交评论,请稍后...");
                        }
                    }
                }

                @Override
                public void onDismiss(String content) {
                    // Forwards the dismiss content only when a callback is set.
                    if (mCallback != null) {
                        mCallback.onDismiss(content);
                    }
                }
            });
        }
    }

    /**
     * Drops queued results for 4114, 4215, 4136 and 4169.
     */
    public void clearMessages() {
        // Only messages still queued are removed; service threads already started are not stopped.
        if (mHandler != null) {
            mHandler.removeMessages(4114);
            mHandler.removeMessages(4215);
            mHandler.removeMessages(4136);
            mHandler.removeMessages(4169);
        }
    }

}
