/*
 * Shows a web page in a WebView as a news detail screen, with a title bar for back, close,
 * refresh, collect and share. onCreate runs initData, which builds mContent from the "news_detail"
 * digest extra. It then runs initView, which reads the URL and flags from the intent, wires the
 * title bar, comment view and WebView, and loads the page. loadUrl appends client parameters only
 * to URLs that match an allowed prefix. MyWebViewClient re-checks which title bar buttons show
 * each time a page starts or finishes. The collection callbacks keep mCollect non-null while the
 * content counts as collected, and the share handlers use the page title and the current URL with
 * the appended parameters cut off.
 */
package com.melrario.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsCollect;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.api.CollectionDeleteService;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.net.api.CollectionInsertService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.zhly.R;
import com.qualatec.share.MobileShare;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Also serves as the click listener for the items of the popup window built in popUpMenu; see
 * onClick.
 */
public class H5FindDetailActivity extends BaseNewsActivity implements
		OnClickListener {
	private WebView mWebView;
	private ContentDigestVo mDigest;
	private PopupMenu mMenu;
	private PopupWindow mPopWind = null;
	private ProgressBar mProgressBar;

	private Intent intent;
	/**
	 * Raw URL from the "url" extra; loadUrl never changes it, so every reload starts from it and
	 * appends the parameters again.
	 */
	private String lodePath;
	private String mUserId;
	private String mAppVersion;
	private String mH5link;
	/**
	 * "0" hides the share button in isShowView; any other value, including null, shows it.
	 */
	private String mShareFlag;
	private String mShareType = null;
	/**
	 * Only the exact value "1" turns on zoom in initWebView.
	 */
	private String mZoomFlag;
	/**
	 * Filled by onInitNews from the page; buildNewsCommentVo parses it with Integer.valueOf, so it
	 * must hold a numeric string by then, and null or non-digits throw NumberFormatException.
	 */
	private String mCommentId;
	private String mCommentType;

	private ImageView shareView, refreshView, collectView, closeView, backView;
	private TextView mTitle;
	private RelativeLayout news_title_bar;
	private View comment_news_mask;
	/**
	 * Current page URL with the appended client parameters removed, captured on each share click
	 * and read by both findShare variants.
	 */
	private String mShareUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_news_details);
		// initData runs before the views are looked up because it only reads the intent and fills
		// mContent.
		initData();
		comment_news_mask = findViewById(R.id.comment_news_mask);
		news_title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		initView();
		// Runs last because it sets images on title bar views that are assigned in
		// initCommonNewsTitleBar during initView; calling it earlier would dereference null
		// fields.
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only the night branch changes the title bar and icons; the day branch resets just the
		// mask and leaves the icons as the layout or later handlers set them.
		if (isNight) {
			comment_news_mask.setBackgroundResource(R.color.mask_view_coclor_night);
			news_title_bar.setBackgroundResource(R.color.white_night);
			shareView.setImageResource(R.drawable.icon_share_night_normal);
			refreshView.setImageResource(R.drawable.icon_refresh_night_normal);
			collectView.setImageResource(R.drawable.icon_collect_night_normal);
			closeView.setImageResource(R.drawable.icon_close_night_normal);
			backView.setImageResource(R.drawable.icon_back_night_normal);
		} else{
			comment_news_mask.setBackgroundResource(R.color.mask_view_coclor);
		}
	}

	@Override
	public void initView() {
		super.initView();
		intent = getIntent();
		// When this extra is missing or empty, loadUrl returns early and nothing is loaded.
		lodePath = intent.getStringExtra("url");
		// A stored user's id takes priority over the "userid" extra, and this overwrites whatever
		// initData put in mUserId.
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		if (user != null) {
			mUserId = user.getUserId();
		} else {
			mUserId = intent.getStringExtra("userid");
		}
		mAppVersion = intent.getStringExtra("version");

		mH5link = intent.getStringExtra("h5link");
		mShareFlag = intent.getStringExtra("shareFlag");
		mZoomFlag = intent.getStringExtra("zoomFlag");
		// A retry from the error screen switches back to the content view and loads the same base
		// URL again.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BackGroundType.CONTENT);
				loadUrl();
			}
		});
		// Order matters: the progress bar must exist before initWebView hands it to the chrome
		// client, and the WebView must exist before loadUrl.
		initCommonNewsTitleBar();
		initProgressBar();
		initCommentView();
		initWebView();
		loadUrl();
	}
	@Override
	protected void initCommentView() {
		super.initCommentView();
		findViewById(R.id.reply_btn).setVisibility(View.GONE);
	}
	@Override
	protected NewsCommentVo buildNewsCommentVo(User user) {
		// Replaces the content id and type from the base class with the values the page reported
		// through onInitNews.
		NewsCommentVo newsCommentVo =  super.buildNewsCommentVo(user);
		newsCommentVo.setContentId(Integer.valueOf(mCommentId));
		newsCommentVo.setCommentType(mCommentType);
		return newsCommentVo;
	}
	private void initProgressBar() {
		mProgressBar = findViewById(R.id.progress_bar);
		// A range of 0 to 100 matches the percentage progress that the WebView reports.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	// 回调监听事件
	private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {
		@Override
		public void onCommentReply(final String contentId, String commentId,
				String replyUserId, String replyUserName) {

		}

		@Override
		public void onCommentReplyByType(final String contentId,
				final String replyCommentId, final String replyUserId,
				final String replyUserName, final String replyCommentText,
				String commentType) {
			L.i("contentId:" + contentId + " replyCommentId:"
					+ replyCommentId + " replyUserId:" + replyUserId
					+ " replyUserName:" + replyUserName + " replyCommentText:"
					+ replyCommentText + " commentType" + commentType);
			// A reply is built only when all six values are non-null; otherwise the call does
			// nothing beyond the log line.
			if (contentId != null && replyCommentId != null
					&& replyUserId != null && replyUserName != null
					&& replyCommentText != null && commentType != null) {
				User user = Config.getInstance().getUser(
						H5FindDetailActivity.this);
				// Without a logged-in user, only a retry toast is shown and no reply editor opens.
				if (user == null) {
					T.showShort(H5FindDetailActivity.this,
							getResources().getString(R.string.retry_tip),
							2);
				} else {
					NewsCommentVo newsCommentVo = new NewsCommentVo();
					// The ids are parsed with Integer.valueOf; a non-numeric string throws
					// NumberFormatException, which is not caught here.
					newsCommentVo.setCommentUserId(Integer.valueOf(user
							.getUserId()));
					newsCommentVo.setCommentUserName(user.getUserName());
					newsCommentVo.setContentId(Integer.valueOf(contentId));
					newsCommentVo.setReplyCommentId(Integer
							.valueOf(replyCommentId));
					newsCommentVo.setReplyUserId(Integer.valueOf(replyUserId));
					newsCommentVo.setReplyUserName(replyUserName);
					newsCommentVo.setReplyCommentText(replyCommentText);
					newsCommentVo.setCommentType(commentType);
					NewsReplyHelper commentHelper = new NewsReplyHelper(
							H5FindDetailActivity.this, newsCommentVo,
							mDefaultReply);
					commentHelper.setCallback(mNewsReplyCallback);
					commentHelper.init();
				}
			}
		}

		@Override
		public void onCallContent(String title, String content, String sid) {
		}

		@Override
		public void onCallReplyHidden(String hidden) {
			final String sHidden = hidden;
			// View visibility must change on the UI thread, so the update is posted rather than
			// applied in the callback directly.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "1" hides the reply bar, "0" shows it, and any other value leaves it as it
					// is.
					if ("1".equals(sHidden)) {
						mReplyLayout.setVisibility(View.GONE);
					} else if ("0".equals(sHidden)) {
						mReplyLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onInitNews(String newsId, String commentType) {
			// Stored for buildNewsCommentVo, which turns them into the content id and comment type
			// of a new comment.
			mCommentId = newsId;
			mCommentType = commentType;
		}

	};

	// 初始化Data
	@Override
	public void initData() {
		super.initData();
		mDigest = (ContentDigestVo) getIntent().getSerializableExtra(
				"news_detail");
		// Without the digest extra, mContent is left as the base class set it and
		// initCommonNewsTitleBar skips initTitleBar.
		if (mDigest != null) {
			mContent = new ContentDetailVo();
			mContent.setContentType(mDigest.getContentType());
			mContent.setContentId(mDigest.getContentId());
			mContent.setTitleImg(mDigest.getTitleImg());
			// The share URL starts as the digest's H5 link; a share click later replaces it with
			// the current page URL.
			mContent.setShareUrl(mDigest.getH5Link());
			mContent.setTitle(mDigest.getTitle());
			// mUserId falls back to the configured user, then to the empty string; initView later
			// overwrites it.
			if (mUserId == null) {
				User user = Config.getInstance().getUser(this);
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
	}

	// 校正界面功能是否展示
	public void isShowView() {
		// The close button appears only once the WebView has history to go back to, collect is
		// hidden in both branches, and share follows mShareFlag the same way in both.
		if (mWebView.canGoBack()) {
			if (closeView != null) {
				closeView.setVisibility(View.VISIBLE);
				collectView.setVisibility(View.GONE);
			}
			if (mShareFlag != null && mShareFlag.equals("0")) {
				shareView.setVisibility(View.GONE);
			} else {
				shareView.setVisibility(View.VISIBLE);
			}
		} else {
			if (closeView != null) {
				closeView.setVisibility(View.GONE);
				collectView.setVisibility(View.GONE);
			}
			if (mShareFlag != null && mShareFlag.equals("0")) {
				shareView.setVisibility(View.GONE);
			} else {
				shareView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * webview加载页面
	 */
	private void loadUrl() {
		// Switching to the content view first makes a retry after an error show the WebView again.
		showContent(BackGroundType.CONTENT);

		String url = lodePath;
		// With no URL, the method returns before isShowView runs, so button visibility is not
		// updated.
		if (url == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {

			Boolean validMomentUrl = false;
			// Parameters are appended only when the URL starts with one of the allowed prefixes;
			// any other URL is loaded exactly as given.
			for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
				if (url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
					validMomentUrl = true;
					break;
				}
			}

			if (validMomentUrl) {
				// 处理登录状态
				boolean login_status = (Boolean) SPUtils.get(AppContext.getInstance(),
						"login_status", false);
				// When not logged in, the tourist id replaces the user id, so the userid parameter
				// carries that id instead.
				if (!login_status) {
					mUserId = UserManager.TOURIST_ID;
				}

				// "?" starts the query when the URL has none, otherwise "&" extends it. For
				// example, ".../page?a=1" with user "42" and version "2.0" becomes
				// ".../page?a=1&ostype=android&userid=42&appversion=2.0&uuid=<encrypted guid>".
				// The userid pair is left out when the id is null or empty.
				int indexOf = url.indexOf("?");
				if (-1 == indexOf) {
					if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
						url = url + "?" + "ostype=android" + "&userid="
								+ mUserId + "&appversion=" + mAppVersion
								+ "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					} else {
						url = url + "?" + "ostype=android" + "&appversion="
								+ mAppVersion + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					}
				} else {
					if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
						url = url + "&" + "ostype=android" + "&userid="
								+ mUserId + "&appversion=" + mAppVersion
								+ "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					} else {
						url = url + "&" + "ostype=android" + "&appversion="
								+ mAppVersion + "&uuid="
								+ AESHelper.encrypt(AppUtils.getGuid());
					}
				}

				// 添加夜间模式标识
				if (isNight) {
					url = url + "&isNight=1";
				}
				// The token defaults to "", so a pptoken parameter is appended even when no token
				// is stored.
				String token = (String) SPUtils.get(AppContext.getInstance(),
						"user_token", "");
				url = url + "&pptoken=" + token;
			}

			mWebView.loadUrl(url);

			// Runs right after loadUrl starts, so it reflects the history as it stood before the
			// new page; MyWebViewClient calls it again on start and finish.
			isShowView();
		} catch (Exception e) {
			e.printStackTrace();
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}

	protected void initCommonNewsTitleBar() {
		if (mDigest != null) {
			// Calls toString on the digest's content id, so a digest with a null content id would
			// throw here.
			super.initTitleBar(mDigest.getContentId().toString());
		}
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		mTitle = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title bar back button uses the same history-first logic as the hardware back
				// key.
				canFinish();
			}

		});

		collectView = (ImageView) findViewById(R.id.iv_collect);
		closeView = (ImageView) findViewById(R.id.iv_close);
		refreshView = (ImageView) findViewById(R.id.iv_refresh);
		shareView = (ImageView) findViewById(R.id.iv_share);
		// 关闭
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Close finishes the screen at once, ignoring any WebView history.
				finish();
			}
		});

		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reloads whatever page is current. The popup menu's refresh instead calls
				// loadUrl, which returns to the base URL with fresh parameters.
				mWebView.reload();
			}
		});
		// 收藏
		collectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collect();

			}
		});
		// 分享
		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mShareUrl = mWebView.getUrl();
				// Cuts the URL one character before "ostype=android&" to drop the "?" or "&" that
				// precedes it. For example, ".../page?id=7&ostype=android&userid=42..." becomes
				// ".../page?id=7", and ".../page?ostype=android&..." becomes ".../page". URLs
				// without that marker are kept whole. The log line masks the token value.
				if (mShareUrl != null && mShareUrl.contains("ostype=android&")) {
					L.i("mShareUrl",
							mShareUrl.replaceAll("pptoken=[^&]*", "pptoken=***") + "---修改前的的地址");
					mShareUrl = mShareUrl.substring(0,
							mShareUrl.indexOf("ostype=android&") - 1);
				}
				L.i("mShareUrl", mShareUrl + "---修改后的的地址");
				if (mContent != null) {
					mContent.setShareUrl(mShareUrl);
				}
				String title = mWebView.getTitle();
				// With an empty page title, the no-argument findShare is used, which reads the
				// title from the WebView itself inside each branch.
				if (TextUtils.isEmpty(title)) {
					findShare();
				} else {
					findShare(title);
				}

			}
		});

	}

	public void canFinish() {
		if (mWebView.canGoBack()) {
			// 当且仅当当前页面不是第一页时可以返回
			mWebView.goBack(); // 返回到前一网页
		} else {
			// 当前标题为第一页时可以退回到上级页面
			finish();
		}
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		// The comment callback is passed in here, so page-driven comment events reach
		// mCommentHelperCallback from the first load onward.
		WebViewUtils.initWebView(this, mWebView, null, mCommentHelperCallback);
		WebViewUtils.addverifyWebInterface(mWebView, this);
		// Zoom setup enables pinch zoom without on-screen zoom buttons, a single-column layout and
		// overview mode.
		if (mZoomFlag != null && mZoomFlag.equals("1")) {
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setLoadWithOverviewMode(true);
		}
		// The client gets this activity so it can show the error background and check isFinishing.
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(this,
				mWebView, mProgressBar, null));

		// Downloads are not handled inside the WebView; the URL is handed to whatever app answers
		// ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showMenu(View v) {
		// Builds a PopupMenu anchored at v from h5_news_menu; the listener returns true for every
		// item, so item clicks are consumed without further action.
		mMenu = new PopupMenu(this, v);
		mMenu.getMenuInflater().inflate(R.menu.h5_news_menu, mMenu.getMenu());
		mMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return true;
			}
		});

		mMenu.show();
	}

	// 显示PopupWindow
	public void popUpMenu() {
		Rect bounds = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(bounds);
		// Places the window just under the title bar: y = visible frame top + title bar height +
		// 3dp. For example, a top of 48px, a bar of 96px and 3dp = 6px at 2x density give y = 150,
		// with x = 5dp from the right edge because of Gravity.RIGHT.
		int y = bounds.top
				+ (int) getResources().getDimension(R.dimen.title_bar_height)
				+ DensityUtils.dp2px(this, 3);
		int x = DensityUtils.dp2px(this, 5);

		View VF = findViewById(R.id.title_bar);
		View popView = getLayoutInflater().inflate(R.layout.h5_more_menu, null);
		// A non-null mCollect marks the content as collected, so the menu shows the selected icon
		// and collected text; the local variable shadows the field only inside this block.
		if (mCollect != null) {
			ImageView mCollect = popView.findViewById(R.id.iv_collect);
			mCollect.setImageResource(R.drawable.icon_collect_selected);
			TextView fTxt = popView.findViewById(R.id.favorite_txt);
			fTxt.setText("已收藏");
		}
		int width = DensityUtils.dp2px(this, 210);
		// The width is 210dp and focusable is true, so the window takes key and touch focus while
		// shown.
		mPopWind = new PopupWindow(popView, width, LayoutParams.WRAP_CONTENT,
				true);
		// Setting a background drawable makes outside touches dismiss the window; without one,
		// older platform versions ignore setOutsideTouchable.
		mPopWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		mPopWind.setOutsideTouchable(true);
		mPopWind.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopWind.showAtLocation(VF, Gravity.TOP | Gravity.RIGHT, x, y);

		// Every menu item routes to this activity's onClick, which dismisses the window before
		// acting.
		popView.findViewById(R.id.share).setOnClickListener(this);

		popView.findViewById(R.id.favorite).setOnClickListener(this);

		popView.findViewById(R.id.refresh).setOnClickListener(this);

		popView.findViewById(R.id.browser).setOnClickListener(this);
	}

	/**
	 * 插入用户收藏
	 */
	@Override
	protected void handleInsertCollection(CollectionInsertService service) {
		// Success requires a non-null service, a successful operation and a true result; mCollect
		// is then set to an empty NewsCollect that only marks the collected state.
		if (service != null && service.isOperationSuccess()
				&& service.getResult()) {
			T.showShort(AppContext.getInstance(), "收藏成功",
					Toast.LENGTH_LONG);

			collectView.setImageResource(R.drawable.icon_collect_selected);

			mCollect = new NewsCollect();
		} else {
			T.showShort(AppContext.getInstance(), "收藏失败，请重试",
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void HandleDeleteCollection(CollectionDeleteService service) {
		// A successful delete clears mCollect, which popUpMenu reads as not collected, and
		// restores the icon for the current day or night mode.
		if (service != null && service.isOperationSuccess()
				&& service.getResult()) {
			mCollect = null;
			T.showShort(AppContext.getInstance(), "取消收藏",
					2);
			if (isNight) {
				collectView.setImageResource(R.drawable.icon_collect_night_normal);
			} else {
				collectView.setImageResource(R.drawable.icon_collect_pressed);
			}

		} else {
			T.showShort(AppContext.getInstance(), "取消收藏失败",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 查询所有用更收藏列表
	 */
	@Override
	protected void handleGetAllCollection(CollectionGetAllService service) {
		// Looks for the entry whose content id equals the digest's and copies its fields into
		// mCollect, stopping at the first match; when nothing matches, mCollect keeps its previous
		// value.
		if (service != null && service.isOperationSuccess()) {
			List<UserCollection> result = service.getResult();
			if (result == null || result.isEmpty()) {

			} else {
				for (UserCollection collection : result) {
					if (collection.getContentId().equals(mDigest.getContentId())) {

						mCollect = new NewsCollect();
						// The content id is stored as a string by concatenating it with "".
						mCollect.setContentId(collection.getContentId() + "");
						mCollect.setContentType(collection.getContentType());
						mCollect.setCreatTime(collection.getCreatTime());
						mCollect.setTitle(collection.getTitle());
						mCollect.setTitleImg(collection.getTitleImg());

						break;
					}
				}
			}
		} else { // 获取收藏列表失败
			L.e("获取新闻收藏列表失败");
		}

	}

	@Override
	public void onClick(View v) {
		// Any pending popup is dismissed and its reference dropped before the click is handled, so
		// it does not stay on screen over the action.
		if (mPopWind != null && mPopWind.isShowing()) {
			mPopWind.dismiss();
			mPopWind = null;
		}
		switch (v.getId()) {
		case R.id.favorite:
			collect();
			break;

		case R.id.share:
			share();
			break;

		case R.id.refresh:
			// The refresh item also hides the reply bar, then rebuilds the URL from lodePath.
			if (mReplyLayout != null) {
				mReplyLayout.setVisibility(View.GONE);
			}
			loadUrl();
			break;

		case R.id.browser:
				// Opens the digest's H5 link in an external app, not the page currently shown; a
				// failure to start the app ends in a toast.
				if (mDigest.getH5Link() != null && !TextUtils.isEmpty(mDigest.getH5Link())) {
					try {
						Intent it = new Intent("android.intent.action.VIEW", Uri.parse(mDigest.getH5Link()));
						startActivity(it);
					} catch (Exception e) {
						T.showShort(this, "数据异常", 2);
						e.printStackTrace();
					}
				}

			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API level 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11) {
			if (mWebView != null) {
				mWebView.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11) {
			if (mWebView != null) {
				mWebView.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is hidden, emptied and destroyed, then nulled so the null checks in onPause
		// and onResume skip it.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key on ACTION_DOWN is consumed, stepping back in WebView history or
		// finishing; all other keys go to the base class.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (mWebView.canGoBack()) {
					// 当且仅当当前页面不是第一页时可以返回
					mWebView.goBack(); // 返回到前一网页
				} else {
					// 当前标题为第一页时可以退回到上级页面
					finish();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The empty override keeps the base implementation from running for this screen.
	 */
	@Override
	protected void initFinishGesture() {

	}

	private class MyWebViewClient extends WebViewClient {

		private BaseCtrlActivity mActivity;

		public MyWebViewClient(BaseCtrlActivity activity) {
			super();
			mActivity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// endsWith matches only URLs that end in the extension, so ".../a.apk?x=1" is loaded
			// normally. ".mp4" links are blocked by returning true without loading, ".apk" links
			// go to an external viewer, and anything else loads in this WebView.
			if (url.endsWith(".mp4")) {
				return true;
			} else if (url.endsWith(".apk")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			// When the activity is still live, the WebView is switched to about:blank and the
			// error background is shown; the later onPageFinished for about:blank shows it again.
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.loadUrl("about:blank");
						mActivity.showContent(BackGroundType.DEFAULT_ERROR);
					}
				});
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Finishing on about:blank means the error path ran, so the error background is kept.
			if (url != null && url.equals("about:blank")) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showContent(BackGroundType.DEFAULT_ERROR);
				}
			}
			// 页面加载完成后获取title标签的contentid
			view.loadUrl("javascript:window.HtmlViewer.showHTML("
					+ "document.getElementsByTagName('title')[0].getAttribute('contentid'));");

			// Re-checked after every page load so the close button matches the new history depth.
			isShowView();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// On each new page, collect and close are hidden again after isShowView; close can
			// reappear only when onPageFinished runs isShowView.
			isShowView();
			if (collectView != null) {
				collectView.setVisibility(View.GONE);
			}
			if (closeView != null) {
				closeView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

			// Cancelling means a page with a certificate error is not loaded at all.
			sslErrorHandler.cancel();

		}
	}

	public void findShare() {
		// Each share type code sets mShareType and calls MobileShare with the page title,
		// mShareUrl, getBitmap() and mShareCallback; the "news_share" analytics event is logged
		// for every selection.
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setOnCallBack(new ShareDialog.CallBack() {
			@Override
			public void onCallBack(int type) {
				MobclickAgent.onEvent(H5FindDetailActivity.this, "news_share");
				String wxTitle = "示例新闻";
				switch (type) {
				case 4097: // 微博
					mShareType = "SHARE_WB";
					String wbMsg = mWebView.getTitle();
					if (wbMsg != null) {
						// For title "T" and share URL "U", the message becomes
						// "【TU】(分享自@示例新闻客户端)"; a null title passes null through unchanged.
						wbMsg = "【" + wbMsg + mShareUrl
								+ "】(分享自@示例新闻客户端)";
					}
					MobileShare.share(H5FindDetailActivity.this, wbMsg, "这里是标题",
							getBitmap(), "", mShareCallback, 1);
					break;
				case 4098: // 微信好友
					mShareType = "SHARE_WXF";
					String wxpMsg = mWebView.getTitle();
					if (wxpMsg == null) {
						wxpMsg = mWebView.getTitle();
					}
					// The default title is replaced by the page title only when the WebView has
					// one.
					if (mWebView.getTitle() != null) {
						wxTitle = mWebView.getTitle();
					}
					String wxShareUrl = mShareUrl;
					MobileShare.share(H5FindDetailActivity.this, wxpMsg, wxTitle,
							getBitmap(), wxShareUrl, mShareCallback, 2);
					break;
				case 4099: // 微信朋友圈
					mShareType = "SHARE_WXP";
					String frdMsg = mWebView.getTitle();
					if (frdMsg == null) {
						frdMsg = mWebView.getTitle();
					}
					String frdShareUrl = mShareUrl;
					// Here the default title goes in the first text argument and the page title in
					// the second, the reverse of the 4098 branch.
					MobileShare.share(H5FindDetailActivity.this, wxTitle, frdMsg,
							getBitmap(), frdShareUrl, mShareCallback, 4);
					break;
				case 4100: // QQ
					// The logo resource is first copied into a cache file, deleting any old copy,
					// in 1024-byte chunks until read returns 0 or -1, because shareToQQ is given a
					// file path rather than a bitmap.
					InputStream is = getResources().openRawResource(R.drawable.logo_v3);
					OutputStream os = null;
					try {
						File file = new File(getCacheDir() + File.separator + "moment_logo_v3" + ".png");
						if (file.exists()) {
							file.delete();
						}
						os = new FileOutputStream(getCacheDir() + File.separator + "moment_logo_v3"
								+ ".png");
						byte[] buffer = new byte[1024];
						int len;
						len = is.read(buffer);

						while (len > 0) {
							os.write(buffer, 0, len);
							len = is.read(buffer);
						}
						os.flush();
						os.close();
						is.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
						return;
					} catch (IOException e) {
						e.printStackTrace();
						T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
						return;
					} finally {
						// The streams are closed again here, which covers the paths where an
						// exception skipped the explicit close calls.
						DrawableManager.closeQuietly(os);
						DrawableManager.closeQuietly(is);
					}
					mShareType = "SHARE_QQ";
					String qqMsg = mWebView.getTitle();
					String qqShareUrl = mShareUrl;
					MobileShare.shareToQQ(H5FindDetailActivity.this, qqMsg,
							getCacheDir() + File.separator + "moment_logo_v3"
									+ ".png", qqShareUrl, mShareCallback, 6);
					break;
				default:
					break;
				}
			}
		});

	}

	public void findShare(final String h5Title) {
		// Works like findShare() but takes the title from h5Title, which the share button passes
		// only when the page title is non-empty.
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setOnCallBack(new ShareDialog.CallBack() {
			@Override
			public void onCallBack(int type) {
				MobclickAgent.onEvent(H5FindDetailActivity.this, "news_share");
				String wxTitle = "示例新闻";
				switch (type) {
					case 4097: // 微博
						mShareType = "SHARE_WB";
						String wbMsg = h5Title;
						if (wbMsg != null) {
							wbMsg = "【" + wbMsg + mShareUrl + "】(分享自@示例新闻客户端)";
						}
						MobileShare.share(H5FindDetailActivity.this, wbMsg, "这里是标题", getBitmap(), "", mShareCallback, 1);
						break;
					case 4098: // 微信好友
						mShareType = "SHARE_WXF";
						String wxpMsg = mWebView.getTitle();
						if (wxpMsg == null) {
							wxpMsg = mWebView.getTitle();
						}
						if (mWebView.getTitle() != null) {
							wxTitle = mWebView.getTitle();
						}
						String wxShareUrl = mShareUrl;
						// The title computed above is not used here; h5Title is passed as both
						// message and title.
						MobileShare.share(H5FindDetailActivity.this, h5Title, h5Title, getBitmap(), wxShareUrl, mShareCallback, 2);
						break;
					case 4099: // 微信朋友圈
						mShareType = "SHARE_WXP";
						String frdMsg = mWebView.getTitle();
						if (frdMsg == null) {
							frdMsg = mWebView.getTitle();
						}
						String frdShareUrl = mShareUrl;
						// wxTitle is only set in the 4098 branch, so here it is still the default
						// title, followed by h5Title.
						MobileShare.share(H5FindDetailActivity.this, wxTitle, h5Title, getBitmap(), frdShareUrl, mShareCallback, 4);
						break;
					case 4100: // QQ
						InputStream is = getResources().openRawResource(R.drawable.logo_v3);
						OutputStream os = null;
						try {
							File file = new File(getCacheDir() + File.separator + "moment_logo_v3" + ".png");
							if (file.exists()) {
								file.delete();
							}
							os = new FileOutputStream(getCacheDir() + File.separator + "moment_logo_v3" + ".png");
							byte[] buffer = new byte[1024];
							int len;
							len = is.read(buffer);

							while (len > 0) {
								os.write(buffer, 0, len);
								len = is.read(buffer);
							}
							os.flush();
							os.close();
							is.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							T.showShort(AppContext.getInstance(), "分享失败", Toast.LENGTH_SHORT);
							return;
						} finally {
							DrawableManager.closeQuietly(os);
							DrawableManager.closeQuietly(is);
						}
						mShareType = "SHARE_QQ";
						String qqMsg = mWebView.getTitle();
						String qqShareUrl = mShareUrl;
						// Uses h5Title and the cache file written above; if copying fails, the
						// method returns before reaching this call.
						MobileShare.shareToQQ(H5FindDetailActivity.this, h5Title, getCacheDir() + File.separator + "moment_logo_v3" + ".png", qqShareUrl, mShareCallback, 6);
						break;
					default:
						break;
				}
			}
		});

	}

}
