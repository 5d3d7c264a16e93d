/*
 * Sets up WebViews for the app's pages and links them with Java both ways. initWebView applies
 * settings, registers the HtmlViewer bridge and installs MyWebViewClient, whose onPageFinished
 * injects script that sends the title's contentid back to a ContentIdListener. Pages given
 * verifyJsBridge call postNotification, which either returns an encrypted server-time code through
 * onVerifyJurisdiction or starts the login path. userLogin stores the activity and WebView in the
 * static fields, and transferUserDataToWeb reads that WebView, so user data goes to the page that
 * called userLogin most recently.
 */
package com.melrario.news.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.WebViewActivity;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class WebViewUtils {
	// 加密密钥
	private static final String PASSWORD = "YOUR_AES_KEY_16B";
	/**
	 * Set only by userLogin and read by transferUserDataToWeb; one pair shared by every page, so
	 * each userLogin call replaces the last.
	 */
	public static WebView mWebView;
	/**
	 * Inside MyWebViewClient this name means that class's own field, not this one.
	 */
	public static Activity mActivity;

	/**
	 * webview初始化
	 * 
	 * @param activity
	 */
	public static void initWebView(BaseCtrlActivity activity, WebView webView,
			final ContentIdListener listener, NewsCommentHelper.Callback callback) {
		if (webView != null) {
			// 设置此类的状态实例
			final WebSettings settings = webView.getSettings();
			// 设置支持JS
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			/** 以下是为了遵循java安全方面的代码 **/
			if (Build.VERSION.SDK_INT >= 11) // 3.0以上直接禁止url中访问内容提供者
				settings.setAllowContentAccess(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上https与http混合加载处理
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// 禁止webview访问文件
			settings.setAllowFileAccess(false);
			settings.setSaveFormData(false);
			/** 以下是为了优化webview访问性能的代码 **/
			// 使用默认缓存模式
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 设置webview支持访问file://
			settings.setAllowFileAccess(true);
			// 启用数据库存储API
			settings.setDatabaseEnabled(true);
			// 支持缩放
			settings.setSupportZoom(true);
			// 此处是自适应屏幕
			settings.setUseWideViewPort(true);
			// 设置是否启用插件
			settings.setPluginState(WebSettings.PluginState.ON);
			// 设置默认字体大小
			settings.setDefaultFontSize(15);
			// 加载完网页进行自适应屏幕显示
			settings.setLoadWithOverviewMode(true);
			// 单列布局
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// 设置启用DOM Storage API
			settings.setDomStorageEnabled(true);

			// 获取焦点
			webView.requestFocus();
			webView.requestFocusFromTouch();

			webView.setInitialScale(1);
			// 设置滚动条的样式 此处是滚动条覆盖在WebView上面
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// 设置滚动条的可见关闭
			webView.setScrollbarFadingEnabled(false);
			// 清空所有历史
			webView.clearHistory();
			// 清空缓存数据
			webView.clearCache(true);

			// 注册JS接口，获得contentId
			webView.addJavascriptInterface(new HtmlViewerInterface(listener),
					"HtmlViewer");
			// 获取当前用户数据
			User user = Config.getInstance().getUser(AppContext.getInstance());
			// With no user or user id the page is drawn in software; a signed-in user gets a
			// hardware layer on API 19 and up and software on 11 to 18, while below 11 the default
			// layer stays.
			if (user == null || user.getUserId() == null) {
				// 使用软件渲染
				if (Build.VERSION.SDK_INT >= 11) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} else {
				// >=4.4 使用硬件加速渲染，否则使用软件渲染
				if (Build.VERSION.SDK_INT >= 11) {
					if (Build.VERSION.SDK_INT >= 19) {
						webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					} else {
						webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			}
			new ActivitiesHelper(activity, webView, "activity_share", callback);
			// 为webview添加WebViewClient对象
			webView.setWebViewClient(new MyWebViewClient(activity));
		}
	}

	// 当接收到javascript的时候 JS调用java
	static class HtmlViewerInterface {
		ContentIdListener mListener;

		HtmlViewerInterface(ContentIdListener listener) {
			this.mListener = listener;
		}

		/**
		 * 由页面回传contentId
		 * 
		 * @param html
		 */
		@JavascriptInterface
		@SuppressLint("SetJavaScriptEnabled")
		public void showHTML(String html) {
			// Receives whatever the injected script passes; a title without a contentid attribute
			// gives null, which ends here like an empty string.
			if (html == null || TextUtils.isEmpty(html))
				return;
			if (this.mListener != null)
				mListener.onContentIdReceived(html);
		}
	}

	/**
	 * 获取内容id的回调函数
	 * 
	 */
	public interface ContentIdListener {
		public void onContentIdReceived(String contentId);
	}

	/**
	 * 处理网页加载事件的WebViewClient
	 * 
	 * 
	 */
	private static class MyWebViewClient extends WebViewClient {
		// 在webview加载完成之后的处理
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// about:blank is what onReceivedError loads, so finishing it means the real page
			// failed and the error background is shown.
			if (url != null && url.equals("about:blank")) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				}
			}
			// Runs for every finished page, about:blank included: reads the contentid attribute of
			// the first title element and hands it to HtmlViewer.showHTML; with no title element
			// the script throws and nothing is sent.
			view.loadUrl("javascript:window.HtmlViewer.showHTML("
					+ "document.getElementsByTagName('title')[0].getAttribute('contentid')"
					+ ");");
		}

		/**
		 * Any certificate error cancels the load, whatever its kind.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时中止加载
			handler.cancel();
		}

		// 当加载网页资源出现错误时的处理
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Skipped once the activity is finishing; otherwise the page is swapped for
			// about:blank and the error background shown, which onPageFinished repeats for
			// about:blank.
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.loadUrl("about:blank");
						mActivity.showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
					}
				});

			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		private BaseCtrlActivity mActivity;

		public MyWebViewClient(BaseCtrlActivity activity) {
			this.mActivity = activity;
		}

		/**
		 * Returning true keeps the WebView from loading links ending in .mp4; any other URL gives
		 * false and loads normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 如果含有.mp4等后缀的就拦截下来
			if (url.endsWith(".mp4")) {
				return true;
			}
			return url.endsWith(".mp4");
		}
	}

	/**
	 * 供页面调用的验证与登录接口
	 */
	static final class verifyWebInterface {
		/**
		 * Both set once by the constructor; postNotification passes them to getAES or userLogin.
		 */
		public Activity mActivity;
		public WebView mWebView;

		public verifyWebInterface(Activity activity, WebView webview) {
			mActivity = activity;
			mWebView = webview;
		}

		@Override
		@JavascriptInterface
		public String toString() {
			return "verifyWebInterface";
		}

		/**
		 * Bridge methods are called off the UI thread, so the work is posted to it before the
		 * WebView is touched. Only getJurisdiction and requireUserToLogin do anything; other names
		 * are ignored.
		 */
		@JavascriptInterface
		public void postNotification(final String function, final String params) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// 网页加载的时候加密
					if ("getJurisdiction".equals(function)) {
						L.i(params.toString());
						getAES(mActivity, mWebView);
					} else if ("requireUserToLogin".equals(function)) {
						// 登陆
						userLogin(mActivity, mWebView);
					}

				}

			});
		}
	}

	// 添加verifyJsBridge
	public static void addverifyWebInterface(WebView webview, Activity activity) {
		// Exposed to page script as verifyJsBridge; this WebView and activity are the ones
		// postNotification later acts on.
		webview.addJavascriptInterface(
				new verifyWebInterface(activity, webview), "verifyJsBridge");
	}

	/**
	 * 提供给js加密函数，进行访问网页控制
	 * 
	 * @param activity
	 * @param webView
	 */
	public static void getAES(final Activity activity, final WebView webView) {
		// The network call runs on a new thread, and each result is posted back to the UI thread
		// before calling into the page.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URLConnection uc = null;
				try {
					URL url = new URL("http://www.baidu.com");
					uc = url.openConnection();
					uc.setConnectTimeout(5000);
					uc.setReadTimeout(5000);
					uc.connect();
					// getDate reads the response's Date header as milliseconds since the epoch, or
					// 0 when it is missing, so the encrypted text is then "0" followed by the
					// device GUID.
					long ld = uc.getDate();
					L.i("jiami", ld + "------" + AppUtils.getGuid());
					String time = String.valueOf(ld);
					final String code = AESHelper.encrypt(time
							+ AppUtils.getGuid(), PASSWORD);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:onVerifyJurisdiction('"
									+ code + "')");
							L.i("jiami", code);
						}
					});
				} catch (MalformedURLException e) {
					// Either failure sends the literal netException instead of a code, so the page
					// still gets a reply when the request fails.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:onVerifyJurisdiction('"
									+ "netException" + "')");
						}
					});
					e.printStackTrace();
				} catch (IOException e) {
					// 无网络
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:onVerifyJurisdiction('"
									+ "netException" + "')");
						}
					});
					e.printStackTrace();
				} finally {
					if (uc instanceof HttpURLConnection) {
						((HttpURLConnection) uc).disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Records the caller for transferUserDataToWeb before branching. A logged-in user's data is
	 * sent at once; otherwise h5_login is set true and the login screen opens with news_detail set
	 * to phone_edit.
	 */
	public static void userLogin(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
		boolean status = (boolean) SPUtils.get(AppContext.getInstance(),
				"login_status", false);
		if (status) {
			transferUserDataToWeb();
		} else {
			SPUtils.put(AppContext.getInstance(), "h5_login", true);
			Bundle bundle = new Bundle();
			bundle.putString("news_detail", "phone_edit");
			IntentSelector.openActivity(activity, UserLoginActivity.class,
					bundle, 0, 3);
		}

	}

	/**
	 * 把用户数据传递给js页面
	 */
	public static void transferUserDataToWeb() {
		String userId;
		String token;
		String uuid;
		uuid = AppUtils.getGuid();
		boolean status = (boolean) SPUtils.get(AppContext.getInstance(),
				"login_status", false);
		// Logged-in users send their stored id; everyone else sends the tourist id. The token
		// defaults to an empty string.
		if (status) {
			// 如果已经登陆
			userId = UserManager
					.getInstance(AppContext.getInstance().getDatabaseHelper())
					.getUserInfo().getUserId();
		} else {
			userId = UserManager.TOURIST_ID;

		}
		token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
		// Only a page of the app's own sites (a known prefix) gets the user id and token.
		boolean isMomentUrl = false;
		// With no stored WebView, or one with no URL, the loop does not run and nothing is sent.
		String url = mWebView != null ? mWebView.getUrl() : null;
		for (int i = 0; url != null && i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
			if (WebViewActivity.matchesUrlPrefix(url, Constant.VALID_MOMENT_URL_PREFIX[i])) {
				isMomentUrl = true;
				break;
			}
		}
		if (isMomentUrl) {
			// The three values go inside single quotes in the script call, in the order uuid,
			// userId, token.
			mWebView.loadUrl("javascript:transferUserDataToWeb('" + uuid + "','"
					+ userId + "','" + token + "')");
		}
		SPUtils.put(AppContext.getInstance(), "h5_login", false);
	}
}
