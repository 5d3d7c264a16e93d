/*
 * Drives the login screen, which offers a phone-number/password login plus QQ, WeChat and Weibo
 * logins, and feeds each one into the same UserPassportLoginService request. QQ login runs in
 * stages: the Tencent SDK returns a token and openid, GetThread fetches the unionid over HTTP, and
 * mHandler then starts the server login. WeChat login waits for WXEntryActivity to call back and
 * reads its values from SPUtils. Weibo login goes through SSO or web authorization, then a user
 * lookup, before the server call. All server replies arrive at mRemoteCallback and then
 * handleUserLogin. That method uses the shared loginType field to decide whether a failed social
 * login moves on to phone registration.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.UserInfoVo;
import cn.melrario.openx.adapter.com.alibaba.fastjson.JSON;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.OnWXCallBack;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UserPassportLoginService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.support.utils.weibo.AccessTokenKeeper;
import com.melrario.news.support.utils.weibo.LogoutAPI;
import com.melrario.news.support.utils.weibo.UsersAPI;
import com.melrario.zhly.R;
import com.melrario.zhly.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseNewsActivity implements
        View.OnClickListener {

    /**
     * Created in initView; QQLogin and updateUserInfo use it, so initView must run before any QQ
     * button click is handled.
     */
    private Tencent mTencent;
    /**
     * QQ登录
     *
     */
    public String mAppid = "YOUR_QQ_APP_ID";

    private ImageView qq_login;
    private ImageView weixin_login;
    private ImageView weibo_login;

    /**
     * 发起用户登录
     */
    private String loginType;

    private UserInfo mInfo;

    /**
     * QQ values gathered across several asynchronous callbacks: token and openid from
     * BaseUiListener, nick and img from updateUserInfo, uid from the mHandler case 2 branch.
     * startQQLogin reads them, and handleUserLogin copies them into SPUtils when it routes to
     * registration.
     */
    private String qq_openid;
    private String qq_token;
    private String qq_img;
    private String qq_nick;
    private String qq_uid;

    /**
     * Weibo values: wb_token is set in AuthListener.onComplete, and the id, name and avatar in
     * SinaRequestListener.onComplete. startWBLogin sends the id and token.
     */
    private String wb_id;
    private String wb_name;
    private String wb_img;
    private String wb_token;
    /**
     * Static, so the WeChat API handle outlives this activity; WXLogin recreates and re-registers
     * it on every call.
     */
    private static IWXAPI WXapi;
    /**
     * 快速注册
     */
    private TextView register_user;
    /**
     * 找回密码
     */
    private TextView get_password;
    /**
     * 登录
     */
    private TextView mNewLoginButton;
    /**
     * 手机号码
     */
    private EditText user_name;
    /**
     * 密码
     */
    private EditText user_password;
    /**
     * Values stored in loginType. handleUserLogin compares against them, and the WeChat callback
     * checks WX_LOGIN before acting.
     */
    public static String QQ_LOGIN = "qq_login";
    public static String WX_LOGIN = "wx_login";
    public static String WB_LOGIN = "wb_login";
    private static String TAG = "weibo";
    private Activity mActivity;
    /**
     * SSO 授权认证实例
     */
    public SsoHandler mSsoHandler;
    /**
     * 授权信息
     */
    private AuthInfo mAuthInfo;
    /**
     * Token信息
     */
    private Oauth2AccessToken mAccessToken;

    private String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private TextView find_title_bg_tv;
    private ImageView title_back_img;
    private RelativeLayout find_title_bg;
    private LinearLayout login_layout;
    private View login_line1;
    private View login_line2;
    private View login_line3;
    private View login_line4;
    private View login_line5;
    private ImageView phone_img;
    private ImageView password_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        UIHelper.initWindowByDrawble(this,true);
        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if(intent != null){
            String ts = intent.getStringExtra("token_error");
            // Only a message longer than one character is shown, so an empty or one-character
            // extra is ignored.
            if(ts!= null && ts.length() >1){
                T.show(AppContext.getInstance(), ts, Toast.LENGTH_LONG, 2);
            }
        }
        qq_login = (ImageView) findViewById(R.id.qq_login);
        weixin_login = (ImageView) findViewById(R.id.weixin_login);
        weibo_login = (ImageView) findViewById(R.id.weibo_login);
        phone_img = (ImageView) findViewById(R.id.phone_img);
        password_icon = (ImageView) findViewById(R.id.password_icon);
        get_password = (TextView) findViewById(R.id.get_password);
        register_user = (TextView) findViewById(R.id.register_user);
        mNewLoginButton = (TextView) findViewById(R.id.new_login_btn);

        user_name = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);
        // Enables the login button only once both fields are long enough, styling it for night or
        // day mode. The check runs only when the password text changes.
        user_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lengths must be strictly greater: a 6-character password passes (6 > 5)
                // while a 5-character one does not. A 7-character user name passes (7 > 6) while a
                // 6-character one does not.
                if (s != null && s.length() > 5 &&  user_name.getText().
                        toString().length() > 6) {
                    if (isNight) {
                        mNewLoginButton.setBackgroundResource(R.drawable.btn_operable_bg_night);
                        mNewLoginButton.setTextColor(getResources().getColor(R.color.white_night_detail));
                        mNewLoginButton.setClickable(true);
                    } else {
                        mNewLoginButton.setBackgroundResource(R.drawable.btn_operable_bg);
                        mNewLoginButton.setTextColor(getResources().getColor(R.color.white));
                        mNewLoginButton.setClickable(true);
                    }
                } else {
                    if (isNight) {
                        mNewLoginButton.setBackgroundResource(R.drawable.btn_inoperable_m);
                        mNewLoginButton.setTextColor(getResources().getColor(R.color.coclor_999999_night));
                        mNewLoginButton.setClickable(false);
                    } else {
                        mNewLoginButton.setBackgroundResource(R.drawable.btn_inoperable);
                        mNewLoginButton.setTextColor(getResources().getColor(R.color.coclor_999999));
                        mNewLoginButton.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginActivity.this.finish();
            }
        });
        // Must run after the lookups above, because initView attaches listeners to qq_login,
        // mNewLoginButton and the other views found here.
        initView();
        // Must follow initView, which looks up the title bar, layout and separator views that this
        // method restyles.
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // Only the night branch sets colours here, so day mode keeps whatever the layout file
        // defines.
        if (isNight) {
            find_title_bg_tv.setTextColor(getResources().getColor(R.color.white_night_detail));
            title_back_img.setImageResource(R.drawable.btn_back_detail_white_night);
            find_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
            qq_login.setBackgroundResource(R.drawable.icon_qq_m);
            weixin_login.setBackgroundResource(R.drawable.icon_wechat_m);
            weibo_login.setBackgroundResource(R.drawable.icon_weibo_m);
            mNewLoginButton.setBackgroundResource(R.drawable.btn_inoperable_m);
            mNewLoginButton.setTextColor(getResources().getColor(R.color.coclor_999999_night));
            get_password.setTextColor(getResources().getColor(R.color.coclor_999999_night));
            register_user.setTextColor(getResources().getColor(R.color.coclor_d72007_night));
            login_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            user_name.setTextColor(getResources().getColor(R.color.coclor_0c0c0c_night));
            user_name.setHintTextColor(getResources().getColor(R.color.coclor_cccccc_night));
            user_password.setTextColor(getResources().getColor(R.color.coclor_0c0c0c_night));
            user_password.setHintTextColor(getResources().getColor(R.color.coclor_cccccc_night));
            login_line1.setBackgroundResource(R.color.separator_line_color_night);
            login_line2.setBackgroundResource(R.color.separator_line_color_night);
            login_line3.setBackgroundResource(R.color.separator_line_color_night);
            login_line4.setBackgroundResource(R.color.separator_line_color_night);
            login_line5.setBackgroundResource(R.color.separator_line_color_night);
            phone_img.setBackgroundResource(R.drawable.icon_phonenumber_m);
            password_icon.setBackgroundResource(R.drawable.icon_password_m);
        }
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView() {
        find_title_bg_tv = (TextView) findViewById(R.id.find_title_bg_tv);
        title_back_img = (ImageView) findViewById(R.id.title_back_img);
        find_title_bg = (RelativeLayout) findViewById(R.id.find_title_bg);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        login_line1 = findViewById(R.id.login_line1);
        login_line2 = findViewById(R.id.login_line2);
        login_line3 = findViewById(R.id.login_line3);
        login_line4 = findViewById(R.id.login_line4);
        login_line5 = findViewById(R.id.login_line5);
        qq_login.setOnClickListener(this);
        weixin_login.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
        register_user.setOnClickListener(this);
        get_password.setOnClickListener(this);
        mNewLoginButton.setOnClickListener(this);
        // Starts disabled; the password TextWatcher turns it back on once the length thresholds
        // are met.
        mNewLoginButton.setClickable(false);
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
    }

    /**
     * QQ登录
     *
     */
    private void startQQLogin() {
        // Called only from the mHandler case 2 branch, after the unionid request has filled
        // qq_uid. qq_openid and qq_token were set earlier by BaseUiListener.
        loginType = QQ_LOGIN;
        showLoadingDlg("正在登录");
        // QQ values go in argument positions three to five; the other login kinds pass only their
        // own slots and leave the rest null.
        UserPassportLoginService loginservice = new UserPassportLoginService(null, null, qq_openid, qq_uid, qq_token, null, null, null, null, null);
        // The callback is reattached before every request; each login path in this class does the
        // same before invokeRemoteInterface.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(loginservice);
    }

    /**
     * 获取QQ用户信息
     */
    private void updateUserInfo() {
        // Does nothing unless the Tencent session holds a valid token, so it is meant to run after
        // a completed QQ login.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    String enstr;
                    JSONObject json = (JSONObject) response;
                    Message msg = new Message();
                    enstr = null;
                    try {
                        // If the response lacks a nickname, the exception is only printed and
                        // qq_nick keeps its previous value.
                        enstr = ((JSONObject) response).getString("nickname");
                        qq_nick = enstr;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The nickname is also posted as a what-0 message, but the case 0 branch of
                    // mHandler does nothing with it.
                    msg.getData().putString("nickname", enstr);
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                    try {
                        // Stores the avatar URL for later registration. No image is downloaded
                        // here.
                        enstr = json.getString("figureurl_qq_2");
                        qq_img = enstr;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * Built on the activity's main thread, so it moves results from GetThread and the SDK
     * callbacks back to the UI thread. Case 2 is the step that actually continues the QQ login.
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Bitmap bit = (Bitmap) msg.obj;
                    break;
                case 2:
                    // The "res" string is the JSON cut out by showUnionid; its unionid becomes
                    // qq_uid, and then the server login starts.
                    String result = msg.getData().get("res").toString();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        String un = json.getString("unionid");
                        qq_uid = un;
                        startQQLogin();
                        // The Tencent session is cleared once the login request is under way. The
                        // request already holds the stored token, openid and uid.
                        mTencent.logout(UserLoginActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    };


    /**
     * 下载图片
     *
     */
    class MyImgThread implements Runnable {
        /**
         * Downloads a single image off the main thread and posts it as a what-1 message. The
         * bitmap may be null when getImgBitmap fails.
         */
        private String imgPath;
        private Bitmap bitmap;

        public MyImgThread(String imgpath) {
            imgPath = imgpath;
        }

        @Override
        public void run() {
            bitmap = getImgBitmap(imgPath);
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. It returns null on any
     * IOException, and also when BitmapFactory cannot decode the stream.
     */
    public Bitmap getImgBitmap(String imageUri) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            myFileUrl = new URL(imageUri);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                    is.reset();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * When no session exists, starts the QQ SDK login with scope "all". When a session is already
     * valid, it logs out first and then calls updateUserInfo.
     */
    public void QQLogin() {
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    updateUserInfo();

                    if (mTencent != null) {

                    }
                }
            };
            // On success BaseUiListener.onComplete stores the token and openid, starts GetThread,
            // and then calls doComplete, which fetches the profile through updateUserInfo.
            mTencent.login(this, "all", listener);

        } else {
            mTencent.logout(this);
            updateUserInfo();

        }
    }

    /**
     * Shared between BaseUiListener, which writes it, and GetThread, which reads it. It is
     * assigned before the thread is started, so the thread sees the current token.
     */
    String access_token = "";

    class GetThread extends Thread {

        @Override
        public void run() {
            // Asks the QQ Graph me endpoint for the unionid using the token from the SDK login.
            String urlStr = "https://graph.qq.com/oauth2.0/me?access_token=" + access_token + "&unionid=" + "1";
            String resultData = "";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlStr);
                // HttpURLConnection的实例
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                // 取得inputStream，并进行读取
                if (conn.getResponseCode() == 200) {

                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader bufferReader = new BufferedReader(isr);
                    String inputLine = "";
                    try {
                        while ((inputLine = bufferReader.readLine()) != null) {
                            // A newline is appended after every line, so the body always ends with
                            // a newline that showUnionid has to account for.
                            resultData += inputLine + "\n";

                        }
                    } finally {
                        bufferReader.close();
                    }
                    // Runs on GetThread; showUnionid only slices the text and hands it to
                    // mHandler, so the JSON parsing and the login call happen on the main thread.
                    showUnionid(resultData);

                    L.d("get方法取回内容：", resultData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }


    /**
     * Drops the first 10 and last 4 characters, a count that includes the newline GetThread
     * appends, so that only the JSON body reaches case 2. For example, a 40-character body becomes
     * characters 10 through 35. Bodies shorter than 14 characters make substring throw.
     */
    public void showUnionid(String res) {
        String callJosn = res;
        Bundle bundle = new Bundle();
        callJosn = callJosn.substring(10, callJosn.length() - 4);
        bundle.putString("res", callJosn);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        msg.what = 2;
        mHandler.sendMessage(msg);
    }

    /**
     * Base QQ login listener. onComplete records the credentials and starts the unionid lookup,
     * and subclasses add work in doComplete.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                //获取用户openid
                access_token = ((JSONObject) response).getString("access_token");
                qq_token = access_token;
                qq_openid = ((JSONObject) response).getString("openid");
                GetThread gThread = new GetThread();
                gThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even when the parsing above failed, so updateUserInfo may still run without a
            // unionid request in flight.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(UserLoginActivity.this, "QQ登录异常", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(UserLoginActivity.this, "取消登录", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Marks the login as WeChat and registers a callback with WXEntryActivity, then sends the
     * SendAuth request through the WeChat API.
     */
    public void WXLogin() {
        loginType = WX_LOGIN;
        WXEntryActivity.setWXCallBack(new OnWXCallBack() {
            @Override
            public void WXCallBack() {

                // The callback fires only while loginType is still WX_LOGIN. Once handleUserLogin
                // resets loginType, a stale callback starts no second login.
                if (WX_LOGIN.equals(loginType))
                    startWXLogin();
            }
        });
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope and passes the state string, which the WeChat API
        // returns with the authorization.
        req.scope = "snsapi_userinfo";
        req.state = "melrario_moment";
        WXapi.sendReq(req);
    }

    public void WBLogin() {
        Weibologin(this);
    }

    private AuthListener mAuthListener;

    /**
     * Handles every login reply, whichever path sent it. Success stores the user and token and
     * closes the screen. Failure either routes to registration or shows the error text.
     */
    private void handleUserLogin(UserPassportLoginService service) {
        if (service.isOperationSuccess()) {
            UserInfoVo userInfoVo = service.getResult();
            // One local user record is kept: it is inserted the first time and updated on later
            // logins.
            boolean isRegister = UserManager.getInstance(AppContext.getInstance()
                    .getDatabaseHelper()).isRegister();
            if (!isRegister) {
                UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                        .insertUserInfo(userInfoVo);
            } else {
                UserManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                        .updateUserInfo(userInfoVo);
            }
            dismissLoadingDlg();
            String user_token = userInfoVo.getToken();
            // The server token is persisted under "user_token", so other screens can use it after
            // this activity finishes.
            SPUtils.put(AppContext.getInstance(), "user_token", user_token);
            T.show(this, "登录成功", Toast.LENGTH_LONG, 1);
            // Reset to the string "null", not to a null reference. No login-type constant equals
            // it, so the checks below and the WeChat callback treat it as no active login.
            loginType = "null";
            // The login_status flag is set and the activity finishes one second later, leaving the
            // success toast on screen first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SPUtils.put(AppContext.getInstance(), "login_status", true);
                    UserLoginActivity.this.finish();

                }
            }, 1000);
        } else {
            String failCode = service.getFailCode();
            String error = service.GetFailReason();
            // A null fail code is treated as a network failure, shown in the else branch below.
            if (failCode != null) {
                // For this code the branch depends on loginType. A QQ, Weibo or WeChat login opens
                // PhoneRegisterActivity, while a password login, whose loginType was never set,
                // falls to the last else and shows the error.
                if ("-100001".equals(failCode)) {
                    if (QQ_LOGIN.equals(loginType)) {
                        // Saves every QQ value, so the registration screen opened with
                        // "qq_register" can read them back from SPUtils.
                        SPUtils.put(this, "qq_nick", qq_nick);
                        SPUtils.put(this, "qq_uid", qq_uid);
                        SPUtils.put(this, "qq_openid", qq_openid);
                        SPUtils.put(this, "qq_token", qq_token);
                        SPUtils.put(this, "qq_img", qq_img);
                        Bundle bundle = new Bundle();
                        bundle.putString("news_detail", "qq_register");
                        IntentSelector.openActivity(this, PhoneRegisterActivity.class, bundle, 0, 2);
                        dismissLoadingDlg();
                        loginType = "null";
                        // Returning here skips the dismissLoadingDlg call at the end of this
                        // method, so the dialog is dismissed above.
                        return;
                    } else if (WB_LOGIN.equals(loginType)) {
                        // Saves the Weibo values for the registration screen opened with
                        // "wb_register".
                        SPUtils.put(this, "wb_id", wb_id);
                        SPUtils.put(this, "wb_img", wb_img);
                        SPUtils.put(this, "wb_name", wb_name);
                        SPUtils.put(this, "wb_token", wb_token);
                        Bundle bundle = new Bundle();
                        bundle.putString("news_detail", "wb_register");
                        IntentSelector.openActivity(this, PhoneRegisterActivity.class, bundle, 0, 2);
                        dismissLoadingDlg();
                        loginType = "null";
                        return;
                    } else if (WX_LOGIN.equals(loginType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("news_detail", "wx_register");
                        IntentSelector.openActivity(this, PhoneRegisterActivity.class, bundle, 0, 2);
                        dismissLoadingDlg();
                        loginType = "null";
                        return;
                    } else {
                        loginType = "null";
                        T.showShort(AppContext.getInstance(), error, 2);
                    }
                } else if ("-100002".equals(failCode)) {
                    loginType = "null";
                    T.showShort(AppContext.getInstance(), error, 2);
                } else {
                    loginType = "null";
                    T.showShort(AppContext.getInstance(), error, 2);
                }
                L.e("api_error:" + error);
            } else {
                loginType = "null";
                T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
            }

            // Reached by every failure branch that does not return early.
            dismissLoadingDlg();
        }
    }


    /**
     * 微信登录
     *
     */
    public void startWXLogin() {
        // Reads what WXEntryActivity stored. Each missing key defaults to a single space, so a
        // missing key sends " " instead of null.
        String wx_uid = (String) SPUtils.get(this, "wx_uid", " ");
        String wx_openid = (String) SPUtils.get(this, "wx_openid", " ");
        String wx_nick = (String) SPUtils.get(this, "wx_nick", " ");
        String wx_img = (String) SPUtils.get(this, "wx_img", " ");
        String wx_token = (String) SPUtils.get(this, "wx_token", " ");
        // Only openid, uid and token go to the server, in argument positions six to eight; wx_nick
        // and wx_img are read but not passed.
        UserPassportLoginService loginservice = new UserPassportLoginService(null, null, null, null, null, wx_openid, wx_uid, wx_token, null, null);
        setOnRemoteCallBack(mRemoteCallback);
        showLoadingDlg("正在登录");
        invokeRemoteInterface(loginservice);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Registration and password reset both open
        // PhoneRegisterActivity and differ only in the "news_detail" extra.
        if (v == qq_login) {
            QQLogin();
        } else if (v == weixin_login) {
            WXLogin();
        } else if (v == weibo_login) {
            WBLogin();
        } else if (v == register_user) {
            Bundle bundle = new Bundle();
            bundle.putString("news_detail", "phone_edit");
            IntentSelector.openActivity(this, PhoneRegisterActivity.class, bundle, 0, 2);
        } else if (v == get_password) {
            Bundle bundle = new Bundle();
            bundle.putString("news_detail", "reset_password");
            IntentSelector.openActivity(this, PhoneRegisterActivity.class, bundle, 0, 2);
        } else if (v == mNewLoginButton) {
            // Both fields are encrypted with AESHelper before being placed in the request. This
            // path does not set loginType.
            String au = AESHelper.encrypt(user_name.getText().toString());
            String aup = AESHelper.encrypt(user_password.getText().toString());
            UserPassportLoginService loginservice = new UserPassportLoginService(au, aup,null,
                    null, null, null, null, null, null, null);
            setOnRemoteCallBack(mRemoteCallback);
            showLoadingDlg("正在登录");
            invokeRemoteInterface(loginservice);
        }
    }

    /**
     * Shared by all login paths. Replies are routed by command number, and only 4195 is handled.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
            switch (cmd) {
                // 用户登录接口
                case 4195:
                    // The cast holds because 4195 is handled only for UserPassportLoginService
                    // requests.
                    handleUserLogin((UserPassportLoginService) interfaceBase);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微博AppKey
     *
     */
    private String WBAPP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * 微博重定向地址
     *
     */
    private String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";


    /**
     * 微博登录
     *
     */
    public void Weibologin(Activity activity) {
        // Lazily builds the AuthInfo and SsoHandler once and reuses them, but creates a new
        // AuthListener on each call.
        mActivity = activity;

        if (mAuthInfo == null) {
            // 授权信息
            mAuthInfo = new AuthInfo(AppContext.getInstance(), WBAPP_KEY, REDIRECT_URL,
                    null);

        }
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        }
        // 注册登录回调
        mAuthListener = new AuthListener(mActivity);

        // Uses client SSO when the Weibo app is installed and falls back to web authorization
        // otherwise. SSO results return through onActivityResult.
        if (isWeiboInstalled(mActivity)) {
            mSsoHandler.authorizeClientSso(mAuthListener);
        } else {
            mSsoHandler.authorizeWeb(mAuthListener);
        }
    }

    /**
     * Sets loginType so that handleUserLogin routes a failure to Weibo registration. Only wb_id
     * and wb_token, the last two arguments, are sent.
     */
    public void startWBLogin() {
        loginType = WB_LOGIN;
        UserPassportLoginService loginservice = new UserPassportLoginService(null, null,
                null, null, null, null, null, null,
                wb_id, wb_token);
        setOnRemoteCallBack(mRemoteCallback);
        showLoadingDlg("正在登录");
        invokeRemoteInterface(loginservice);

    }

    /**
     * 退出当前的Token
     *
     */
    public void logout(Activity activity) {

        // Revokes the Weibo token saved by AccessTokenKeeper in AuthListener. It clears
        // mAccessToken when the reply's result is "true" or its error_code is 21317.
        mActivity = activity;

        LogoutAPI mLogoutAPI = new LogoutAPI(mActivity, WBAPP_KEY,
                AccessTokenKeeper.readAccessToken(mActivity));
        mLogoutAPI.logout(new RequestListener() {
            @Override
            public void onComplete(String response) {
                // An empty response is ignored and mAccessToken is kept.
                if (!TextUtils.isEmpty(response)) {
                    cn.melrario.openx.adapter.com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response);
                    if (obj.getString("result").equals("true")) {
                        String value = obj.getString("result");
                        if ("true".equalsIgnoreCase(value)) {
                            mAccessToken = null;
                        }
                    } else if (obj.getString("error_code").equals("21317")) {
                        mAccessToken = null;
                    }

                }

            }

            @Override
            public void onWeiboException(WeiboException e) {
                T.show(AppContext.getInstance(), "注销失败", Toast.LENGTH_LONG, 2);
            }
        });
    }

    /**
     * Receives the Weibo user lookup, stores the id, name and HD avatar, and then starts the
     * server login.
     */
    class SinaRequestListener implements RequestListener {
        private Activity mActivity;

        public SinaRequestListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onComplete(String response) {
            cn.melrario.openx.adapter.com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            try {
                String idstr = jsonObject.getString("idstr");
                String name = jsonObject.getString("name");
                String avatar_hd = jsonObject.getString("avatar_hd");
                wb_id = idstr;
                wb_name = name;
                wb_img = avatar_hd;
                startWBLogin();
                // The server login request is sent before the Weibo token is revoked, and that
                // request already carries wb_token.
                logout(UserLoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onWeiboException(WeiboException e) {
            T.show(AppContext.getInstance(), "获取失败", Toast.LENGTH_LONG, 2);

        }

    }

    /**
     * Receives the Weibo authorization result. A valid token leads to a user lookup by uid; an
     * invalid one leads to no further step.
     */
    class AuthListener implements WeiboAuthListener {
        private Activity activity;

        public AuthListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum = mAccessToken.getPhoneNum();
            String uid = mAccessToken.getUid();
            String token = mAccessToken.getToken();
            // wb_token is set before the validity check, so it holds the new value even when the
            // session is invalid.
            wb_token = token;
            if (mAccessToken.isSessionValid()) {
                // 获取微博用户信息并保存 Token
                UsersAPI usersAPI = new UsersAPI(AppContext.getInstance(), WBAPP_KEY, mAccessToken);
                // Long.parseLong requires the uid to be numeric text. The lookup result goes to
                // SinaRequestListener, which continues the login.
                usersAPI.show(Long.parseLong(uid), new SinaRequestListener(activity));
                // Persisted so that logout can later read it back through AccessTokenKeeper.
                AccessTokenKeeper.writeAccessToken(AppContext.getInstance(), mAccessToken);
            } else {
                String code = values.getString("code");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            T.show(AppContext.getInstance(), "微博异常", Toast.LENGTH_LONG, 2);
        }

        @Override
        public void onCancel() {
            T.show(AppContext.getInstance(), "取消授权", Toast.LENGTH_LONG, 2);
        }
    }

    /**
     * 检测用户是否安装Weibo客户端
     *
     * @param context 上下文
     * @return 是否已安装
     */
    public static boolean isWeiboInstalled(@NonNull Activity context) {
        // Scans every installed package for the Weibo package name and returns false when the
        // PackageManager is null or no package matches.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm != null) {
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo pInfo : packages) {
                // Names are lowercased with an English locale, so the comparison does not depend
                // on the device language.
                String packageName = pInfo.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Weibo SSO returns its result through this activity result, and the handler must
            // receive it for AuthListener to be called.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }



    @Override
    public void finish() {
        // Every exit applies the slide-out animation, including the back button, the success delay
        // and the "login_over" event.
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls WebViewUtils.transferUserDataToWeb when the "h5_login" flag in SPUtils is set;
        // otherwise the user data is not transferred.
        boolean h5login = (boolean) SPUtils.get(AppContext.getInstance(), "h5_login", false);
        if (h5login) {
            WebViewUtils.transferUserDataToWeb();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus runs this on the main thread. Only the "login_over" string closes the screen, and
     * any other string event is ignored.
     */
    public void onEventMainThread(String event) {
        if (event != null && event.equals("login_over")) {
            finish();

        }
    }
}
