/*
 * Keeps the JPush alias and tag set for this install in step with the user's channels and
 * subscribed columns. setAliasAndTags takes the alias from AppUtils.getGuid() and posts a
 * MySpecialGetListService on a background HandlerThread. A message with what 4183 on mHandler is
 * handled as that request's result, and handleColumnList turns it into a tag set. When the set's
 * JSON differs from the JSON cached under the alias, MSG_SET_ALIAS hands the set to
 * JPushInterface.setAliasAndTags, and mAliasCallback caches it on success or calls setAliasAndTags
 * again on failure. init must run before setAliasAndTags because it creates mAsyncHandler, and
 * getInstance runs it on first use.
 */
package com.melrario.news.jpush;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.melrario.moment.vo.UserChannelVo;

import com.google.gson.Gson;
import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.common.Constant;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.MySpecialGetListService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushHelper {
    private static final String TAG = "JPushHelper";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private Context mContext;
    /**
     * Alias of the latest setAliasAndTags call; the JPush call in mHandler and the success cache
     * in mAliasCallback both read it, so they use whatever alias was set last.
     */
    private String mAlias;
    private static JPushHelper mInstance;
    /**
     * The pending column request, kept so the next setAliasAndTags can remove it from
     * mAsyncHandler before posting a new one.
     */
    private MySpecialGetListService mService;
    private Handler mAsyncHandler;
    /**
     * Counts scheduling calls made while no tags are cached for the alias; setAliasAndTags stops
     * posting when it reaches 3 and then resets it.
     */
    private int errIndex = 0;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * helper; handleColumnList and the JPush call both run there.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // msg.obj is the tag set built by handleColumnList, and the alias is read when
                    // the message is delivered, not when it was sent.
                    JPushInterface.setAliasAndTags(mContext, mAlias, (Set<String>) msg.obj, mAliasCallback);
                    break;
                // Result of a column request posted by setAliasAndTags, which set this handler on
                // it before posting.
                case 4183:
                    handleColumnList((BaseRemoteInterface) msg.obj);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Code 0 is success: the tags are cached and the stored registration id may be
                // refreshed.
                case 0:
                    String registrationId = JPushInterface.getRegistrationID(AppContext.getInstance());
                    Gson gson = new Gson();
                    String tagStr = gson.toJson(tags);
                    // The tag JSON is cached under the alias key, and handleColumnList compares
                    // against this value to skip sending an unchanged set.
                    SPUtils.put(AppContext.getInstance(), mAlias, tagStr);
                    String logs = " Set tag and alias success, registrationId: " + registrationId;
                    Log.i(TAG, logs);
                    Log.i(TAG, "tagStr" + tagStr);
                    String ujpId = (String) SPUtils.get(AppContext.getInstance(), "jpushRegistrationId", "");
                    // The stored id is replaced only when one was stored before and differs, and
                    // with nothing stored the block is skipped; the flag marks the new id for
                    // upload, the same flag JPushReceiver clears after starting one.
                    if (!TextUtils.isEmpty(ujpId) && !registrationId.equals(ujpId)) {
                        SPUtils.put(AppContext.getInstance(), "jpushRegistrationId", registrationId);
                        SPUtils.put(AppContext.getInstance(), "updateJpushRegistrationId", true);
                    }
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    L.e(TAG, logs);
                    // The retry goes through setAliasAndTags, so it waits that method's 30 s or 10
                    // s delay and counts toward the errIndex limit.
                    setAliasAndTags();
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    L.e(TAG + logs);
                    // Any other non-zero code also retries through setAliasAndTags, under the same
                    // delay and limit.
                    setAliasAndTags();
            }

        }

    };

    /**
     * The first call creates the helper and runs init once, so mAsyncHandler exists before any
     * setAliasAndTags.
     */
    public static JPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new JPushHelper(AppContext.getInstance());
            mInstance.init();
        }
        return mInstance;
    }

    private JPushHelper(Context context) {
        mContext = context;
    }

    public void init() {
        // Starts push and loads the user before the worker thread is made; that thread's looper
        // runs each column request posted later.
        AppContext.getInstance().initPush();
        UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        HandlerThread thread = new HandlerThread("JPush.setAliasAndTags");
        thread.start();
        mAsyncHandler = new Handler(thread.getLooper());
    }

    /**
     * Schedules a fresh column fetch after 30 s. If no tags are cached for the alias, the delay is
     * 10 s and errIndex grows. Example: uncached calls bring errIndex to 1, 2, 3, so only the
     * first two are posted. At 3 nothing is posted and errIndex is reset, so a later call
     * schedules again.
     */
    public void setAliasAndTags() {
        mAlias = AppUtils.getGuid();
        int delay = 30 * 1000;
        // With no alias the delay stays 30 s and errIndex is not touched, so the fetch is still
        // scheduled.
        if (mAlias == null || TextUtils.isEmpty(mAlias)) {

        } else {
            String tags = (String) SPUtils.get(AppContext.getInstance(), mAlias, "");
            if (tags == null || TextUtils.isEmpty(tags)) {
                delay = 10 * 1000;
                errIndex++;
            }
        }
        // Drops a pending JPush send and the previous pending request, so repeated calls leave at
        // most one request waiting.
        mHandler.removeMessages(MSG_SET_ALIAS);
        mAsyncHandler.removeCallbacks(mService);
        // A new request each time: it carries the token and user of the moment. Its handler is
        // set before it is posted, or its result has nowhere to go.
        mService = new MySpecialGetListService(-1);
        mService.setHandler(mHandler);
        if(errIndex <3) {
            mAsyncHandler.postDelayed(mService, delay);
        } else {
            errIndex = 0;
        }
    }

    private void handleColumnList(BaseRemoteInterface interfaceBase) {
        // A failed request calls setAliasAndTags again after 5 s, and that call then waits its own
        // delay before fetching.
        if (!interfaceBase.isOperationSuccess()) {
            L.e(TAG, "获取专栏列表失败");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAliasAndTags();
                }
            }, 5 * 1000);
        } else {
            Set<String> tags = new HashSet<>();

            // Tags start from the locally stored channels of list "1"; channel 71 adds its area
            // code rather than its id, and every other channel adds its id.
            List<NewsChannel> channelList = NewsChannelManager
                    .getInstance(AppContext.getInstance().getDatabaseHelper())
                    .getChannelList("1");
            if (channelList != null && !channelList.isEmpty()) {
                for (int i = 0; i < channelList.size(); i++) {
                    if (71 == channelList.get(i).getId()) {
                        tags.add(String.valueOf(channelList.get(i).getAreaCode()));
                    } else {//把所有的频道都设置
                        tags.add(String.valueOf(channelList.get(i).getId()));
                    }
                }
            }
            // The cast relies on message 4183 carrying the MySpecialGetListService that
            // setAliasAndTags posted.
            MySpecialGetListService service = (MySpecialGetListService) interfaceBase;
            List<UserChannelVo> columnList = service.getResult();
            if (columnList != null && !columnList.isEmpty()) {
                for (UserChannelVo channel : columnList) {
                    // Only columns whose status equals Constant.STATUS_OK written as a string
                    // become tags, each added by its channel id.
                    if (Integer.valueOf(Constant.STATUS_OK).toString().equals(channel.getStatus())) {
                        tags.add(channel.getChannelId().toString());
                    }
                }
            }
            //给推送增加地域tag
            String city_code = (String) SPUtils.get(AppContext.getInstance(), "area_citycode", "");
            // Empty stored codes are skipped, and a code equal to an existing tag collapses into
            // it in the set.
            String count_code = (String) SPUtils.get(AppContext.getInstance(), "area_countcode", "");
            if (city_code != null && !city_code.equals("")) {
                tags.add(city_code);
            }
            if (count_code != null && !count_code.equals("")) {
                tags.add(count_code);
            }
            String tagStr = (String) SPUtils.get(AppContext.getInstance(), mAlias, "");
            Gson gson = new Gson();
            String newTagStr = gson.toJson(tags);
            // Compares JSON text: if the cache holds ["5"] and the new set is {"5"}, Gson also
            // gives ["5"] and nothing is sent; the cache changes only in mAliasCallback, so a
            // failed send is tried again next time.
            if (!tagStr.equals(newTagStr))
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_SET_ALIAS, tags));

        }
    }

    /**
     * Registers the custom layout under builder id 1, with the logo as both the status bar icon
     * and the layout icon.
     */
    public void setBuildCustomNotification1(Context context){
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                context, R.layout.customer_notitfication_layout2, R.id.icon,
                R.id.title, R.id.text);
        //指定定制的 Notification Layout
        builder.statusBarDrawable = R.drawable.logo_v3;
        builder.layoutIconDrawable = R.drawable.logo_v3;

        // 指定最顶层状态栏小图标
        // 指定下拉状态栏时显示的通知图标
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     *设置自定义通知
     * @param context
     */
    private void buildCustomNotification2(Context context, Bundle bundle) {

        // Same layout and icons as setBuildCustomNotification1, registered under builder id 2.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                context, R.layout.customer_notitfication_layout2, R.id.icon,
                R.id.title, R.id.text);
        //指定定制的 Notification Layout
        builder.statusBarDrawable = R.drawable.logo_v3;
        builder.layoutIconDrawable = R.drawable.logo_v3;

        // 指定最顶层状态栏小图标
        // 指定下拉状态栏时显示的通知图标
        JPushInterface.setPushNotificationBuilder(2, builder);
    }
}
