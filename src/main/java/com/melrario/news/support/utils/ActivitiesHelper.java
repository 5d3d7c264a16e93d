/*
 * Connects JavaScript on an activity web page to native sharing. init enables JavaScript and, for
 * type "activity_share", registers a WeiXinShareInterface as "jsBridge". The page calls
 * postNotification; share functions parse JSON into shared fields, obtain the image and call
 * MobileShare. mShareCallback then starts two background services whose results reach mHandler.
 * The mActivityId to mIsUpdate fields are shared between a share request and its later callbacks,
 * so a newer request overwrites what an earlier one will report. Notifications that match no share
 * function go to a lazily created NewsCommentHelper when a comment callback was supplied.
 */
package com.melrario.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.net.api.InsertActivitiyService;
import com.melrario.news.net.api.ShareContentLogService;
import com.melrario.news.support.utils.okhttputils.callback.ResultCallback;
import com.melrario.news.support.utils.okhttputils.request.OkHttpRequest;
import com.squareup.okhttp.Request;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivitiesHelper
 *
 * Description: 活动页面js底层支持
 *
 */
public class ActivitiesHelper {
    private static final String TAG = "ActivitiesHelper";

    private Activity mActivity;
    private WebView mWebView;
    private String mActType;
    private Handler mHandler;
    private NewsCommentHelper mNewsCommentHelper;

    private String mActivityId;
    private String mTitle;
    private String mShareUrl;
    private String mDesc;
    private String mImgUrl;
    private String mPhone;
    private String mIsUpdate;

    private NewsCommentHelper.Callback mCommentHelperCallback;


    /**
     * init runs from here. If the type, activity or web view is null, init returns early, leaving
     * mHandler null and registering no bridge.
     */
    public ActivitiesHelper(Activity activity, WebView webView, String actType,
                            NewsCommentHelper.Callback callback) {
        mActivity = activity;
        mWebView = webView;
        mActType = actType;
        mCommentHelperCallback = callback;
        init();
    }

    /**
     * Created on the first notification that no share branch handles, then reused for later ones.
     */
    private NewsCommentHelper getNewsCommentHelperInstance() {
        if (mNewsCommentHelper == null) {
            mNewsCommentHelper = new NewsCommentHelper(mActivity, mWebView, mCommentHelperCallback);
        }
        return mNewsCommentHelper;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (mActType == null || mActivity == null || mWebView == null) return;

        // Bound to the activity's main looper. The two services started in mShareCallback are
        // given this handler through setHandler, and messages 4130 and 4163 are matched here.
        mHandler = new Handler(mActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // 活动分享结果上报
                    case 4130:
                        InsertActivitiyService service1 = (InsertActivitiyService) msg.obj;
                        // The success toast needs both a completed operation and a true result;
                        // anything else is only logged.
                        if (service1.isOperationSuccess() && service1.getResult()) {
                            T.showShort(mActivity,"分享成功",1);
                        } else {
                            L.e("分享活动结果到服务器失败");
                        }
                        break;
                    // 分享日志上报
                    case 4163:
                        ShareContentLogService service2 = (ShareContentLogService) msg.obj;
                        if (service2.isOperationSuccess()) {
                            L.i("upload activity share log succeed.");
                        } else {
                            L.i("upload activity share log failed.");
                        }
                        break;

                }
            }
        };

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
        // LOAD_NO_CACHE makes the page load from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Other activity types still get JavaScript enabled but no jsBridge object.
        if ("activity_share".equals(mActType)) {
            mWebView.addJavascriptInterface(new WeiXinShareInterface(), "jsBridge");
        }
    }

    /**
     * 活动页面的js接口
     */
    final class WeiXinShareInterface {
        /**
         * Stays empty when no user is logged in, so the page then receives loadUserId('').
         */
        private String mUserId = "";

        WeiXinShareInterface() {
            // The user id is read once, when the bridge is created at init, not on each request.
            User user = Config.getInstance().getUser(AppContext.getInstance());
            if (user != null) {
                this.mUserId = user.getUserId();
            }

        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "WeiXinShareInterface";
        }

        @JavascriptInterface
        public void postNotification(final String function, final String params) {
            // WebView calls JavascriptInterface methods on a background thread, so all handling is
            // moved to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("WeixinJSShare".equals(function)) {
                        try {
                            L.i(params.toString());
                            // A missing key makes getString throw JSONException. That is caught
                            // and printed, and the share is silently dropped. The same holds for
                            // the other share branches.
                            JSONObject json = new JSONObject(params);

                            String activity_id = json.getString("activity_id");
                            String title = json.getString("title");
                            String link = json.getString("link");
                            String desc = json.getString("desc");
                            String img_url = json.getString("img_url");
                            String phoneNum = json.getString("phoneNum");
                            String is_update = json.getString("is_update");
                            // Passes share type 4 to MobileShare, while the friend and Weibo
                            // branches pass 2 and 1.
                            WeixinJSShare(activity_id, title, link, desc, img_url, phoneNum,
                                    is_update, 4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("RequestUserid".equals(function)) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // evaluateJavascript exists only from API 19, so older
                                    // versions run the script through loadUrl with the javascript:
                                    // scheme.
                                    if (Build.VERSION.SDK_INT < 19) {
                                        mWebView.loadUrl(
                                                "javascript:loadUserId('" + mUserId + "')");
                                    } else {
                                        mWebView.evaluateJavascript(
                                                "javascript:loadUserId('" + mUserId + "')", null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if ("WeixinFriendShare".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);

                            String activity_id = json.getString("activity_id");
                            String title = json.getString("title");
                            String link = json.getString("link");
                            String desc = json.getString("desc");
                            String img_url = json.getString("img_url");
                            String phoneNum = json.getString("phoneNum");
                            String is_update = json.getString("is_update");
                            WeixinJSShare(activity_id, title, link, desc, img_url, phoneNum,
                                    is_update, 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("SinaWeiboShare".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);

                            String activity_id = json.getString("activity_id");
                            String title = json.getString("title");
                            String link = json.getString("link");
                            String desc = json.getString("desc");
                            String img_url = json.getString("img_url");
                            String phoneNum = json.getString("phoneNum");
                            String is_update = json.getString("is_update");
                            // The link and a suffix are appended to the title. For example, title
                            // "A" and link "L" give "AL (分享自@示例新闻客户端)".
                            title = title + link + " (分享自@示例新闻客户端)";
                            WeixinJSShare(activity_id, title, link, desc, img_url, phoneNum,
                                    is_update, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("QQShare".equals(function)) {
                        try {
                            JSONObject json = new JSONObject(params);

                            // Unlike the other share branches, this one first downloads the image
                            // to storage. It stores its values in fields because
                            // stringResultCallback reads them when the download finishes.
                            mActivityId = json.getString("activity_id");
                            mTitle = json.getString("title");
                            mShareUrl = json.getString("link");
                            mDesc = json.getString("desc");
                            mImgUrl = json.getString("img_url");
                            // The normalized URL serves both as the download source and, through
                            // getFileName, as the saved file's name.
                            mImgUrl = ImageUrlUtils.getValidImageUrl(mImgUrl);

                            mPhone = json.getString("phoneNum");
                            mIsUpdate = json.getString("is_update");

                            // 启动下载任务
                            new OkHttpRequest.Builder()
                                    .url(mImgUrl)
                                    .destFileDir(AppUtils.getImageStoragePath())
                                    .destFileName(getFileName(mImgUrl))
                                    .download(stringResultCallback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mCommentHelperCallback != null) {
                        // 其余通知交给评论助手处理
                        getNewsCommentHelperInstance().postNotification(function, params);
                    }
                }
            });

        }

        /**
         * Also callable directly from the page. The fields are set first, and the share runs only
         * after the drawable loads asynchronously.
         */
        @JavascriptInterface
        public void WeixinJSShare(String activity_id, String title, String share_url, String desc,
                                  String img_url, String phone, String is_update, final int shareType) {
            mActivityId = activity_id;
            mTitle = title;
            mShareUrl = share_url;
            mDesc = desc;
            mImgUrl = img_url;
            mPhone = phone;
            mIsUpdate = is_update;

            DrawableManager.getInstance()
                    .loadDrawable(mActivity, "share_activity", img_url, false,
                            new DrawableManager.ImageCallback() {
                                @Override
                                public void imageLoaded(Object id, String imageUrl,
                                                        Drawable imageDrawable) {
                                    Bitmap bitmap =
                                            ((BitmapDrawable) imageDrawable).getBitmap();
                                    // 在主线程中分享
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // mTitle, mDesc and mShareUrl are read when this runs,
                                            // not when the load started. A share request arriving
                                            // in between changes what is shared.
                                            MobileShare
                                                    .share(mActivity, mTitle, mDesc, bitmap,
                                                            mShareUrl, mShareCallback,
                                                            shareType);
                                        }
                                    });

                                }

                                @Override
                                public void imageSaved(boolean success) {

                                }
                            });

        }

    }

    /**
     * Completion handler for the QQ image download started in postNotification.
     */
    private ResultCallback<String> stringResultCallback = new ResultCallback<String>() {

        @Override
        public void onError(Request request, Exception e) {
            // On failure, a toast is shown only while the activity is still open.
            L.e("ActivitiesHelper download image failed");

            // 下载失败
            if (mActivity != null && !mActivity.isFinishing())
                T.showShort(mActivity,"分享失败",0);
        }

        @Override
        public void onResponse(String response) {
            L.e("ActivitiesHelper onResponse , response = " + response);// 得到服务端返回结果

            if (mActivity == null || !mActivity.isFinishing()) {
                // 启动分享到QQ空间
                String url = AppUtils.getImageStoragePath() + getFileName(mImgUrl);
                // The local path is rebuilt from the same storage directory and getFileName used
                // for the download, so it points at the saved file. It is shared with type 6.
                MobileShare.shareToQQ(mActivity, mTitle, url, mShareUrl, mShareCallback,
                        6);
            }

        }

        @Override
        public void inProgress(float progress) {

        }
    };

    /**
     * Both share paths use this callback, and code 0 counts as success. Any other code shows the
     * failure toast.
     */
    protected IShareCallback mShareCallback = new IShareCallback() {

        @Override
        public void onShareCallback(int code, String errMsg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {

                        // The user is read again at callback time, so a logout between sharing and
                        // the callback skips both reports.
                        final User user = Config.getInstance().getUser(AppContext.getInstance());
                        if (user == null) {
                            L.e("ActivitiesHelper, user is null");
                        } else {
                            if ("1".equals(mIsUpdate)) {
                            }

                            // mActivityId and the user id must be decimal integer strings, because
                            // Integer.valueOf throws NumberFormatException otherwise.
                            InsertActivitiyService insertService =
                                    new InsertActivitiyService(Integer.valueOf(mActivityId),
                                            Integer.valueOf(user.getUserId()));
                            insertService.setHandler(mHandler);
                            // Each service runs on its own new thread.
                            new Thread(insertService).start();

                            // 上传分享信息到服务器
                            ShareContentLogService contentLogService =
                                    new ShareContentLogService(Integer.valueOf(mActivityId),
                                            "ACTIVITY", "SHARE_WXP");
                            contentLogService.setHandler(mHandler);
                            new Thread(contentLogService).start();
                        }

                    } else {
                        T.showShort(mActivity,"分享失败",0);

                    }

                }
            });


        }
    };

    /**
     * Returns the text after the last '/', for example ".../img/a.jpg" gives "a.jpg". With no '/',
     * startIndex is 0 and the whole URL is returned.
     */
    private String getFileName(String url) {
        int startIndex = url.lastIndexOf('/') + 1;
        if (startIndex == -1) return System.currentTimeMillis() + ".jpeg";
        return url.substring(startIndex);
    }
}
