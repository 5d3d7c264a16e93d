/*
 * Runs the launch screen. On creation it starts the push and location services, registers the
 * device, refreshes the logged-in user, requests channel data and asks for a promotional launch
 * image, all through invokeRemoteInterface; the base class routes each reply by command id to
 * mRemoteCallback. The launch image sets the timing: a 5-second guard timer, the image request's
 * failure paths or the ad countdown call initStartupProcess. That method opens the guide on a
 * version's first run and otherwise goes on to the main screen. The shared flags isOverTime,
 * mIsStartup and mUserType coordinate these asynchronous paths, and onActivityResult resumes the
 * flow when the guide, ad page or area selection returns.
 */
package com.melrario.news.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;
import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.vo.AreaPicVo;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.DeviceInfoVo;
import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.baidu.location.BDLocation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrario.news.AppContext;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.AreaInfoManager;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ChannelInfoByGroupServiceV3;
import com.melrario.news.net.api.ChannelInfoDownloadServiceV2;
import com.melrario.news.net.api.ChannelInfoUploadServiceV2;
import com.melrario.news.net.api.JpushIdService;
import com.melrario.news.net.api.QueryAreaPicListService;
import com.melrario.news.net.api.StartAppPicService;
import com.melrario.news.net.api.UpdateInitAreaService;
import com.melrario.news.net.api.UserPassportLogoutService;
import com.melrario.news.net.api.deviceRegisterService;
import com.melrario.news.net.api.getUserPassportInfoService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ShortcutUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseFragmentActivity for setOnRemoteCallBack, invokeRemoteInterface and the inherited
 * mHandler that runs the delayed navigation.
 */
public class SplashActivity extends BaseFragmentActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Prefix of the per-version first-run key. With a version code of 25 the key is "version25",
     * so each new version code shows the guide once.
     */
    private static final String VERSION = "version";
    /**
     * Created in onCreate and passed the onStart, onStop and request-10001 onActivityResult
     * callbacks, so it must exist before onStart runs.
     */
    private JPluginPlatformInterface pHuaweiPushInterface;
    /**
     * Filled by the location listener with the matched city and, when found, its county; each
     * location result appends to the list instead of replacing it.
     */
    private List<AreaInfo> mDefaultLocalArea = new ArrayList<AreaInfo>();
    /**
     * Area code from the location result, with the county preferred over the city. checkUserInfo's
     * new-user branch sets it to the fixed default code, and initNewUserInfo reports it.
     */
    private String mAreaCode = null;
    private String mAreaName = null;
    private DatabaseHelper mHelper = AppContext.getInstance().getDatabaseHelper();
    /**
     * True on the first launch of the current version code, which makes initStartupProcess open
     * the guide instead of the main screen.
     */
    private boolean mOpenGuide = false;
    /**
     * The launch image chosen by handleAreaPicList, kept in a field so the image-ready listener
     * can read its skip flag, link, wait time and id.
     */
    private AreaPicVo pic;

    /**
     * Set when the ad countdown starts the launch flow, so the tick at second 1 and onFinish
     * cannot both start it.
     */
    private boolean mIsStartup = false;

    private UserInfoVo mUserInfoVo;
    private DeviceInfoVo mDeUser;

    // 用于判读用户是是新安装/老用户重新安装/切换城市
    public enum USER_TYPE {
        NEW_USER, REINSTALL_USER, NORMAL
    }

    ;

    /**
     * Starts as NORMAL. checkUserInfo sets NEW_USER when no area is stored, and the guide result
     * sets REINSTALL_USER. Any value other than NORMAL makes initChannelInfo rewrite the area
     * channels and upload the selection.
     */
    private USER_TYPE mUserType = USER_TYPE.NORMAL;

    private View mSkipLayout;
    /**
     * Countdown shown on the skip button while the launch image is visible; skipping, an ad tap
     * and onDestroy cancel it.
     */
    private CountDownTimer mTimer;
    private TextView mSkipSecond;
    private View mSkipSecondImg;
    private View mSkipLine;
    private View mSkipDescr;
    private boolean isOverTime = false;//如果当请求广告图片接口失败时，如果自定义时长已经结束时，不在进行页面跳转
    /**
     * Five-second guard on the launch-image request. Every outcome of handleAreaPicList cancels
     * it; if it finishes first, it sets isOverTime and starts the flow itself.
     */
    private CountDownTimer imgTimer;
    /**
     * Counts down from 5 with imgTimer's ticks; here it only feeds the log line.
     */
    private int iOverTime;
    private ImageView mAdImg;
    private ImageView mLogo;
    private TextView mCopyright;
    /**
     * Posts the delayed shortcut creation scheduled by initFirstRunFlag.
     */
    Handler iconHandler = new Handler();
    private ImageView gif_icon;
    private ObjectAnimator mAlpha;

    /**
     * Single result handler for every request this activity sends. The base class calls it with
     * the request's command id, and each case casts the request back to the service type of that
     * id. Requests whose id has no case here are ignored.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
        	switch (cmd) {
            case 4197:
                handleUserInfo((getUserPassportInfoService) interfaceBase);
                break;
            case 4153:
                ChannelInfoDownloadServiceV2 service = (ChannelInfoDownloadServiceV2) interfaceBase;
                handleDownloadUserChannelList(service);
                break;
            case 4152:
                handleUploadUserChannelList(interfaceBase);
                break;
            case 4168:
                initChannelInfo((ChannelInfoByGroupServiceV3) interfaceBase);
                L.i(TAG, "initChannelInfo was done");
                break;
            case 4210:
                //标识已获取DeviceInfo的接口数据
                SPUtils.put(AppContext.getInstance(), "put_device", true);
                deviceRegisterService deRquest = (deviceRegisterService) interfaceBase;
                handleUserdeviceRegister(deRquest);
                break;
            case 4134:
                QueryAreaPicListService service1 = (QueryAreaPicListService) interfaceBase;
                handleAreaPicList(service1);
                break;
        }
        }
    };

    /**
     * Receives the address string from AppContext's location client. Only the string callback does
     * any work; the BDLocation callback is empty.
     */
    private AppContext.BaiduLocationListener mLocationListener = new AppContext.BaiduLocationListener() {

        @Override
        public void onReceivLocation(BDLocation location) {
        }

        @Override
        public void onReceiveLocation(String addr) {
            // Splits a Chinese address at its province, city and district markers. For "广东省深圳市南山区"
            // the 省 at index 2 and the 市 at index 5 give city "深圳", and the next 区 gives county
            // "南山区", keeping the marker. A county ending in 县, or a second 市, is tried next. An
            // address without 省 yields no city at all.
            if (addr != null && !TextUtils.isEmpty(addr)) {
                mAreaName = addr;
                // get city
                String city = null;
                String county = null;
                int index1 = addr.indexOf("省");
                if (-1 != index1) {
                    int index2 = addr.indexOf("市", index1 + 1);
                    if (-1 != index2) {
                        city = addr.substring(index1 + 1, index2);
                        int index3 = addr.indexOf("区", index2 + 1);
                        if (-1 != index3) {
                            county = addr.substring(index2 + 1, index3 + 1);
                        } else {
                            index3 = addr.indexOf("县", index2 + 1);
                            if (-1 != index3) {
                                county = addr.substring(index2 + 1, index3 + 1);
                            } else {
                                index3 = addr.indexOf("市", index2 + 1);
                                if (-1 != index3) {
                                    county = addr.substring(index2 + 1, index3 + 1);
                                }
                            }
                        }
                    }
                }

                AreaInfo areaCity = null;
                AreaInfo areaCounty = null;
                // The city is looked up by name in the local area table, and its counties are then
                // searched for the parsed county name.
                if (city != null) {
                    areaCity = AreaInfoManager.getInstance(AppContext.getInstance()).getAreaByName(city, true);
                    if (areaCity != null) {
                        // query area by city areacode
                        List<AreaInfo> countyList = AreaInfoManager.getInstance(AppContext.getInstance()).getCounty(areaCity.getAreaCode());
                        if (countyList != null && !countyList.isEmpty()) {
                            // find the same county
                            if (county != null) {
                                boolean matchCounty = false;
                                for (AreaInfo item : countyList) {
                                    if (county.equals(item.getArea())) {
                                        matchCounty = true;
                                        areaCounty = item;
                                        break;
                                    }
                                }
                                // When no county matches exactly, the trailing 区, 县 or 市 is
                                // dropped and the search is repeated; for example "南山区" becomes
                                // "南山".
                                if (!matchCounty) {
                                    // remove the last word (区/县/市)
                                    county = county.substring(0, county.length() - 1);
                                    for (AreaInfo item : countyList) {
                                        if (county.equals(item.getArea())) {
                                            areaCounty = item;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                        // If the county could not be parsed or matched, the city's first county is
                        // used, so a found city that has counties always yields a county.
                        if (null == areaCounty && countyList != null && !countyList.isEmpty()) {
                            // set first of county list
                            areaCounty = countyList.get(0);
                        }
                    }
                }

                // 只添加符合要求的省市区信息
                if (null != areaCity) {
                    // Only a matched city is stored. When a county is present, its code replaces
                    // the city code in mAreaCode.
                    mDefaultLocalArea.add(areaCity);
                    mAreaCode = areaCity.getAreaCode();
                    if (null != areaCounty) {
                        mAreaCode = areaCounty.getAreaCode();
                        mDefaultLocalArea.add(areaCounty);
                    }
                }

                // The client is stopped as soon as an address arrives, whether or not it parsed,
                // and also on an empty result.
                AppContext.getInstance().stopLocationClient();

            } else {
                AppContext.getInstance().stopLocationClient();
            }

        }
    };

    /**
     * Checked at the start of jumpToMainActivity; while it is false, the main screen is opened.
     */
    private Boolean isMainActivityWithFragment = false;

    /**
     * Handles the device-registration reply. When the user is not logged in, it makes sure a
     * tourist user row exists and then copies the server-assigned nickname and user id into that
     * row, so the device has an identity before any login.
     */
    private void handleUserdeviceRegister(deviceRegisterService resquest) {
        if (resquest.isOperationSuccess()) {
            mDeUser = resquest.getResult();
            if (mDeUser != null) {
                boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
                if (!status) {
                    String nickname = mDeUser.getNickName();
                    String userid = mDeUser.getUserId().toString();
                    DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
                    boolean isRegister = UserManager.getInstance(helper).isRegister();
                    if (!isRegister) {
                        // insert default tourist info
                        UserManager.getInstance(helper).insertTouristInfo();
                    }
                    //更新用户的信息nickname，userid
                    User user = UserManager.getInstance(helper).getUserInfo();
                    user.setNickName(nickname);
                    user.setUserId(userid);
                    UserManager.getInstance(helper).updateUserInfo(user);
                }
            } else {
                L.e("deviceRegister failed.");
            }
        } else {
            L.e("deviceRegister failed.");
        }
    }

    /**
     * Only failures are logged; a successful upload leads to no local action.
     */
    private void handleUploadUserChannelList(BaseRemoteInterface resquest) {
        if (resquest.isOperationSuccess()) {

        } else {
            L.e("upload user channel list failed.");
        }
    }

    /**
     * As with the upload, a successful download is left without local action and only a failure is
     * logged.
     */
    private void handleDownloadUserChannelList(ChannelInfoDownloadServiceV2 resquest) {
        if (resquest.isOperationSuccess()) {

        } else {
            L.e("download user channel list failed.");
        }
    }


    /**
     * Order matters here. initSkipLayout binds the skip views that showSkipLayout uses later,
     * initFirstRunFlag must set mOpenGuide before any path reaches initStartupProcess, and
     * initAdPicList binds mAdImg and gif_icon before its request can reply. A missing network only
     * shows a toast; the requests are still sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ShortcutUtils.addShortcut(AppContext.getInstance(), SplashActivity.class);
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            T.showShort(AppContext.getInstance(), this.getResources().getString(R.string.network_error));
        }

        //JPush
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush

        // 以下方法为华为推送请勿改动
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());

        getScreenBrightness();
        initFirstRunFlag();
        initLocation();
        initSkipLayout();

        initUserData();
        initAdPicList();
        initChannelDataWithUser();

    }

    /**
     * 以下3个onStart/onstop/onActivityResult方法为华为推送请勿改动
     **/
    @Override
    public void onStart() {
        super.onStart();
        pHuaweiPushInterface.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }

    /**
     * 以下方法为获取手机默认亮度,并保存到SharedPreferences
     **/
    public void getScreenBrightness() {
        // If the system brightness setting is missing, the exception is swallowed and 0 is stored.
        int value = 0;
        ContentResolver cr = getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        SPUtils.put(this, "ScreenBrightness", value);

        L.i("ScreenBrightness", value + "手机默认亮度");
    }

    /**
     * Binds the skip-button views and hides the group. It stays hidden until a launch image has
     * loaded and showSkipLayout runs.
     */
    private void initSkipLayout() {

        mSkipLayout = findViewById(R.id.skip_layout);
        mSkipSecond = (TextView) findViewById(R.id.skip_tip);
        mSkipSecondImg = findViewById(R.id.skip_second_img);
        mSkipLine = findViewById(R.id.skip_separator_line);
        mSkipDescr = findViewById(R.id.skip_descr);

        mSkipLayout.setVisibility(View.GONE);

    }

    /**
     * Used when skipping is not allowed. It hides the separator and the label and clears the right
     * margin, so the seconds image sits at the edge.
     */
    private void showOnlySkipSeconds() {
        mSkipLine.setVisibility(View.GONE);
        mSkipDescr.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) mSkipSecondImg.getLayoutParams()).rightMargin = 0;
        mSkipSecondImg.requestLayout();
    }

    /**
     * 显示skip layout
     *
     * @param skip         1 显示跳过按钮
     * @param adUrl
     * @param delay
     * @param startpic_id
     */
    private void showSkipLayout(final Integer skip, final String adUrl, Integer delay, final Long startpic_id) {
        // A null skip flag counts as not skippable; only the value 1 enables the skip button.
        boolean showSkip = false;
        if (skip != null) {
            if (skip == 1) {
                showSkip = true;
            } else {
                showSkip = false;
            }
        }
        mSkipLayout.setVisibility(View.VISIBLE);

        if (!showSkip) {
            // only show skip second
            showOnlySkipSeconds();
        } else {
            // Skipping cancels the countdown first, so its tick cannot start the flow a second
            // time.
            mSkipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long start = System.currentTimeMillis();
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    initStartupProcess(0);
                    long end = System.currentTimeMillis();
                    L.e("initStartupProcess:" + (end - start));
                    L.i("skip splash screen");
                }
            });
        }

        // set advertise click listener
        if (adUrl != null && !TextUtils.isEmpty(adUrl)) {
            // Tapping the image cancels both timers so that neither starts the flow. It logs the
            // view through StartAppPicService on its own thread and opens the link in
            // WebViewActivity with request code 261. onActivityResult resumes the launch when that
            // screen returns RESULT_OK.
            mAdImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSkipLayout.setVisibility(View.GONE);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    if (imgTimer != null) {
                        imgTimer.cancel();
                    }

                    //访问启动图片统计接口
                    StartAppPicService startAppPicService = new StartAppPicService(startpic_id.intValue(), "STARTUP_PIC", "APP");
                    new Thread(startAppPicService).start();

                    Bundle bundle = new Bundle();
                    ServiceInfoVo service = new ServiceInfoVo();
                    service.setServiceUrl(adUrl);
                    bundle.putSerializable("news_detail", service);
                    bundle.putString("activity_type",  "activity_news_external_url");
                    bundle.putBoolean("is_news_link",  true);
                    IntentSelector.openActivity(SplashActivity.this,  WebViewActivity.class, bundle, 261, 2);
                }
            });
        }

        mSkipSecond.setText(delay + "");
        // The timer runs one second past delay so the first tick shows delay itself. With delay 3
        // it runs 4000 ms: the ticks read about 3999, 2999 and 1999 ms, giving 3, 2 and 1, and the
        // flow starts at 1. onFinish starts the flow only if no tick did.
        mTimer = new CountDownTimer((delay + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so the remaining milliseconds are narrowed
                // to int and then divided, which truncates 1999 to 1.
                int second = (int) millisUntilFinished / 1000;
                mSkipSecond.setText(second + "");
                if (1 == second) {
                    if (!mIsStartup) {
                        mIsStartup = true;
                        initStartupProcess(0);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (!mIsStartup) {
                    mIsStartup = true;
                    initStartupProcess(0);
                }

                mSkipSecond.setText("0");
                mSkipLayout.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * The key defaults to true, so the first read after an install or update reports a first run
     * and immediately stores false. Later launches of the same version read false.
     */
    private void initFirstRunFlag() {
        int versionCode = AppUtils.getVersionCode(this);
        mOpenGuide = (Boolean) SPUtils
                .get(AppContext.getInstance(), VERSION + versionCode, true);
        if (mOpenGuide) {
            SPUtils.put(AppContext.getInstance(), VERSION + versionCode, false);
            /*==移除前一版本的桌面图标==*/
            ShortcutUtils.removeShortcut(AppContext.getInstance(), SplashActivity.class);
            /*==添加桌面图标==*/
/*--------延时3秒加载--------*/
            SPUtils.put(this, "moment_shortcut", false);
            // The shortcut is removed at once and re-added 3000 ms later; moment_shortcut is set
            // to false before that.
            iconHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addShortcut(AppContext.getInstance(), SplashActivity.class);
                }
            }, 3000);
        }
    }

    /**
     * 渐变消失动画
     *
     * @param view
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initAlphaAm(View view) {
        mAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f);
        mAlpha.setDuration(200);
        mAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLogo.setVisibility(View.INVISIBLE);
                mCopyright.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLogo.setVisibility(View.INVISIBLE);
                mCopyright.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAlpha.start();
    }

    /**
     * Binds the launch-image views, then requests the image list for the registered user's area,
     * or for a fixed default code when there is none. The guard timer starts before the request is
     * sent, so even a request that never replies leads into the launch flow after about 5 seconds.
     */
    private void initAdPicList() {
        mAdImg = (ImageView) findViewById(R.id.ad_img);
        gif_icon = (ImageView) findViewById(R.id.gif_icon);
        mLogo = (ImageView) findViewById(R.id.logo);
        mCopyright = (TextView) findViewById(R.id.copyright);
        mLogo.setVisibility(View.VISIBLE);
        mCopyright.setVisibility(View.INVISIBLE);

        String areaCode = "1018";

        if (UserManager.getInstance(mHelper).isRegister()) {

            User user = UserManager.getInstance(mHelper).getUserInfo();
            String userAreaCode = user.getAreaCode();
            if (userAreaCode != null && !TextUtils.isEmpty(userAreaCode)) {
                areaCode = userAreaCode;
            }
        }

        setOnRemoteCallBack(mRemoteCallback);

        // 请求广告图片接口，超时后直接进入启动流程
        iOverTime = 5;
        // onFinish sets isOverTime before starting the flow, so a late image reply that checks the
        // flag will not start it again.
        imgTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //处理超时的过程
                iOverTime--;
                L.i("overtime", "超时倒计时:" + iOverTime);
            }

            @Override
            public void onFinish() {
                //处理超时的过程
                //isOverTime为true，不在进行跳转首页操作
                isOverTime = true;
                initStartupProcess(0);
            }
        }.start();

        QueryAreaPicListService service1 = new QueryAreaPicListService(areaCode);

        invokeRemoteInterface(service1);
    }

    /**
     * The listener is registered before the client starts, so the first address reaches it.
     */
    private void initLocation() {
        AppContext.getInstance().setLocationListener(mLocationListener);
        AppContext.getInstance().startLocationClient();
    }

    /**
     * Requests channel groups for the stored user's area. It falls back to a fixed default code
     * when there is no user or the code is empty.
     */
    public void initChannelDataWithUser() {
        String areaCode = null;
        User user = UserManager.getInstance(
                AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        if (user != null) {
            areaCode = user.getAreaCode();
        }
        if (areaCode != null && !TextUtils.isEmpty(areaCode)) {
            initChannelData(areaCode);
        } else {
            initChannelData("1018001006");
        }

    }


    //获取频道信息并更新
    private void initChannelData(String areaCode) {

        setOnRemoteCallBack(mRemoteCallback);

        ChannelInfoByGroupServiceV3 service = new ChannelInfoByGroupServiceV3(areaCode);
        invokeRemoteInterface(service);

    }

    /**
     * 获取用户信息|
     */
    public void initUserData() {

        // Registers the device and refreshes the login state. The identifier is taken from the
        // phone's device id, then AppUtils' stored value, then the user row's guid. Only as a last
        // resort is a random UUID made; it is written back to the user row when one exists, and is
        // not kept when there is no user.
        setOnRemoteCallBack(mRemoteCallback);

        TelephonyManager tm = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        String guid = tm.getDeviceId();

        if (guid == null || guid.length() <= 0) {
            // get guid from update service
            if (AppUtils.getGuid() != null && AppUtils.getGuid().length() > 0) {
                guid = AppUtils.getGuid();
            } else {
                User user = UserManager.getInstance(mHelper).getUserInfo();
                if (user == null) {
                    guid = UUID.randomUUID().toString();
                } else {
                    guid = user.getGuid();
                    if (guid == null || TextUtils.isEmpty(guid)) {
                        // can't get from other channel, random generated!
                        guid = UUID.randomUUID().toString();
                        user.setGuid(guid);
                        UserManager.getInstance(mHelper).updateUserInfo(user);
                    }
                }
            }
        }

        // Stored in AppUtils so that uploadChannelInfo tags each channel with the same identifier.
        AppUtils.setGuid(guid);
        L.d("guid: " + guid);

        String appVersion = AppUtils.getVersionName(this);
        String deviceModel = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;
        // When the metadata lookup fails, the channel is sent as "-1".
        String channelId = Integer.valueOf(getChannelId()).toString();
        deviceRegisterService resquest = new deviceRegisterService(guid, appVersion,
                deviceModel, osVersion, channelId);
        invokeRemoteInterface(resquest);

        // When logged out, it makes sure a tourist row exists. When logged in, it asks for
        // passport info with the AES-encrypted stored user id and the saved token, which defaults
        // to "-1"; handleUserInfo applies the reply.
        boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
        if (status == false) {
            // 未登陆
            DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
            boolean isRegister = UserManager.getInstance(helper).isRegister();
            if (!isRegister) {
                // insert default tourist info
                UserManager.getInstance(helper).insertTouristInfo();
            }
        } else {
            // 已经登陆 user pass port 接口
            L.i("areaCode:" + mAreaCode);
            User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();

            String user_token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");

            getUserPassportInfoService request = new getUserPassportInfoService(
                    AESHelper.encrypt(user.getUserId()), user_token);
            invokeRemoteInterface(request);
            MobclickAgent.onEvent(this, "login");
        }

    }

    /**
     * Stores the area code as a sys config row named voice_code with flag "1". It is called after
     * area selection and when initChannelInfo runs for a new or reinstalled user.
     */
    private void updateVoiceArea(String areaCode) {
        SysConfig sysconfig = new SysConfig();
        sysconfig.setCfgCode("voice_code");
        sysconfig.setCfgValue(areaCode);
        sysconfig.setFlag("1");
        DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
        SysConfigManager.getInstance(helper).insertSysConfig(sysconfig);
    }

    /**
     * Applies the passport-info reply. A failure still makes sure a tourist row exists, and
     * failure codes -101 and -102 also clear the login flag, reset the token to "-1", wipe the
     * stored login and send a logout request. A success inserts or updates the user row from the
     * reply.
     */
    private void handleUserInfo(getUserPassportInfoService userLoginService) {
        DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
        boolean isRegister = UserManager.getInstance(helper).isRegister();

        if (!userLoginService.isOperationSuccess()) {
            if (!isRegister) {
                UserManager.getInstance(helper).insertTouristInfo();
            }
            L.e("handleUserInfo, user login failed");
            String code = userLoginService.getFailCode();
            String msg = userLoginService.GetFailReason();
            L.e("api_error:" + code + "--" + msg);
            if ("-101".equals(code) || "-102".equals(code)) {
                SPUtils.put(AppContext.getInstance(), "login_status", false);
                SPUtils.put(AppContext.getInstance(), "user_token", "-1");
                UserManager.getInstance(
                        AppContext.getInstance().getDatabaseHelper())
                        .cleanUserInfoLogin();
                UserPassportLogoutService userPassportLogoutService = new UserPassportLogoutService();
                setOnRemoteCallBack(mRemoteCallback);
                invokeRemoteInterface(userPassportLogoutService);


            }
        } else {

            mUserInfoVo = userLoginService.getResult();

            if (mUserInfoVo == null) {
                // insert default tourist info
                if (!isRegister) {
                    UserManager.getInstance(helper).insertTouristInfo();
                }
            } else {
                // 在登陆之前已经提前选择了地区
                String userAreaCode = Config.getInstance().getUserAreaCode();
                L.e("UserLoginServiceV2, success");
                if (!isRegister) {
                    if (userAreaCode != null && !TextUtils.isEmpty(userAreaCode)) {
                        mUserInfoVo.setAreaCode(userAreaCode);
                        Config.getInstance().updateUserAreaCode("");
                        L.e("UserLoginServiceV2, clear user area code");
                    }
                    // insert new user info
                    UserManager.getInstance(helper).insertUserInfo(mUserInfoVo);
                } else {
                    UserManager.getInstance(helper).updateUserInfo(mUserInfoVo);
                }
            }

        }
    }

    /**
     * Each outcome cancels imgTimer first and checks isOverTime, so the timer cannot also start
     * the flow, and nothing starts if the timer already did. Failure paths wait 500 ms; a loaded
     * image hands control to the skip countdown instead.
     */
    private void handleAreaPicList(QueryAreaPicListService service) {
        if (!service.isOperationSuccess()) {
            L.e("获取推广图片失败");
            imgTimer.cancel();
            if (!isOverTime) {
                initStartupProcess(500);
            }
        } else {
            List<AreaPicVo> picList = service.getResult();
            if (picList != null && !picList.isEmpty()) {
                // download ad image
                int j = 0;

                // Picks the last entry whose size is "1080,1920", or the first entry if none
                // matches. For the sizes 720,1280 / 1080,1920 / 1080,1920, j ends at 2.
                for (int i = 0; i < picList.size(); i++) {
                    AreaPicVo pic = picList.get(i);
                    if (pic.getPicSize().equals("1080,1920")) {
                        j = i;
                    }
                }

                // Assigns the field, not the loop's local of the same name, so the listener below
                // reads the chosen entry.
                pic = picList.get(j);

                final String imgUrl = pic.getPicUrl();
                if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                    String imgUrlOne = ImageUrlUtils.getValidImageUrl(imgUrl);
                    // A load failure starts the flow at once. On success the loading icon is
                    // hidden, the logo fades and the skip countdown starts, which then drives
                    // navigation. Returning false lets Glide still place the result into mAdImg.
                    GlideUtils.loadImageOrGif(this, imgUrlOne, mAdImg, new RequestListener() {
                                @Override
                                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                    imgTimer.cancel();
                                    if (!isOverTime) {
                                        initStartupProcess(0);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    imgTimer.cancel();
                                    gif_icon.setVisibility(View.GONE);
                                    initAlphaAm(mLogo);

                                    if (!isOverTime) {
                                        showSkipLayout(pic.getIsSkip(), pic.getHttpUri(), pic.getWaitTime(), pic.getId());
                                    }
                                    return false;
                                }
                            }

                    );
                } else {
                    L.e("推广图片imgUrl为空");
                    imgTimer.cancel();
                    if (!isOverTime) {
                        initStartupProcess(500);
                    }
                }

            } else {
                L.e("推广图片列表为空");
                imgTimer.cancel();
                if (!isOverTime) {
                    initStartupProcess(500);
                }
            }
        }
    }

    /**
     * Entry point for leaving the splash screen. The loading icon is hidden first. On this
     * version's first run the guide opens after the delay with request code 259; otherwise
     * checkUserInfo decides. Several paths call this method, and their flags and timer cancels
     * keep them apart.
     */
    private void initStartupProcess(int delayInMilliSecond) {

        if (gif_icon != null) {
            gif_icon.setVisibility(View.GONE);
        }

        if (mOpenGuide) {
            // 第一次进入，跳转到引导页面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentSelector.openActivity(SplashActivity.this, GuideActivity.class,
                            null, 259, 2);
                }
            }, delayInMilliSecond);
        } else {
            checkUserInfo(delayInMilliSecond);
        }
    }

    /**
     * Treats the user as new when Config holds no area code, or an empty one while put_area is
     * unset. The new-user branch sets put_area, stores the fixed default code in Config and jumps
     * at once, ignoring the delay; the other branch waits delayInMilliSecond before jumping.
     */
    private void checkUserInfo(int delayInMilliSecond) {
        UserManager.getInstance(AppContext.getInstance()
                .getDatabaseHelper()).getUserInfo();
        String areaCode = Config.getInstance().getUserAreaCode();    // 获取语音接口专用
        boolean area = (boolean) SPUtils.get(AppContext.getInstance(), "put_area", false);    //获取服务器接口专用
        if (areaCode == null || (TextUtils.isEmpty(areaCode) && !area)) {
            // 用户没选地区，使用默认地区
            // user area code == null , so we can't get area channel
            mUserType = USER_TYPE.NEW_USER;
            // 针对拒绝两个城市，都为没有地区code的bug
            SPUtils.put(AppContext.getInstance(), "put_area", true);

            if (mAreaCode == null || TextUtils.isEmpty(mAreaCode)) {
                mAreaCode = "1018001006";
            }
            mAreaCode = "1018001006";
            Config.getInstance().updateUserAreaCode(mAreaCode);
            jumpToMainActivity();

        } else {
            // user area code != null
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMainActivity();
                }
            }, delayInMilliSecond);
        }

    }


    /**
     * Rewrites every local area channel to the chosen area. A 7-character code is a city code; a
     * longer code is a county code whose first 7 characters give its city, so "ABCDEFGHIJ" gives
     * city "ABCDEFG". Channels with 7-character codes take the city code and name. All others get
     * status 2, or, when a county is selected, the county code, its name and status 1. Returns the
     * manager's update result.
     */
    public boolean updateAreaChannelInfo(String areaCode) {
        // check the length of areacode
        boolean isCountrySelected = false;
        String sCityCode = "";
        String sCountryCode = "";

        if (7 == areaCode.length()) {
            // only update the channel which is citybean
            sCityCode = areaCode;
        } else {
            // update the country channel && city channel
            isCountrySelected = true;
            sCityCode = areaCode.substring(0, 7);
            sCountryCode = areaCode;
        }

        // get all area abbdr
        List<NewsChannel> channelList = NewsChannelManager.getInstance(
                mHelper).getAreaChannelList();
        List<NewsChannel> updateChannelList = new ArrayList<NewsChannel>();

        // update the area info
        for (int i = 0; i < channelList.size(); i++) {
            NewsChannel newschannel = channelList.get(i);
            if (7 == newschannel.getAreaCode().length()) {
                newschannel.setAreaCode(sCityCode);
                newschannel.setName(AreaInfoManager.getInstance(this).getNameByCode(sCityCode));   // 用于暂时显示city频道名称
                updateChannelList.add(newschannel);
            } else {
                newschannel.setmStatus(Integer.valueOf("2"));
                if (isCountrySelected) {
                    // only update country channel, default not select
                    newschannel.setAreaCode(sCountryCode);
                    newschannel.setName(AreaInfoManager.getInstance(this).getNameByCode(sCountryCode));   // 用于暂时显示country频道名称
                    newschannel.setmStatus(Integer.valueOf("1"));
                }
                updateChannelList.add(newschannel);
            }
        }

        return NewsChannelManager.getInstance(mHelper).updateChannelInfo(
                updateChannelList);
    }

    /**
     * Request 10001 goes to the push plugin. With RESULT_OK, 261 (ad page) resumes the launch, 100
     * (area selection) registers the chosen area, and 259 (guide) goes straight to the main screen
     * as a reinstall when the stored user already has an area, otherwise leaving it to
     * checkUserInfo. Other results leave the screen as it is.
     */
    @Override
    public void onActivityResult(int request_code, int result_code, Intent intent) {
        super.onActivityResult(request_code, result_code, intent);

        // 以下代码为华为推送专用请勿改动
        if (request_code == 10001) {
            pHuaweiPushInterface.onActivityResult(this, request_code, result_code, intent);
        }

        if (result_code == RESULT_OK) {
            if (261 == request_code) { // 正常启动，加载首页
                initStartupProcess(0);
            } else if (100 == request_code) {
                initNewUserInfo(intent.getStringExtra("AREA_CODE"));
            } else if (259 == request_code) {
                User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                if (user != null && user.getAreaCode() != null && !TextUtils.isEmpty(user.getAreaCode())) {
                    mUserType = USER_TYPE.REINSTALL_USER;
                    // The voice area is filled only when Config has none, so an existing choice is
                    // kept.
                    if (Config.getInstance().getVoiceAreaCode() == null) {
                        Config.getInstance().insertVoiceAreaCode(user.getAreaCode());
                    }
                    initChannelData(user.getAreaCode());
                    jumpToMainActivity();
                } else {
                    checkUserInfo(0);
                }
            }
        }
    }


    /**
     * Reports the located place as "name;code", with either side left empty when unknown; both
     * null gives ";". It then stores the chosen code as the voice area and leaves for the main
     * screen.
     */
    private void initNewUserInfo(String areaCode) {

        StringBuffer mArea = new StringBuffer();
        if (null != mAreaName) {
            mArea.append(mAreaName);
        }
        mArea.append(";");
        if (null != mAreaCode) {
            mArea.append(mAreaCode);
        }
        UpdateInitAreaService updateInitAreaService = new UpdateInitAreaService(mArea.toString());
        invokeRemoteInterface(updateInitAreaService);

        updateVoiceArea(areaCode);
        jumpToMainActivity();
    }

    /**
     * Opens the main screen on the UI thread and finishes this one. Extras from the launching
     * intent are passed on. When there are none but the intent carries data, that data string is
     * parsed as JSON and its n_extras value is forwarded under JPushInterface.EXTRA_EXTRA; if
     * parsing fails, no bundle is passed.
     */
    private void jumpToMainActivity() {
        if (!isMainActivityWithFragment) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    long start = System.currentTimeMillis();

                    Bundle bundle = null;
                    if (null != SplashActivity.this.getIntent()) {
                        bundle = SplashActivity.this.getIntent().getExtras();
                        if (bundle == null && SplashActivity.this.getIntent().getData() != null) {
                            String data = SplashActivity.this.getIntent().getData().toString();
                            L.d("data", data);
                            try {
                                JSONObject jo = new JSONObject(data);
                                String extras = jo.optString("n_extras");
                                L.d("extras", extras);
                                bundle = new Bundle();
                                bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
                            } catch (JSONException e) {
                                Log.w(TAG, "parse notification error");
                            }
                        }
                    }
                    Log.d("跳转到主页", "jumpToMainActivity");

                    IntentSelector.openActivity(SplashActivity.this,
                            MainActivityWithFragment.class, bundle, 0,
                            2);

                    finish();

                    long end = System.currentTimeMillis();

                    L.e("jumpToMainActivity:" + (end - start));


                }
            });
            // The push registration id is saved locally only when none is stored yet. It is
            // uploaded once: the updateJpushRegistrationId flag defaults to true and is cleared
            // after the request is sent.
            String registrationId = JPushInterface.getRegistrationID(AppContext
                    .getInstance());

            String ujpId = (String) SPUtils.get(AppContext.getInstance(), "jpushRegistrationId", "");
            if (TextUtils.isEmpty(ujpId) || ujpId.equals("")) {
                SPUtils.put(AppContext.getInstance(), "jpushRegistrationId", registrationId);
            }

            boolean b = (boolean) SPUtils.get(AppContext.getInstance(), "updateJpushRegistrationId", true);
            if (b) {
                JpushIdService updateJpushIdService = new JpushIdService(registrationId);
                invokeRemoteInterface(updateJpushIdService);

                SPUtils.put(AppContext.getInstance(), "updateJpushRegistrationId", false);

                L.i(TAG, "[SplashActivity] 上传Registration Id : " + registrationId);
            }
        }
    }

    /**
     * Opens area selection with request code 100; onActivityResult hands its result to
     * initNewUserInfo.
     */
    private void jumpToAreaSubscribeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("news_detail", "subscribe_choice");
                bundle.putBoolean("is_first_run", true);
                IntentSelector.openActivity(SplashActivity.this, AreaSubscribeActivity.class, bundle,
                        100, 2);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    // init channel list
    public void initChannelInfo(ChannelInfoByGroupServiceV3 channelInfoService) {
        // Splits the channel reply into status groups 1, 2 and 3 and stores them only when the
        // user has an area code. For NEW_USER or REINSTALL_USER it then rewrites the area
        // channels, stores the voice area and uploads the selection. mUserType changes only in
        // checkUserInfo and onActivityResult, so the outcome depends on whether those ran before
        // the reply arrived.
        if (!channelInfoService.isOperationSuccess()) {
            L.e("initChannelInfo, ChannelInfoByGroupServiceV2 failed");
        } else {
            L.e(channelInfoService.toString());
            List<ChannelInfoVo> selectedList = channelInfoService.getSpecificChannel(1);
            List<ChannelInfoVo> optionalList = channelInfoService.getSpecificChannel(2);
            List<ChannelInfoVo> deletedList = channelInfoService.getSpecificChannel(3);
            User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
            if (user == null || user.getAreaCode() == null || TextUtils.isEmpty(user.getAreaCode())) {
                L.e("initChannelInfo, user area code is empty");
            } else {
                NewsChannelManager.getInstance(mHelper).initChannelInfoByGroupV3(selectedList, optionalList, deletedList);

                //区分是否更换
                if (USER_TYPE.NORMAL != mUserType) {
                    updateAreaChannelInfo(user.getAreaCode());
                    updateVoiceArea(user.getAreaCode());
                    // upload select channel
                    uploadChannelInfo();
                }
            }

        }
    }

    /**
     * Every finish also stops the location client; the base class's two-argument finish is used
     * instead of the plain one.
     */
    @Override
    public void finish() {
        super.finish(0, 0);
        AppContext.getInstance().stopLocationClient();
    }

    /**
     * Back is ignored, so the splash screen can only be left through the launch flow.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads the MOMENT_CHANNEL integer from the application meta-data, using 1000001001 when the
     * key is absent. Returns -1 when the package is not found or there is no meta-data bundle.
     */
    public int getChannelId() {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channelId = app.metaData.getInt("MOMENT_CHANNEL", 1000001001);
            L.i("");
            return channelId;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /*--------上传订阅栏目-------*/
    private boolean uploadChannelInfo() {
        // Uploads the channels with status "1" as DeviceChannel records tagged with the AppUtils
        // guid. Returns true only when a request was sent; with no user or no such channels it
        // returns false.
        boolean flag = false;
        User user = UserManager.getInstance(mHelper).getUserInfo();
        if (user != null) {
            List<NewsChannel> channelList = NewsChannelManager.getInstance(mHelper).getChannelList("1");
            if (channelList != null && !channelList.isEmpty()) {
                List<DeviceChannel> selectedUserChannels = new LinkedList<DeviceChannel>();
                for (int i = 0; i < channelList.size(); i++) {
                    NewsChannel channel = channelList.get(i);
                    DeviceChannel userChannel = new DeviceChannel();
                    userChannel.setAreaCode(channel.getAreaCode());
                    userChannel.setChannelId(channel.getId());
                    userChannel.setChannelName(channel.getName());
                    userChannel.setDeviceImei(AppUtils.getGuid());
                    selectedUserChannels.add(userChannel);
                }
                ChannelInfoUploadServiceV2 service = new ChannelInfoUploadServiceV2(selectedUserChannels);

                invokeRemoteInterface(service);

                flag = true;
            }
        }
        return flag;
    }


    @Override
    public void onDestroy() {
        // The countdowns are cancelled so a pending tick cannot start navigation after the activity
        // is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (imgTimer != null) {
            imgTimer.cancel();
        }

        super.onDestroy();
    }
}
