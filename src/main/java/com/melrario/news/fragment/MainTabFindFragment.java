/*
 * Hosts a discovery page in a WebView inside a fragment that switches between day and night
 * styling. loadUrl builds the address, adding query parameters for user, app version, device id
 * and token when the URL matches a moment prefix, then stores day and night variants and loads the
 * one for the current mode. onResume compares the stored mode flag with the page that was loaded,
 * reloading the other variant or calling the page's resetImgPosition script. Pages call back
 * through a JavaScript bridge whose openH5Link message opens either an APK link or a detail
 * activity.
 */
package com.melrario.news.fragment;

import android.annotation.TargetApi;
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
 * Error, progress and reload UI are driven by WebView client callbacks; the cached root view keeps
 * setup to a single run per fragment instance.
 */
public class MainTabFindFragment extends BaseCtrlFragment {

  private WebView mWebView;

  private ProgressBar mProgressBar;

  private String mUserId;

  private String mAppVersion;

  private FragmentActivity activity;

  private String mCommentId;

  private String mCommentType;

  private ContentDigestVo mDigest;

  private LinearLayout drawer_layout;

  private String findLink = "https://news.example/discovery/index.html";

  private long timeout = 10 * 1000;

  private Timer timer;

  /**
   * A message with what == 1 reveals the retry view; other messages are passed to the default
   * handling.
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

  private ImageView mDefaultBackroundErrorImage;

  private View findError;

  /**
   * Share flag sent to the detail page; "1" when the bridge message has no shareFlag key.
   */
  private String mShareFlag = "1";

  private String mH5link = "";

  /**
   * Which variant the WebView last loaded: -1 before any load, 0 for dayFindUrl, 1 for
   * nightFindUrl; onResume uses it to decide whether to reload.
   */
  private int nightIndex = -1;


  /**
   * Set to true by onPageFinished and not cleared here, so it only marks that some page has
   * finished since creation.
   */
  private boolean isFinished = false;

  /**
   * Full URL of the last load without the night flag; nightFindUrl is the same URL with isNight=1
   * appended.
   */
  private String dayFindUrl;

  private String nightFindUrl;

  /**
   * 初始化View
   */
  @Override protected void initView(View rootView) {
    // Views are looked up on mView, which onCreateView assigns before calling this method.
    drawer_layout = (LinearLayout) mView.findViewById(R.id.drawer_layout);
    findError = mView.findViewById(R.id.find_error);
    mDefaultBackroundErrorImage = (ImageView) mView.findViewById(R.id.default_background_image_error);
    initProgressBar();
    // initWebView needs the progress bar and findError, because its callbacks use both and it
    // starts the first load at once.
    initWebView();

    findError.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the retry view reloads the default page from scratch, re-running the parameter
        // building in loadUrl.
        loadUrl(findLink);
        findError.setVisibility(View.GONE);
      }
    });
    super.initView(rootView);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  private RelativeLayout find_title_bg;
  private boolean isNight;
  private View mView;
  private TextView find_title_bg_tv;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);
    // The inflated view is cached, so a recreated view hierarchy reuses it and setup runs only
    // once per fragment instance.
    if (mView == null) {
      mView = inflater.inflate(R.layout.activity_find, container, false);
      find_title_bg = (RelativeLayout) mView.findViewById(R.id.find_title_bg);
      find_title_bg_tv = (TextView) mView.findViewById(R.id.find_title_bg_tv);
      initView(mView);
      // Runs after initView, because it styles mWebView and the error image that initView looks
      // up.
      updateDayAndNight();
    }
    return mView;
  }

  /**
   * Applies the current isNight value to the header, WebView background, retry image and
   * container; it does not reload the page.
   */
  public void updateDayAndNight() {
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

  /**
   * 初始化数据
   */
  public void initData() {
    activity = getActivity();
    // Null means not yet resolved; an empty string marks no signed-in user, so the lookup is not
    // repeated on later calls.
    if (mUserId == null) {
      User user = Config.getInstance().getUser(activity);
      if (user != null) {
        mUserId = user.getUserId();
      } else {
        mUserId = "";
      }
    }

    if (mAppVersion == null) {
      mAppVersion = AppUtils.getVersionName(AppContext.getInstance());
    }
  }

  private void initProgressBar() {
    mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);

    mProgressBar.setMax(100);
    mProgressBar.setProgress(0);
  }

  public void initWebView() {
    mWebView = (WebView) mView.findViewById(R.id.find_webview);
    WebSettings s = mWebView.getSettings();
    s.setJavaScriptEnabled(true);
    s.setSupportZoom(true);
    if (Build.VERSION.SDK_INT >= 21) {
      // From API 21 this mode lets an HTTPS page load some HTTP subresources.
      mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only links ending in .apk leave the app, through an ACTION_VIEW intent; returning true
        // for every URL means the WebView itself never navigates on these calls.
        if (url.endsWith(".apk")) {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        }
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mProgressBar.setVisibility(View.VISIBLE);
        findError.setVisibility(View.GONE);
        if (timer != null) {
          timer.cancel();
        }
        // A fresh Timer replaces any earlier one on each page start.
        timer = new Timer();

        super.onPageStarted(view, url, favicon);
      }

      @Override public void onPageFinished(WebView view, String url) {
        mProgressBar.setVisibility(View.GONE);
        isFinished = true;
        super.onPageFinished(view, url);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 the request-based overload below reports errors, so this one returns early
        // to avoid showing the retry view and toast twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return;
        }
        findError.setVisibility(View.VISIBLE);
        T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
        L.d(description + "----------------------------by findView");
      }

      @TargetApi(Build.VERSION_CODES.M)
      @Override public void onReceivedError(WebView view, WebResourceRequest request,
          WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload can fire for subresource requests too, so one failed image or script also
        // shows the retry view.
        findError.setVisibility(View.VISIBLE);
        T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
        L.d(error.toString() + "----------------------------by findView");

      }

      @TargetApi(Build.VERSION_CODES.M)
      @Override public void onReceivedHttpError(WebView view, WebResourceRequest request,
          WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        findError.setVisibility(View.VISIBLE);
        T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
        L.d(errorResponse.toString() + "----------------------------by findView");
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Do not load pages whose certificate failed validation
        handler.cancel();
      }
    });

    mWebView.setDownloadListener(new DownloadListener() {

      @Override public void onDownloadStart(String url, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {
        // Downloads the WebView can't render are handed to another app through an ACTION_VIEW
        // intent.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        mProgressBar.setProgress(newProgress);
        mProgressBar.setVisibility(View.VISIBLE);
        // Progress runs 0 to 100; the bar stays visible until it reaches 100.
        if (newProgress == 100) {
          mProgressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
      }
    });
    // Pages reach FindWebInterface as window.jsBridge.
    mWebView.addJavascriptInterface(new FindWebInterface(), "jsBridge");
    loadUrl(findLink);
  }

  private void loadUrl(String surl) {
    // Resolves mUserId and mAppVersion first, since the moment parameters below use them.
    initData();
    String url = surl;
    if (url == null || TextUtils.isEmpty(url)) {
      return;
    }

    try {
      boolean isMomentUrl = false;
      for (String validUrl : Constant.VALID_MOMENT_URL_PREFIX) {
        if (url.startsWith(validUrl)) {
          isMomentUrl = true;
          break;
        }
      }

      // Moment URLs get identifying parameters. Signed out, the tourist id is used. Signed in but
      // still holding the tourist id, the id is cleared and initData reloads the real user.
      if (isMomentUrl) {
        boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status",
                false);
        if (!status){
          mUserId = UserManager.TOURIST_ID;
        } else if (UserManager.TOURIST_ID.equals(mUserId)) {
          mUserId = null;
          initData();
        }

        int index = url.indexOf("?");
        if (-1 == index) {
          // An empty or null id drops the userid parameter, but the version and uuid are still
          // sent.
          if (mUserId == null || TextUtils.isEmpty(mUserId)) {
            url = url + "?ostype=android&appversion=" + mAppVersion + "&uuid="
                + AESHelper.encrypt(AppUtils.getGuid());
          } else {
            url = url + "?ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
                + AESHelper.encrypt(AppUtils.getGuid());
          }
        } else {
          if (mUserId == null || TextUtils.isEmpty(mUserId)) {
            url = url + "&ostype=android&appversion=" + mAppVersion + "&uuid=" + AESHelper.encrypt(
                AppUtils.getGuid());
          } else {
            url = url + "&ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
                + AESHelper.encrypt(AppUtils.getGuid());
          }
        }

        String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
        url = url + "&pptoken=" + token;
      }
      dayFindUrl = url;
      nightFindUrl = url + (url.contains("?") ? "&" : "?") + "isNight=1";
      if (isNight){
        url = nightFindUrl;
         nightIndex = 1;
      }else{
        nightIndex = 0;
      }
      mWebView.loadUrl(url);
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception while building or loading the URL switches the fragment to its default error
      // background.
      showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The night setting is re-read on each resume, since it may have changed elsewhere while this
    // fragment was hidden.
    isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);
    updateDayAndNight();
    if (isNight){
      // The loaded variant already matches night mode, so the page only re-runs resetImgPosition,
      // and only once a page has finished loading.
      if (nightIndex == 1){
        if (mWebView!=null&&isFinished) {
          mWebView.loadUrl("javascript:resetImgPosition()");
        }
      }else{
        // nightIndex != -1 makes sure loadUrl has run and stored both variants before one is
        // reloaded here.
        if (mWebView!=null&&nightIndex!=-1&&nightFindUrl!=null&&!TextUtils.isEmpty(nightFindUrl)){
          mWebView.loadUrl(nightFindUrl);
          nightIndex = 1;
        }
      }
    }else{
      if (nightIndex == 0){
        if (mWebView!=null&&isFinished) {
          mWebView.loadUrl("javascript:resetImgPosition()");
        }
      }else{
        if (mWebView!=null&&nightIndex!=-1&&dayFindUrl!=null&&!TextUtils.isEmpty(dayFindUrl)){
          mWebView.loadUrl(dayFindUrl);
          nightIndex = 0;
        }
      }
    }
  }

  /**
   * Its methods are invoked from page JavaScript, off the UI thread.
   */
  final class FindWebInterface {

    FindWebInterface() {
    }

    @Override
    @JavascriptInterface
    public String toString() {
      return "FindWebInterface";
    }

    @JavascriptInterface
    public void postNotification(final String function, final String params) {
      // Work is posted to the UI thread because starting activities and touching fields must
      // happen there; getActivity() is null if the fragment is detached.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Only openH5Link is handled; other function names are ignored.
          if ("openH5Link".equals(function)) {
            // 调转到详细网页页面
            L.i(params.toString());
            JSONObject json = null;
            try {
              json = new JSONObject(params);


              String h5link = "";

              // getString throws JSONException when h5Link is missing or params isn't valid JSON;
              // the catch below logs it and nothing opens.
              h5link = json.getString("h5Link");

              // The check looks for a "shareFlag" key in the parsed object; if it is not there, the
              // flag defaults to "1".
              if (json.has("shareFlag")) {
                mShareFlag = json.getString("shareFlag");
              } else {
                mShareFlag = "1";
              }

              mH5link = h5link;

              // APK links go to an ACTION_VIEW intent and skip the detail activity.
              if(mH5link.endsWith(".apk")){
                Uri uri = Uri.parse(mH5link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
              }

              Intent intent = new Intent(getContext(), H5FindDetailActivity.class);
              // Both the url and h5link extras carry the same link; the detail activity also gets
              // the user id, app version and share flag resolved here.
              intent.putExtra("url", h5link);
              intent.putExtra("userid", mUserId);
              intent.putExtra("version", mAppVersion);
              intent.putExtra("h5link", mH5link);
              intent.putExtra("shareFlag", mShareFlag);
              startActivity(intent);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      });
    }
  }


}
