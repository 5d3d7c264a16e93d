/*
 * A fragment that shows a web page in a WebView, with a progress bar, a tap-to-retry error view
 * and day or night colours taken from the "isNight" preference. onCreateView inflates the layout
 * once and calls initView, which sets up the progress bar and WebView and starts the first load
 * through loadUrl. loadUrl refreshes the user id and app version, adds query parameters only to
 * URLs matching the moment prefixes, and keeps a day and a night variant. onResume compares
 * nightIndex with the current theme to reload the other variant or call a page script. A
 * JavaScript bridge lets the page open links in a detail activity.
 */
package com.melrario.news.fragment;

import android.annotation.SuppressLint;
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

public class MainTabZBFragment extends BaseCtrlFragment {

	/**
	 * Filled by initData from the stored user, or empty when there is none; loadUrl swaps it for
	 * the tourist id when the login_status preference is false.
	 */
	private String mUserId; // 用户编号
	private String mAppVersion;
	private WebView mWebView; // 界面布局
	private ContentDigestVo mDigest; // 点赞收藏相关
	private String mCommentId; // 当前数据的id
	private String mCommentType; // 当前数据类型

	private ProgressBar mProgressBar;
	private ImageView mDefaultBackroundErrorImage;//异常页图片
	private View mView;
	private View findError;//异常视图

	private LinearLayout drawer_layout;//异常页背景
	private RelativeLayout find_title_bg; // 头部渐变背景
	private TextView find_title_bg_tv;//头部标题

	/**
	 * Re-read from preferences in onCreateView and again in each onResume, so a theme change made
	 * elsewhere shows up when the fragment returns.
	 */
	private boolean isNight;

	/**
	 * Both are set by loadUrl just before a load; the night URL is the day URL with "&isNight=1"
	 * appended.
	 */
	private String dayFindUrl;
	private String nightFindUrl;

	private FragmentActivity activity;
	/**
	 * Replaced on every page start, and the previous one is cancelled first, so at most one timer
	 * is held.
	 */
	private Timer timer;

	/**
	 * 设置加载连接
	 */
	private String findLink = "https://www.vyuan8.com/vyuan/plugin.php?id=vyuan_zhibo&mod=openlistV&zhibo_pid=2210";

	/**
	 * 网络超时时间(10秒)
	 */
	private long timeout = 10 * 1000;


	/**
	 * Reads from mView, so it must run after onCreateView has inflated it. The progress bar and
	 * error view are set up before initWebView because initWebView starts the first load and its
	 * callbacks touch both.
	 */
	@Override
	protected void initView(View rootView) {
		drawer_layout = mView.findViewById(R.id.drawer_layout);
		findError = mView.findViewById(R.id.find_error);
		mDefaultBackroundErrorImage = (ImageView) mView.findViewById(R.id.default_background_image_error);
		initProgressBar();
		initWebView();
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
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Read before inflating so that updateDayAndNight, called right after initView, applies
		// the saved theme on the first pass.
		isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);

		// The view is inflated only once; later calls return the cached tree, so the WebView keeps
		// its loaded page when the fragment's view is recreated.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_zhibo, container, false);
			find_title_bg = mView.findViewById(R.id.find_title_bg);
			find_title_bg_tv = mView.findViewById(R.id.find_title_bg_tv);
			initView(mView);
			updateDayAndNight();
		}
		return mView;
	}

	/**
	 * Uses fields set in onCreateView and initView, so it must not run before the first
	 * onCreateView.
	 */
	public void updateDayAndNight() {
		if (isNight) {
			find_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
			find_title_bg_tv.setTextColor(0xFF7E7E7E);// 文字颜色由白色变成灰色
			mWebView.setBackgroundResource(R.color.white_night);
			mDefaultBackroundErrorImage.setImageResource(R.drawable.reload_night);
			drawer_layout.setBackgroundResource(R.drawable.image_holder_vision_background_night);

		} else {

			find_title_bg.setBackgroundResource(R.drawable.main_news_header_bg);
			find_title_bg_tv.setTextColor(0xFFFFFFFF);// 文字颜色由灰色变成白色
			mWebView.setBackgroundResource(R.color.white);
			mDefaultBackroundErrorImage.setImageResource(R.drawable.reload);
			drawer_layout.setBackgroundResource(R.drawable.image_holder_vision_background);

		}

	}

	public void initData() {
		activity = getActivity();

		// The user is looked up again while the id is unset or still the tourist id, so a user who
		// has since logged in is picked up on the next load.
		if(mUserId == null || UserManager.TOURIST_ID.equals(mUserId)){
			User user = Config.getInstance().getUser(activity);
			if(user != null)
				mUserId = user.getUserId();
			else
				mUserId = "";
		}
		if(mAppVersion == null){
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
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setSupportZoom(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links ending in ".apk" go to an external ACTION_VIEW handler, and returning true
				// stops the WebView from loading them. Any other URL returns false and loads in
				// place.
				if (url.endsWith(".apk")) {
					// downloader
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				return false;
			}

			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                findError.setVisibility(View.GONE);
				// Cancelling before replacing keeps an earlier page's timer from staying alive
				// after a new page starts.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
                super.onPageStarted(view, url, favicon);
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				// onResume checks this flag before calling resetImgPosition, so the page script
				// only runs once a page has finished.
				isFinished = true;
				super.onPageFinished(view, url);
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// From Android M on, the request-based overload below also fires, so returning
				// here keeps a failure from being handled twice.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}
				findError.setVisibility(View.VISIBLE);
				T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
				L.d(description+"----------------------------by findView");
			}
			
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failed sub-resources such as images are ignored; only a failed main document
				// shows the error view and the toast.
				if (!request.isForMainFrame()) {
					return;
				}
				findError.setVisibility(View.VISIBLE);
				T.showShort(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT);
				L.d(error.toString()+"----------------------------by findView");
			}
			
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				// HTTP error statuses are only logged; they do not show the error view.
				L.d(errorResponse.toString()+"----------------------------by findView");
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});

		// Every download the page starts is handed to an external ACTION_VIEW handler instead of
		// being fetched by the WebView.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// downloader
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar's max is 100 (set in initProgressBar), so it stays visible while loading
				// and hides once progress reaches 100.
				mProgressBar.setProgress(newProgress);// 设置进度值
				mProgressBar.setVisibility(View.VISIBLE);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Page scripts reach FindWebInterface as the global jsBridge; only its
		// @JavascriptInterface methods can be called.
		mWebView.addJavascriptInterface(new FindWebInterface(), "jsBridge");

		// Loading happens last so every client and listener is attached before the first request.
		loadUrl(findLink);// 加载地址
	}

	/**
	 * Does nothing on a null or empty URL. Any exception while building the URL or starting the
	 * load shows the default error background instead of loading.
	 */
	private void loadUrl(String findLink1) {
		initData();
		String url = findLink1;
		if (url != null && !TextUtils.isEmpty(url)) {
			try {
				boolean isMomentUrl = false;
				// Parameters are added only when the URL starts with one of the listed prefixes;
				// any other URL loads unchanged apart from the night suffix.
				for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
					if (url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
						isMomentUrl = true;
						break;
					}
				}
				if (isMomentUrl) {// 当且仅当属于发现模块跳转链接时 才应该拼接参数
					boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if (!status) {
						mUserId = UserManager.TOURIST_ID;
					}
					int index = url.indexOf("?");
					if (-1 == index) {
						if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
							url = url + "?ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						} else {
							url = url + "?ostype=android&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						}

					} else {
						if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
							url = url + "&ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						} else {
							url = url + "&ostype=android&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						}
					}
					// The token defaults to "" when none is stored, so the URL then ends in
					// "&pptoken=".
					String userToken = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");

					url = url + "&pptoken=" + userToken;
				}
				// nightIndex records which variant was sent to the WebView: 0 for day, 1 for
				// night.
				dayFindUrl = url;
				nightFindUrl = url +"&isNight="+1;
				if (isNight) {
					url = nightFindUrl;
					nightIndex = 1;
				}else{
					nightIndex = 0;
				}
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				this.showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			}
		}
	}

	/**
	 * If the theme still matches nightIndex, the page only runs resetImgPosition. If it has
	 * changed, the other stored URL is loaded. For example, a page loaded in day mode (nightIndex
	 * 0) that comes back with isNight true loads nightFindUrl and sets nightIndex to 1. Nothing
	 * reloads while nightIndex is -1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isNight = (boolean) SPUtils.get(getActivity(), "isNight", false);
		updateDayAndNight();
		if (isNight) {
			if (nightIndex == 1) {
				if (mWebView != null && isFinished) {
					mWebView.loadUrl("javascript:resetImgPosition()");
				}
			} else {
				if (mWebView != null && nightIndex != -1) {
					if (nightFindUrl == null || TextUtils.isEmpty(nightFindUrl)) {
						return;
					}else{
						mWebView.loadUrl(nightFindUrl);
						nightIndex = 1;
					}
				}
			}
		} else {
			if (nightIndex == 0) {
				if (mWebView != null && isFinished) {
					mWebView.loadUrl("javascript:resetImgPosition()");
				}
			} else {
				if (mWebView != null && nightIndex != -1 ) {
					if (dayFindUrl == null || TextUtils.isEmpty(dayFindUrl)) {
						return;
					}else{
						mWebView.loadUrl(dayFindUrl);
						nightIndex = 0;
					}
				}
			}
		}
	}

	/**
	 * -1 means loadUrl has not yet loaded either variant; onResume skips reloading in that state.
	 */
	private int nightIndex = -1;
	// 是否访问成功
	private boolean isFinished = false;

	/**
	 * js和本地交互方法
	 * 
	 */
	final class FindWebInterface {
		/*
		 * 提供给js的交互方法,
		 * 
		 * @JavascriptInterface 必须添加,否则无法连接
		 */
		@SuppressLint("ResourceType")
		@JavascriptInterface
		@Override
		public String toString() {
			return "FindWebInterface";
		}

		@SuppressLint("ResourceType")
		@JavascriptInterface
		public void postNotification(final String function, final String params) {
			// Bridge calls do not arrive on the main thread, so starting activities is posted to
			// the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only "openH5Link" is handled. params must be JSON with an "h5Link" string;
					// if it is missing, the JSONException is caught and printed and nothing opens.
					// "shareFlag" falls back to "1" when absent.
					if ("openH5Link".equals(function)) {
						L.i(params.toString());
						JSONObject json = null;
						try {
							json = new JSONObject(params);
							String h5link = json.getString("h5Link");
							if (json.has("shareFlag")) {
								mShareFlag = json.getString("shareFlag");
							} else {
								mShareFlag = "1";
							}
							mH5link = h5link;
							// Same rule as shouldOverrideUrlLoading: ".apk" links open externally,
							// and anything else opens in H5FindDetailActivity with the user id,
							// version and share flag.
							if (mH5link.endsWith(".apk")) {
								// downloader
								Uri uri = Uri.parse(mH5link);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} else {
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

	/**
	 * Hold the values from the most recent openH5Link call; the bridge overwrites them each time.
	 */
	private String mShareFlag = "1";
	private String mH5link = "";

	/**
	 * 收到消息1时显示异常视图
	 */
	private Handler handler = new Handler(){

		// Only message code 1 shows the error view; other codes fall through to the default
		// handling.
		public void handleMessage(Message msg) {
			if(msg.what==1){
				findError.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

}
