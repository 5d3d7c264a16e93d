/*
 * Shows a fixed web link inside a WebView, with a progress bar, a tap-to-reload error overlay, and
 * a day or night look read from shared preferences. onCreateView builds the view once; initView
 * then configures the WebView, which loads the link through loadUrl. loadUrl adds user and client
 * query parameters to recognised moment links and keeps a day URL and a night URL, recording which
 * one is showing in nightIndex. onResume compares the stored mode with nightIndex and either
 * reloads the other URL or calls a page script. The page calls back through a JavaScript bridge
 * that opens links in a detail activity or an external viewer.
 */
package com.melrario.news.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.H5FindDetailActivity;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 阅读页面
 */
public class MainTabReadFragment extends BaseCtrlFragment {
    private WebView mWebView;//网页
    private View mView;//findVIew
    private ProgressBar mProgressBar;//webview加载进度条
    private View findError;//点击重新加载的图片
    private TextView find_title_bg_tv;//发现标题
    private boolean isNight;//是否为夜间模式
    private ImageView mDefaultBackroundErrorImage;
    private RelativeLayout find_title_bg;
    /**
     * Start page; every load in this fragment and the reload overlay use it.
     */
    private String findLink= "https://www.cnepaper.com/h5/lyrb";
    private long timeout = 10000;
    private Timer timer;
    /**
     * Set to true when any page finishes and never cleared, so onResume only calls the page script
     * after at least one load has completed.
     */
    private boolean isFinished;
    /**
     * Makes the reload overlay visible when it gets a message whose what is 1; any other message
     * only reaches the base handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                findError.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    private ContentDigestVo mDigest;
    private String mUserId;
    private String mAppVersion;
    /**
     * Share flag passed to the detail activity; it falls back to "1" when the bridge call has no
     * shareFlag.
     */
    private String mShareFlag="1";
    private String mH5link="";
    private String mCommentId;
    private String mCommentType;
    private FragmentActivity activity;
    /**
     * Which URL variant was last loaded: -1 before any load, 0 for the day URL, 1 for the night
     * URL.
     */
    private int nightIndex = -1;
    /**
     * Both variants are rebuilt on every loadUrl, so switching mode reloads the same page without
     * rebuilding the query parameters.
     */
    private String dayFindUrl, nightFindUrl;
    private LinearLayout drawer_layout;

    @Override
    protected void initView(View rootView) {
        // Reads views from mView instead of rootView; onCreateView passes mView, so both refer to
        // the same view.
        drawer_layout = (LinearLayout)mView.findViewById( R.id.drawer_layout);
        findError = mView.findViewById(R.id.find_error);
        mDefaultBackroundErrorImage = (ImageView) mView.findViewById(R.id.default_background_image_error);

        initProgressBar();
        initWebView();
        // Tapping the overlay reloads the start page and hides the overlay.
        findError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(findLink);
                findError.setVisibility(View.GONE);
            }
        });
        super.initView(rootView);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };
    /**
     * @describe 初始化view
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The mode is read before the view check, so a cached view still gets the current value.
        isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);
        // The view is inflated and the WebView set up only once; later calls return the cached
        // mView with the page already loaded.
        if (mView == null) {
            /*此处不能写成View rootView*/
            mView = inflater.inflate(R.layout.activity_read_paper, container, false);
            find_title_bg = (RelativeLayout) mView.findViewById(R.id.find_title_bg);
            find_title_bg_tv = (TextView) mView.findViewById(R.id.find_title_bg_tv);
            initView(mView);
            updateDayAndNight();
        }
        return mView;
    }
    /**
     * @describe 设置夜间模式
     */
    public void updateDayAndNight() {
        // Needs every view below to be found already, so it can run only after initView.
        if (isNight) {
            find_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
            find_title_bg_tv.setTextColor(0xff7e7e7e);
            mWebView.setBackgroundResource(R.color.white_night);
            mDefaultBackroundErrorImage.setImageResource(R.drawable.reload_night);
            drawer_layout.setBackgroundResource(R.drawable.image_holder_vision_background_night);
        } else {
            find_title_bg.setBackgroundResource(R.drawable.main_news_header_bg);
            find_title_bg_tv.setTextColor(0xffffffff);
            mWebView.setBackgroundResource(R.color.white);
            mDefaultBackroundErrorImage.setImageResource(R.drawable.reload);
            drawer_layout.setBackgroundResource(R.drawable.image_holder_vision_background);
        }
    }
    public void initData() {
        activity=getActivity();
        // Re-reads the user when the id is empty or is the tourist id, so a user who logs in later
        // is picked up on the next load.
        if (mUserId == null || TextUtils.isEmpty(mUserId) || UserManager.TOURIST_ID.equals(mUserId)) {
            //获取用户id
            User user = Config.getInstance().getUser(activity);
            if (user != null) {
                mUserId = user.getUserId();
            } else {
                mUserId = "";
            }
        }
        //获取客户端版本号
        if (mAppVersion == null) {
            // The version name is read once and cached for the life of the fragment.
            mAppVersion = AppUtils.getVersionName(AppContext.getInstance());
        }
    }

    /**
     * @describe 初始化进度
     */
    private void initProgressBar() {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
    }
    /**
     * @describe 初始化webview
     */
    public void initWebView() {
        mWebView = (WebView) mView.findViewById(R.id.find_webview);
        // JavaScript must be on for the page to run its scripts and reach the jsBridge interface
        // added at the end of this method.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets a secure page load some insecure
            // content instead of blocking all of it.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        //支持内容重新布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置webview推荐使用的窗口
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // With overview mode, the wide viewport lets the WebView zoom out so a wide page fits the
        // screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setInitialScale(1);
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截url 处理跳转
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL in place; only links ending in
                // ".apk" go to an external viewer and return true.
                boolean isLoadedUrl = false;
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    isLoadedUrl = true;
                }
                return isLoadedUrl;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page shows the progress bar, hides the overlay and replaces any running
                // timer.
                mProgressBar.setVisibility(View.VISIBLE);
                findError.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cancels and clears the timer so a finished page leaves none behind.
                isFinished = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On Android M and later the request-based overload below handles errors; its
                // super call passes main-frame errors on to this method, so returning here stops
                // the toast from showing twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                findError.setVisibility(View.VISIBLE);
                T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
                L.d(description + "----------------------------by findView");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Runs for any failed request on Android M and later, including sub-resources, and
                // shows the overlay and a toast each time.
                findError.setVisibility(View.VISIBLE);
                T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
                L.d(error.toString() + "----------------------------by findView");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error responses are only logged; the page stays visible and no overlay
                // appears.
                L.d(errorResponse.toString() + "----------------------------by findView");
            }

            // Cancelling stops the load, so a page with a bad certificate is never shown, and this
            // method shows no overlay or toast.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }
        });

        // Each download is handed to whatever app handles the URL instead of being saved by the
        // WebView.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress step and hidden at 100, which also covers
                // pages for which onPageFinished fires late.
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page's scripts reach FindWebInterface under the name jsBridge.
        mWebView.addJavascriptInterface(new FindWebInterface(), "jsBridge");
        loadUrl(findLink);
    }
    /**
     * @describe 为webview加载链接地址
     */
   private void loadUrl(String surl) {
        // Refreshes the user id and version before the URL is built, so each load uses current
        // values.
        initData();
        if (surl == null || TextUtils.isEmpty(surl)) {
            return;
        }
        try {
            String vip_ads_url = surl;
            boolean isMomentUrl = false;
            // A URL counts as a moment link if it starts with any prefix in
            // Constant.VALID_MOMENT_URL_PREFIX; other URLs get no user or client parameters.
            for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
                if (vip_ads_url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
                    isMomentUrl = true;
                    break;
                }
            }
            //为moment链接追加用户与客户端参数
            if (isMomentUrl) {
                // When not logged in, the tourist id is used, so userid is still sent; it is
                // omitted only if the stored user's id is empty.
                boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
                if (!status) {
                    mUserId = UserManager.TOURIST_ID;
                }
                int index = vip_ads_url.indexOf("?");
                if (-1 == index) {
                    if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
                        vip_ads_url += "?ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion +
                                "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    } else {
                        vip_ads_url += "?ostype=android&" + "appversion=" + mAppVersion +
                                "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    }
                } else {
                    if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
                        vip_ads_url += "&ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion +
                                "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    } else {
                        vip_ads_url += "&ostype=android&" + "appversion=" + mAppVersion +
                                "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
                    }

                }
                // The token is appended even when empty, giving "&pptoken=".
                String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
                vip_ads_url += "&pptoken=" + token;
            }
            dayFindUrl = vip_ads_url;
            nightFindUrl = vip_ads_url + (vip_ads_url.contains("?") ? "&" : "?") + "isNight=1";
            if (isNight) {
                vip_ads_url = nightFindUrl;
                nightIndex = 1;
            } else {
                nightIndex = 0;
            }
            mWebView.loadUrl(vip_ads_url);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or loading the URL switches the fragment to its default
            // error background.
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The mode may have changed while the fragment was hidden, so it is read again on every
        // resume.
        isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);
        updateDayAndNight();
        if (isNight) {
            // The variant for the current mode is already loaded, so only the page script runs and
            // there is no reload; before any load (nightIndex -1) nothing happens.
            if (nightIndex == 1) {
                if (mWebView != null && isFinished) {
                    mWebView.loadUrl("javascript:resetImgPosition()");
                }
            } else if (mWebView != null && nightIndex != -1 && nightFindUrl != null && !TextUtils.isEmpty(nightFindUrl)) {
                mWebView.loadUrl(nightFindUrl);
                nightIndex = 1;
            }
        } else {
            if (nightIndex == 0) {
                if (mWebView != null && isFinished) {
                    mWebView.loadUrl("javascript:resetImgPosition()");
                }
            } else if (mWebView != null && nightIndex != -1 && dayFindUrl != null && !TextUtils.isEmpty(dayFindUrl)) {
                mWebView.loadUrl(dayFindUrl);
                nightIndex = 0;
            }
        }
    }
    /**
     * The WebView calls these methods on a background thread, not the UI thread.
     */
    final class FindWebInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            return "FindWebInterface";
        }

        @JavascriptInterface
        public void postNotification(final String function, final String params) {
            // The bridge call runs on a background thread, so the work is moved to the UI thread,
            // where starting activities and changing fields is allowed.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the "openH5Link" function is handled; any other name is ignored.
                    if ("openH5Link".equals(function)) {
                        L.i(params.toString());
                        try {
                            JSONObject json = new JSONObject(params);
                            // A params object without "h5Link" throws a JSONException, which is
                            // printed, and nothing opens.
                            String h5link = json.getString("h5Link");
                            if (json.has("shareFlag")) {
                                mShareFlag = json.getString("shareFlag");
                            }else{
                                mShareFlag = "1";
                            }
                            mH5link=h5link;
                            // Links ending in ".apk" go to an external viewer just as in
                            // shouldOverrideUrlLoading; any other link opens in
                            // H5FindDetailActivity.
                            if (mH5link.endsWith(".apk")) {
                                Uri uri = Uri.parse(mH5link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                // The link is passed under both "url" and "h5link", together with
                                // the user id, version and share flag.
                                Intent intent = new Intent(getContext(), H5FindDetailActivity.class);
                                intent.putExtra("url", h5link);
                                intent.putExtra("userid", mUserId);
                                intent.putExtra("version", mAppVersion);
                                intent.putExtra("h5link", mH5link);
                                intent.putExtra("shareFlag", mShareFlag);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
