/*
 * Binds a QQ, WeChat or Weibo account to the logged-in user and shows which of the three are
 * already bound. Tapping an unbound row records the platform in bandType and starts that
 * platform's login. The login callbacks fill per-platform fields (openid, uid and token) and then
 * call bandQQ, bandWX or bandWB, which send one bingdingPassportSNSService request. handleBandSNS
 * receives the result, updates the stored User's flag for the platform in bandType, and closes the
 * screen on success. Network threads and SDK callbacks hand results to the main thread through
 * mHandler.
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
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.openx.adapter.com.alibaba.fastjson.JSON;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.OnWXCallBack;
import com.melrario.news.bean.User;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.bingdingPassportSNSService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.weibo.AccessTokenKeeper;
import com.melrario.news.support.utils.weibo.LogoutAPI;
import com.melrario.news.support.utils.weibo.UsersAPI;
import com.melrario.news.widget.MyTextView;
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

/**
 * 社交账号绑定
 */
public class SocialActivity extends BaseNewsActivity implements View.OnClickListener {
    private ImageView title_back_img;
    private TextView mine_title_bg_tv;
    private ImageView weixin_icon;
    private ImageView weibo_icon;
    private ImageView qq_icon;
    private ImageView weixin_next;
    private ImageView qq_next;
    private RelativeLayout mine_title_bg;
    private RelativeLayout weixin_layout;
    private RelativeLayout weibo_layout;
    private RelativeLayout qq_layout;
    private ImageView weibo_next;
    private View main_line_1,main_line_2,main_line_3,main_line_4,main_line_5;
    private View main_kongbai_1;
    private LinearLayout main_top_linear;
    private TextView weixin;
    private TextView weibo;
    private TextView qq;
    private MyTextView main_text_weixin;
    private MyTextView main_text_weibo;
    private MyTextView main_text_qq;
    /**
     * Read from SPUtils in onCreate before initView, because initView uses it to choose the day or
     * night colour and icon for each bound or unbound row.
     */
    private boolean isNight;
    private ScrollView soc_scroll;
    /**
     * Filled by SinaRequestListener from the Weibo user profile; bandWB sends wb_id and wb_token.
     */
    private String wb_id;
    private String wb_name;
    private String wb_img;
    private String wb_token;
    /**
     * Loaded from the local database in initView; its three bind flags decide each row's state,
     * and handleBandSNS sets the bound flag to "1" and saves it back.
     */
    private User mUser;
    /**
     * Set to "qq", "wx" or "wb" in onClick before the login starts. handleBandSNS uses it to pick
     * which flag and message apply, and the WeChat callback binds only while it is still "wx".
     */
    private String bandType;
    private TextView tips;
    /**
     * App id passed to Tencent.createInstance at the end of initView.
     */
    public String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Used both to create and to register the WeChat API in WXLogin.
     */
    private String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Passed to setOnRemoteCallBack before each bind request. Only command 4201 is routed to
     * handleBandSNS; any other command is ignored.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
            switch (cmd) {
                case 4201:
                    handleBandSNS((bingdingPassportSNSService) interfaceBase);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs when a bind request returns; the loading dialog opened by bandQQ, bandWX or bandWB is
     * dismissed first, whatever the outcome.
     */
    private void handleBandSNS(bingdingPassportSNSService senService) {
        dismissLoadingDlg();
        if (senService.isOperationSuccess()) {
            // Result codes: "1" means bound, "-1" means the social account already belongs to
            // another user, "-2" shows a login-timeout message, and any other value shows a
            // generic failure.
            if ("1".equals(senService.getResult())) {
                T.showShort(AppContext.getInstance(), "绑定成功", 1);
                // Only the flag for the platform recorded in bandType is set, so bandType must not
                // change between the tap and the reply.
                if ("qq".equals(bandType)){
                  mUser.setQQbangd("1");
                } else if ("wb".equals(bandType)){
                  mUser.setWBbangd("1");
                } else if ("wx".equals(bandType)){
                  mUser.setWXbangd("1");
                }
               // Persists the flag so the row reads as bound the next time the screen is built.
               UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
                // Closing is delayed by 1000 ms so the success toast can be seen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
            } else if ("-1".equals(senService.getResult())) {
              // The "already bound" message names the platform from bandType; if bandType holds
              // none of the three values, no message is shown.
              if ("qq".equals(bandType)){
                T.showShort(AppContext.getInstance(), "这个QQ已被其他帐号绑定，换一个再试试吧~", 2);
              } else if ("wb".equals(bandType)){
                T.showShort(AppContext.getInstance(), "这个微博已被其他帐号绑定，换一个再试试吧~", 2);
              } else if ("wx".equals(bandType)){
                T.showShort(AppContext.getInstance(), "这个微信已被其他帐号绑定，换一个再试试吧~", 2);
              }

            } else if ("-2".equals(senService.getResult())) {
                T.showShort(AppContext.getInstance(), "登陆超时",2);
            } else {
                T.showShort(AppContext.getInstance(), "绑定失败，请重试", 2);
            }
        } else {
            // The request itself failed. A non-null fail code shows the service's own reason; a
            // null code is reported as a network error.
            String failCode = senService.getFailCode();
            if (failCode != null) {
                String message = senService.GetFailReason();
                L.e(message);
                T.showShort(AppContext.getInstance(), message, 2);
            } else {
                T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft keyboard is set to stay hidden before super.onCreate builds the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        UIHelper.initWindowByDrawble(this,true);
        // The key is read with a default of false, so day mode applies until night mode has been
        // saved.
        isNight = (Boolean) SPUtils.get(this, "isNight", false);
        EventBus.getDefault().register(this);
        // These three rows are looked up here, before initView, because initView attaches click
        // listeners to them at once.
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        weibo_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
        qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
        initView();
        // Must run after initView, since it recolours views that initView looks up.
        upDataDayAndNight();
    }

    /**
     * 白天黑夜模式
     */
    public void upDataDayAndNight() {
        super.updateDayAndNight();
        // Only night mode changes anything here; day mode keeps the colours from the layout.
        if (isNight) {
            mine_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
            title_back_img.setImageResource(R.drawable.btn_back_detail_white_night);
            mine_title_bg_tv.setTextColor(getResources().getColor(R.color.coclor_777777));

            soc_scroll.setBackgroundResource(R.color.news_detail_background_color_night);
            weixin_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            weibo_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);
            qq_layout.setBackgroundResource(R.drawable.item_bg_mine_selector_night);

            main_line_1.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_2.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_3.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_4.setBackgroundResource(R.color.coclor_dddddd_night);
            main_line_5.setBackgroundResource(R.color.coclor_dddddd_night);

            main_kongbai_1.setBackgroundResource(R.color.coclor_f8f8f8_night);
            main_text_weixin.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_weibo.setTextColor(getResources().getColor(R.color.title_font_color_night));
            main_text_qq.setTextColor(getResources().getColor(R.color.title_font_color_night));
            tips.setTextColor(getResources().getColor(R.color.coclor_adadad_night));
            main_top_linear.setBackgroundResource(R.color.white_night3);
        }
    }

    @Override
    public void initView() {
        // The User read here is what every bind request sends (encrypted id and phone), and is
        // what handleBandSNS updates.
        mUser= UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();

        soc_scroll= (ScrollView) findViewById(R.id.soc_scroll);
        main_line_1= findViewById(R.id.main_line_1);
        main_line_2= findViewById(R.id.main_line_2);
        main_line_3= findViewById(R.id.main_line_3);
        main_line_4= findViewById(R.id.main_line_4);
        main_line_5= findViewById(R.id.main_line_5);
        main_kongbai_1= findViewById(R.id.main_kongbai_1);
        main_top_linear= (LinearLayout) findViewById(R.id.main_top_linear);
        main_text_weixin=(MyTextView)findViewById(R.id.main_text_weixin);
        main_text_weibo=(MyTextView)findViewById(R.id.main_text_weibo);
        main_text_qq=(MyTextView)findViewById(R.id.main_text_qq);
        mine_title_bg = (RelativeLayout) findViewById(R.id.mine_title_bg);
        title_back_img = (ImageView) findViewById(R.id.title_back_img);
        mine_title_bg_tv = (TextView) findViewById(R.id.mine_title_bg_tv);

        weixin_icon = (ImageView) findViewById(R.id.weixin_icon);
        weibo_icon = (ImageView) findViewById(R.id.weibo_icon);
        qq_icon = (ImageView) findViewById(R.id.qq_icon);
        weixin_next = (ImageView) findViewById(R.id.weixin_next);
        weibo_next = (ImageView) findViewById(R.id.weibo_next);
        qq_next = (ImageView) findViewById(R.id.qq_next);

        weixin = (TextView) findViewById(R.id.weixin);
        weibo = (TextView) findViewById(R.id.weibo);
        qq = (TextView) findViewById(R.id.qq);

        tips = (TextView) findViewById(R.id.tips);

        qq_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        weibo_layout.setOnClickListener(this);

        //微信
        if ("1".equals(mUser.getWXbangd())) {// 已绑定
            // A bound row is made unclickable and its arrow hidden, so it cannot be bound twice;
            // the WeChat, Weibo and QQ blocks follow the same pattern.
            weixin.setText("已绑定");
            if (isNight) {
                weixin.setTextColor(getResources().getColor(R.color.coclor_333333_night));
                weixin_icon.setImageResource(R.drawable.icon_wechat_small_m);
            } else {
                weixin.setTextColor(getResources().getColor(R.color.coclor_333333));
                weixin_icon.setImageResource(R.drawable.icon_wechat_small);
            }
            weixin_layout.setClickable(false);
            weixin_next.setVisibility(View.INVISIBLE);
        } else {
            weixin.setText("未绑定");
            if (isNight) {
                weixin.setTextColor(getResources().getColor(R.color.coclor_adadad_night));
                weixin_icon.setImageResource(R.drawable.icon_wechat_small_gray_m);
            } else {
                weixin.setTextColor(getResources().getColor(R.color.coclor_adadad));
                weixin_icon.setImageResource(R.drawable.icon_wechat_small_gray);
            }
            weixin_layout.setClickable(true);
            weixin_next.setVisibility(View.VISIBLE);
        }

        //微博
        if ("1".equals(mUser.getWBbangd())) {// 已绑定
            weibo.setText("已绑定");
            if (isNight) {
                weibo.setTextColor(getResources().getColor(R.color.coclor_333333_night));
                weibo_icon.setImageResource(R.drawable.icon_weibo_small_m);
            } else {
                weibo.setTextColor(getResources().getColor(R.color.coclor_333333));
                weibo_icon.setImageResource(R.drawable.icon_weibo_small);
            }
            weibo_layout.setClickable(false);
            weibo_next.setVisibility(View.INVISIBLE);
        } else {
            weibo.setText("未绑定");
            if (isNight) {
                weibo.setTextColor(getResources().getColor(R.color.coclor_adadad_night));
                weibo_icon.setImageResource(R.drawable.icon_weibo_small_gray_m);
            } else {
                weibo.setTextColor(getResources().getColor(R.color.coclor_adadad));
                weibo_icon.setImageResource(R.drawable.icon_weibo_small_gray);
            }
            weibo_layout.setClickable(true);
            weibo_next.setVisibility(View.VISIBLE);
        }
        //QQ
        if ("1".equals(mUser.getQQbangd())) {// 已绑定
            qq.setText("已绑定");
            if (isNight) {
                qq.setTextColor(getResources().getColor(R.color.coclor_333333_night));
                qq_icon.setImageResource(R.drawable.icon_qq_small_m);
            } else {
                qq.setTextColor(getResources().getColor(R.color.coclor_333333));
                qq_icon.setImageResource(R.drawable.icon_qq_small);
            }
            qq_layout.setClickable(false);
            qq_next.setVisibility(View.INVISIBLE);
        } else {
            qq.setText("未绑定");
            if (isNight) {
                qq.setTextColor(getResources().getColor(R.color.coclor_adadad_night));
                qq_icon.setImageResource(R.drawable.icon_qq_small_gray_m);
            } else {
                qq.setTextColor(getResources().getColor(R.color.coclor_adadad));
                qq_icon.setImageResource(R.drawable.icon_qq_small_gray);
            }
            qq_layout.setClickable(true);
            qq_next.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created last in initView; QQLogin and updateUserInfo use mTencent, so initView must run
        // before any tap.
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
    }

    private Tencent mTencent;
    private UserInfo mInfo;
    /**
     * qq_openid and qq_token come from the QQ login response, and qq_uid from the unionid lookup.
     * Only these three are sent by bandQQ; qq_nick and qq_img are filled by updateUserInfo.
     */
    private String qq_openid;
    private String qq_uid;
    private String qq_nick;
    private String qq_img;
    private String qq_token;
    //qq绑定
    public void bandQQ() {
        // The saved user token defaults to "-1" when none has been stored.
        String user_token  = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
        // The constructor takes the encrypted user id and phone and the user token, then three QQ
        // slots (openid, uid, token), three WeChat slots (openid, uid, token) and two Weibo slots
        // (id, token). Only the QQ slots are filled here; the rest are null.
        final bingdingPassportSNSService bandingSnsService = new bingdingPassportSNSService(AESHelper.encrypt(mUser.getUserId()),AESHelper.encrypt(mUser.getPhone()),user_token,qq_openid,qq_uid,qq_token,null,null,null,null,null);
        // 设置回调函数
        setOnRemoteCallBack(mRemoteCallback);
        // 正式执行远程访问的方法
        invokeRemoteInterface(bandingSnsService);
        // 开启“正在提交”
        showLoadingDlg("绑定中");
    }

    //微信绑定
    public void bandWX() {
        // The WeChat values are read from preferences, with a single space as the default for
        // each, and go into the three WeChat slots of the request.
        String user_token  = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
        String wx_uid = (String) SPUtils.get(AppContext.getInstance(), "wx_uid", " ");
        String wx_openid= (String) SPUtils.get(AppContext.getInstance(), "wx_openid", " ");
        String wx_token = (String) SPUtils.get(AppContext.getInstance(), "wx_token", " ");
        final bingdingPassportSNSService bandingSnsService = new bingdingPassportSNSService(AESHelper.encrypt(mUser.getUserId()),AESHelper.encrypt(mUser.getPhone()),user_token,null,null,null,wx_openid,wx_uid,wx_token,null,null);
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(bandingSnsService);
        showLoadingDlg("绑定中");
    }

    /**
     * 获取qq信息
     */
    private void updateUserInfo() {
         // Does nothing unless the QQ session is valid, which holds after a successful login.
         if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                 }

                @Override
                public void onComplete(final Object response) {
                    // On success, the nickname is sent to mHandler as message 0, and the avatar
                    // URL from figureurl_qq_2 is kept in qq_img. A missing key leaves the matching
                    // value null or unchanged.
                    Message msg = new Message();
                    JSONObject json = (JSONObject) response;
                    String nickname = null;
                    try {
                        nickname = ((JSONObject) response).getString("nickname");
                        qq_nick = nickname;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.getData().putString("nickname", nickname);
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                    try {
                        String path=  json.getString("figureurl_qq_2");
                        qq_img=path;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onCancel() {

                }
            };
            // The profile request uses the QQ token held by mTencent after login.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    //获取图片
    public Bitmap getImgBitmap(String imageUri) {
        // Downloads and decodes an image over HTTP. This blocks, so it is called from MyImgThread
        // off the main thread. It returns null when the connection throws an IOException or the
        // stream cannot be decoded.
        URL myFileUrl;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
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
     * Runnable that fetches the image at imgPath and posts the Bitmap (possibly null) to mHandler
     * as message 1.
     */
    class MyImgThread implements Runnable {
        private String imgPath;
        private Bitmap bitmap;//图片

        public MyImgThread(String imgpath) {
            this.imgPath = imgpath;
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
     * Created on the main thread with the activity, so every message is handled there. Message 0
     * carries the QQ nickname, 1 carries a downloaded Bitmap, and 2 carries the unionid JSON that
     * triggers the QQ bind.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
             }else if (msg.what == 1) {
                Bitmap bmp = (Bitmap) msg.obj;
            } else if (msg.what == 2) {
                // Message 2 is sent by showUnionid with the trimmed response stored under the key
                // "res".
                String callback = msg.getData().get("res").toString();
                try {
                    JSONObject json = new JSONObject(callback);
                    String uid=json.getString("unionid");
                    qq_uid=uid;

                    // The bind request runs only if "unionid" is present in the JSON; otherwise
                    // the JSONException is printed and no bind happens. The QQ session is logged
                    // out once the request is sent.
                    bandQQ();
                    mTencent.logout(SocialActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    };

    /**
     * Handles the QQ login result. On completion it saves the token and openid and starts the
     * unionid lookup, then calls doComplete, which subclasses override.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
             try {
                 // The token is also kept in access_token, because GetThread builds its URL from
                 // that field.
                 access_token = ((JSONObject) response).getString("access_token");
                 qq_token = access_token;
                 qq_openid = ((JSONObject) response).getString("openid");
                 new GetThread().start();//联合登录
             } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when reading the token or openid failed above, so updateUserInfo may still
            // be called.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(SocialActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(SocialActivity.this, "cancel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Written by BaseUiListener and read by GetThread; starts empty.
     */
    String access_token = "";

    // 获取UnionId
    class GetThread extends Thread {
        /**
         * Asks the QQ graph endpoint for the account's unionid with the saved access token. Only
         * an HTTP 200 reply is read and passed on; any other status or an IOException ends the
         * thread without binding.
         */
        @Override
        public void run() {
            String urlStr = "https://graph.qq.com/oauth2.0/me?access_token="+access_token+"&unionid=1";
            String resultData = "";
            URL url = null;
            HttpURLConnection conn = null;
            BufferedReader bufferReader = null;
            try {
                url = new URL(urlStr);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    bufferReader = new BufferedReader(isr);

                    String inputLine = "";
                    // Each line is added back with a trailing "\n", which showUnionid's fixed
                    // suffix trim takes into account.
                    while ((inputLine = bufferReader.readLine()) != null) {
                        resultData += inputLine + "\n";
                    }
                    showUnionid(resultData);
                    L.d("get方法取回内容：",resultData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DrawableManager.closeQuietly(bufferReader);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Strips a fixed 10-character prefix and 4-character suffix from the reply to leave the JSON
     * body. For example, a 60-character reply keeps characters 10 to 55. The body is posted to
     * mHandler as message 2, so the JSON parsing and bandQQ run on the main thread. A reply
     * shorter than 14 characters makes substring throw on the background thread.
     */
    public void showUnionid(String res){
        Bundle bundle = new Bundle();
        String callJosn = res.substring(10, res.length() - 4);
        bundle.putString("res",callJosn);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        msg.what=2;
        mHandler.sendMessage(msg);
    }

    /**
     * qq登录
     */
    public void QQLogin() {
        // With no valid session, this starts the QQ login. With a valid session, a tap only logs
        // out, so a second tap is needed to log in again.
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    // After the token is saved, this fetches the nickname and avatar; the bind
                    // itself goes through GetThread.
                    updateUserInfo();
                    if (mTencent != null) {
                    }
                }
            };
            mTencent.login(this, "all", listener);
        } else {
            mTencent.logout(this);
        }
    }
    /**
     * Static, so the most recently created WeChat API instance is kept for the process.
     */
    private static IWXAPI WXapi;
    /**
     * 微信登录
     */
    public void WXLogin() {
        // The callback is installed before the auth request is sent. When WXEntryActivity calls
        // it, the bind runs only if the last tapped row is still WeChat.
        WXEntryActivity.setWXCallBack(new OnWXCallBack() {
            @Override
            public void WXCallBack() {
                if("wx".equals(bandType))
                bandWX();
            }
        });
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; state is a fixed tag sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "newsapp_moment";
        WXapi.sendReq(req);
    }
    public void WBLogin() {
        Weibologin(this);
    }
    /**
     * 点击登录
     */
    @Override
    public void onClick(View v) {
        // bandType is set before each login starts, because handleBandSNS and the WeChat callback
        // both read it afterwards.
        if (v == qq_layout) {//qq
            bandType="qq";
            QQLogin();
        } else if (v == weixin_layout) {//微信
            bandType="wx";
            WXLogin();
        } else if (v == weibo_layout) {//微博
            bandType="wb";
            WBLogin();
        }
    }
    /**
     * Weibo app key and redirect URL used for the AuthInfo and for the users and logout APIs.
     */
    private String WBAPP_KEY = "YOUR_WEIBO_APP_KEY";
    private String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private AuthInfo mAuthInfo;
    /**
     * Activity passed to Weibologin or logout; used for the SSO handler and the logout call.
     */
    private Activity mActivity;
    public SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private static String TAG = "weibo";
    private AuthListener mAuthListener;
    /**
     * Receives the Weibo authorisation result. A valid token leads to a profile request whose
     * listener starts the bind.
     */
    class AuthListener implements WeiboAuthListener {
        private Activity activity;

        public AuthListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Bundle values) {

            // The token is parsed from the returned Bundle and its value saved in wb_token before
            // the validity check.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum = mAccessToken.getPhoneNum();

            final String uid =mAccessToken.getUid();
            String token = mAccessToken.getToken();
            wb_token=token;
            if (mAccessToken.isSessionValid()) {
                UsersAPI usersAPI=new UsersAPI(AppContext.getInstance(),WBAPP_KEY,mAccessToken);
                // The uid must be numeric, because UsersAPI.show takes a long id.
                long l = Long.parseLong(uid);


                usersAPI.show(l,new SinaRequestListener(activity));
                // Stores the token so that logout can read it back through AccessTokenKeeper.
                AccessTokenKeeper.writeAccessToken(AppContext.getInstance(), mAccessToken);

            } else {
                // 当您注册的应用程序签名不正确时，就会收到错误Code，请确保签名正确
                String code = values.getString("code");
            }
        }


        @Override
        public void onWeiboException(WeiboException e) {
            T.show(AppContext.getInstance(),"微博异常", 1,2);
        }

        @Override
        public void onCancel() {
            T.show(AppContext.getInstance(),"取消授权", 1,2);
        }
    }

    /**
     * Reads idstr, name and avatar_hd from the Weibo profile JSON, logs out of Weibo, and then
     * sends the bind request with wb_id and wb_token.
     */
    class SinaRequestListener implements RequestListener {
        private Activity mActivity;

        public SinaRequestListener(Activity activity){
            this.mActivity=activity;
        }

        @Override
        public void onComplete(String response) {
             // A failure in the lookups below is caught and printed, and no bind request is sent.
             cn.melrario.openx.adapter.com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            try {
                String idstr = jsonObject.getString("idstr");
                String name = jsonObject.getString("name");
                String avatar_hd = jsonObject.getString("avatar_hd");
                wb_id=idstr;
                wb_name=name;
                wb_img=avatar_hd;
                logout(SocialActivity.this);
                bandWB();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            T.show(AppContext.getInstance(),"获取失败", 1,2);
        }
    }

    /**
     * AuthInfo and SsoHandler are created once and reused on later taps, but a fresh AuthListener
     * is made each time.
     */
    public void Weibologin(Activity activity) {
        mActivity = activity;
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(AppContext.getInstance(), WBAPP_KEY, REDIRECT_URL, null);
        }
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        }

        mAuthListener = new AuthListener(mActivity);

        // Uses the installed Weibo client for SSO when it is found; otherwise web authorisation is
        // used.
        if (isWeiboInstalled(mActivity)) {
            mSsoHandler.authorizeClientSso(mAuthListener);
        } else {
            mSsoHandler.authorizeWeb(mAuthListener);
        }
    }
    /**
     * Fills only the two Weibo slots of the request; the QQ and WeChat slots are null.
     */
    public void bandWB() {
        String user_token  = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");

        //接口
        final bingdingPassportSNSService dingPassportSNSService = new bingdingPassportSNSService(
                AESHelper.encrypt(mUser.getUserId()),AESHelper.encrypt(mUser.getPhone()),user_token,null,null,null,null,
                null,null,wb_id,wb_token);
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(dingPassportSNSService);
        showLoadingDlg("绑定中");
    }

    //微博注销
    public void logout(Activity activity) {
        mActivity = activity;
        // Revokes the token stored by AuthListener. mAccessToken is cleared when the reply has
        // result "true", or when it has error_code "21317". An empty reply changes nothing.
        new LogoutAPI(mActivity, WBAPP_KEY, AccessTokenKeeper.readAccessToken(mActivity))
                .logout(new RequestListener() {
                    @Override
                    public void onComplete(String response) {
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
                        T.show(AppContext.getInstance(),"注销失败", 1,2);
                    }
                });
    }
    /**
     * Scans every installed package and compares its lowercased name, using Locale.ENGLISH for a
     * stable result. It returns false if the PackageManager is null or no name matches.
     */
    public static boolean isWeiboInstalled(@NonNull Activity context) {
        boolean installed = false;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm != null) {
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                String name = info.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(name)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo client SSO returns through this activity result, so it must be forwarded to
        // the SsoHandler for AuthListener to be called.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers String events to this method on the main thread. A "wx_callback" string is
     * matched but triggers no action.
     */
    public void onEventMainThread(String mString) {
        if (mString != null) {
            if (mString.equals("wx_callback")) {}
        }
    }
}
