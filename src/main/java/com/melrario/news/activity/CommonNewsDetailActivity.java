/*
 * Shows one news item's web page in a WebView, using a ContentDigestVo passed in the launching
 * Intent, with a title bar for back, close, refresh, share and collect, plus a popup menu.
 * onCreate runs initData first and finishes when no digest arrived. Otherwise initView wires the
 * title bar, progress bar, comment bar and WebView and then calls loadUrl, which adds client query
 * parameters to links that match the moment prefixes. The page calls back through the comment
 * helper callback and the speakJsBridge interface. The bridge drives read-aloud: optional start or
 * middle asset music on a MediaPlayer, then speech synthesis, then optional end music, with
 * progress reported to the page through javascript: calls. The fields myMp, mTts, speakMusic and
 * newsContent are shared by speak(), the two completion listeners and the synthesizer listener,
 * and refresh and onDestroy release them.
 */
package com.melrario.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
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
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NewsCommentHelper;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.WebViewUtils;
import com.melrario.zhly.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the items of the popup built in popUpMenu all route to
 * onClick below.
 */
public class CommonNewsDetailActivity extends BaseNewsActivity implements OnClickListener {

	/**
	 * Holds the popup while it is shown so that onClick can dismiss it before acting; it is set
	 * back to null after dismissal.
	 */
	private PopupWindow mPopWind = null;
	private ContentDigestVo mDigest;
	private String mShareUrl;
	/**
	 * Filled once in initData from the logged-in user, or "" if there is none; loadUrl overwrites
	 * it with the tourist id when the saved login status is false.
	 */
	private String mUserId;
	private String mAppVersion;
	/**
	 * Set by the page through onInitNews; buildNewsCommentVo parses mCommentId with
	 * Integer.valueOf, so it must hold a decimal integer string before a comment is built.
	 */
	private String mCommentId;
	private String mCommentType;

	private WebView mWebView;
	private TextView mTitle;
	private PopupMenu mMenu;

	private ProgressBar mProgressBar;
	private ImageView backView;
	private ImageView shareView;
	private ImageView collectView;
	private ImageView closeView;
	private ImageView refreshView;

	private View comment_news_mask;
	private RelativeLayout news_title_bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_news_details);

		// Looked up before initData and initView, because initView reads the title through
		// news_title_bar and updateDayAndNight recolours both views.
		comment_news_mask = findViewById(R.id.comment_news_mask);
		news_title_bar = (RelativeLayout) findViewById(R.id.title_bar);

		// initData must come first: initView dereferences mDigest, so when the extra is missing
		// the activity finishes before any view is touched.
		initData();
		if (mDigest == null) {
			finish();
			return;
		}
		initView();
		// Runs after initView because the night branch sets images on the icon views that
		// initCommonNewsTitleBar assigns.
		updateDayAndNight();

		// 初始化语音播报所需的资源
		initSpeakNews();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if (isNight) {
			comment_news_mask.setBackgroundResource(R.color.mask_view_coclor_night);
			news_title_bar.setBackgroundResource(R.color.white_night);
			shareView.setImageResource(R.drawable.icon_share_night_normal);
			refreshView.setImageResource(R.drawable.icon_refresh_night_normal);
			collectView.setImageResource(R.drawable.icon_collect_night_normal);
			closeView.setImageResource(R.drawable.icon_close_night_normal);
			backView.setImageResource(R.drawable.icon_back_night_normal);
			mTitle.setTextColor(0xFF7E7E7E);
		} else {
			comment_news_mask.setBackgroundResource(R.color.mask_view_coclor);
			mTitle.setTextColor(0xFF0C0C0C);
		}
	}

	/** 读取背景音乐用的资源管理器 */
	private AssetManager assetManager;

	public void initSpeakNews() {
		// speak() and the synthesizer listener use this manager to open the start, middle and end
		// mp3 assets.
		assetManager = this.getAssets();
	}

	@Override
	public void initView() {
		super.initView();
		mTitle = (TextView) news_title_bar.findViewById(R.id.title);
		// The title view may be absent from the layout; the digest title shown here is later
		// replaced by the page title in onPageFinished or by SetH5NewsTitle.
		if (mTitle != null && mDigest.getTitle() != null) {
			mTitle.setText(mDigest.getTitle());
		}

		// 错误回调
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				// On a load error the retry switches back to the content view and rebuilds the
				// link from the digest.
				showContent(BackGroundType.CONTENT);
				loadUrl();
			}
		});

		initCommonNewsTitleBar();

		initProgressBar();
		initCommentView();
		initWebView();
		loadUrl();

	}

	/** 初始化评论栏，隐藏页面评论按钮 */
	@Override
	protected void initCommentView() {
		super.initCommentView();
		// Keeps the base comment bar but hides its reply button on this screen.
		findViewById(R.id.reply_btn).setVisibility(View.GONE);
	}

	@Override
	protected NewsCommentVo buildNewsCommentVo(User user) {
		NewsCommentVo comment = super.buildNewsCommentVo(user);
		// Integer.valueOf throws NumberFormatException unless the page has already reported a
		// numeric id through onInitNews.
		comment.setContentId(Integer.valueOf(mCommentId));
		comment.setCommentType(mCommentType);
		return comment;
	}

	private void initProgressBar() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	@Override
	public void initData() {
		super.initData();
		// When the "news_detail" extra is missing, mContent stays untouched and the method
		// returns, so onCreate finishes the activity.
		mDigest = (ContentDigestVo) getIntent().getSerializableExtra("news_detail");
		if (mDigest == null) {
			T.showShort(this, "数据异常", 2);
			return;
		} else {
			// mContent is built from the digest so that the base share and collect code has
			// values; a null title or title image becomes "".
			mContent = new ContentDetailVo();
			mContent.setContentType(mDigest.getContentType());
			mContent.setContentId(mDigest.getContentId());
			mContent.setTitleImg(mDigest.getTitleImg() != null ? mDigest.getTitleImg() : "");
			mContent.setShareUrl(mDigest.getH5Link());
			mContent.setTitle(mDigest.getTitle() != null ? mDigest.getTitle() : "");
			// Both values are filled only while unset, so a repeated initData keeps the first
			// values.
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

	/**
	 * 根据当前页面是否有历史纪录来确定是否展示关闭按钮
	 */
	public void isShowView() {
		// With back history, close is shown and collect hidden; on the first page the reverse.
		if (mWebView.canGoBack()) {
			if (closeView != null) {
				closeView.setVisibility(View.VISIBLE);
				collectView.setVisibility(View.GONE);
			}
		} else {
			if (closeView != null) {
				closeView.setVisibility(View.GONE);
				collectView.setVisibility(View.VISIBLE);
			}
		}

	}

	public void setNewsTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	/**
	 * Only an empty link skips loading; a non-moment link loads unchanged.
	 */
	private void loadUrl() {
		showContent(BackGroundType.CONTENT);
		String url = mDigest.getH5Link();

		if (url != null && !TextUtils.isEmpty(url)) {
			boolean isMomentUrl = false;

			try {
				// The link counts as a moment link once it starts with any entry of the prefix
				// table; the loop stops at the first match.
				for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
					if (url.startsWith(Constant.VALID_MOMENT_URL_PREFIX[i])) {
						isMomentUrl = true;
						break;
					}
				}
				if (isMomentUrl) {
					// The login flag is read from shared preferences with a default of false; when
					// logged out, the tourist id replaces mUserId for this and later loads.
					boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if (!status) {
						mUserId = UserManager.TOURIST_ID;
					}

					// A link with no "?" gets "?ostype=android&userid=U&appversion=V&uuid=E"
					// appended; a link like ".../p?a=1" gets "&ostype=android&..." instead, so the
					// query stays well-formed.
					int index = url.indexOf("?");
					if (-1 == index) {
						// An empty user id drops the userid parameter and keeps the rest.
						if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
							url += "?ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						} else {
							url += "?ostype=android&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						}
					} else {
						if (mUserId != null && !TextUtils.isEmpty(mUserId)) {
							url += "&ostype=android&userid=" + mUserId + "&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						} else {
							url += "&ostype=android&appversion=" + mAppVersion + "&uuid="
									+ AESHelper.encrypt(AppUtils.getGuid());
						}
					}

					// These later parameters always start with "&", because a parameter has
					// already been added above.
					if (isNight) {
						url += "&isNight=1";
					}

					String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
					url += "&pptoken=" + token;
				}
				mWebView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				showContent(BackGroundType.DEFAULT_ERROR);
			}
		}
	}

	protected void initCommonNewsTitleBar() {
		if (mDigest != null) {
			// The base title bar is keyed by the content id as a string.
			super.initTitleBar(mDigest.getContentId().toString());
		}
		findViewById(R.id.title_bar).setBackgroundResource(R.color.white);
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popUpMenu();
			}
		});

		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the WebView history first and closes the screen only on the first
				// page.
				canFinish();
			}
		});

		collectView = (ImageView) findViewById(R.id.iv_collect);
		closeView = (ImageView) findViewById(R.id.iv_close);
		refreshView = (ImageView) findViewById(R.id.iv_refresh);
		shareView = (ImageView) findViewById(R.id.iv_share);

		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close ends the screen whatever history the WebView has.
				finish();
			}
		});

		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 停止语音播报和背景音乐
				if (myMp != null) {
					myMp.release();
					myMp = null;
				}
				if (mTts != null) {
					mTts.stopSpeaking();
				}
				mWebView.reload();
			}
		});

		collectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				collect();
			}
		});

		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The shared link drops the client parameters: it is cut one character before
				// "ostype=android&", which removes the separating "?" or "&". For example
				// ".../p?ostype=android&userid=7" becomes ".../p" and
				// ".../p?a=1&ostype=android&..." becomes ".../p?a=1".
				mShareUrl = mWebView.getUrl();
				// 去掉客户端追加的参数后再分享
				if (mShareUrl != null && mShareUrl.contains("ostype=android&")) {
					L.i("mShareUrl",
							mShareUrl + "---修改前的的地址 " + "user:" + mUserId + "uuid:" + AppUtils.getGuid());
					mShareUrl = mShareUrl.substring(0, mShareUrl.indexOf("ostype=android&") - 1);
				}
				L.i("mShareUrl", mShareUrl + "---修改后的的地址");
				if (mContent != null) {
					mContent.setShareUrl(mShareUrl);
				}
				// The page's own title is used for sharing when there is one; otherwise the base
				// share() picks the title.
				String h5Title = mWebView.getTitle();
				if (TextUtils.isEmpty(h5Title)) {
					share();
				} else {
					share(h5Title);
				}
			}
		});
	}

	/**
	 * Shares the back-key rule: go back in the WebView history if possible, otherwise finish.
	 */
	public void canFinish() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();// 返回上一页面
		} else {
			finish();
		}
	}

	/**
	 * The empty override switches off the base class's finish gesture for this screen.
	 */
	@Override
	protected void initFinishGesture() {

	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		// The synthesizer is created before the page can load, so mTts exists when the page first
		// calls speakJsBridge.
		setSpeak();
		WebViewUtils.initWebView(this, mWebView, null, mCommentHelperCallback);
		WebViewUtils.addverifyWebInterface(mWebView, this);
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new UIHelper.WebChromeClientIndicator(this, mWebView, mProgressBar, null));
		// The page reaches SpeakWebInterface under the name "speakJsBridge".
		mWebView.addJavascriptInterface(new SpeakWebInterface(), "speakJsBridge");
	}

	/** 初始化语音设置 */
	public void setSpeak() {
		// 创建语音合成实例
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		// Sets the voice, then speed 70, volume 80 and the cloud engine.
		mTts.setParameter("voice_name", VOICE_NAME);
		// 设置合成语速
		mTts.setParameter("speed", "70");
		// 设置合成音量
		mTts.setParameter("volume", "80");
		// 使用云端引擎
		mTts.setParameter("engine_type", "cloud");
	}

	/**
	 * Reuses the player after a reset, or creates one. "startMusic" plays start.mp3 and
	 * "middleMusic" plays middle.mp3, and speech starts only when that clip completes; any other
	 * value speaks newsContent at once.
	 */
	public void speak() {
		if (myMp == null) {
			myMp = new MediaPlayer();
		} else {
			myMp.reset();
		}
		if (startMusic.equals(speakMusic)) {
			L.i("speakMusic", "开始音乐标签");
			try {
				// The asset lies inside the APK, so its start offset and length pick out its bytes
				// from the descriptor.
				AssetFileDescriptor start_afd = assetManager.openFd("start.mp3");
				startfd = start_afd.getFileDescriptor();
				myMp.setDataSource(startfd, start_afd.getStartOffset(), start_afd.getLength());
				start_afd.close();
				myMp.prepare();
				myMp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (middleMusic.equals(speakMusic)) {
			L.i("speakMusic", "中间音乐标签");
			try {
				AssetFileDescriptor middle_afd = assetManager.openFd("middle.mp3");
				middlefd = middle_afd.getFileDescriptor();
				myMp.setDataSource(middlefd, middle_afd.getStartOffset(), middle_afd.getLength());
				middle_afd.close();
				myMp.prepare();
				myMp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 合成语音
			mTts.startSpeaking(newsContent, mSynListener);
		}
		// When the clip ends, the player is released and myMp nulled, so pause, resume and refresh
		// skip it. Speech then starts unless speakMusic is "end".
		myMp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.release();
				myMp = null;
				if (!"end".equals(speakMusic)) {
					mTts.startSpeaking(newsContent, mSynListener);
				}
			}
		});
	}

	/**
	 * Each side is paused only while it is active; a null synthesizer or player is skipped.
	 */
	public void pauseSpeaking() {
		if (mTts != null) {
			if (mTts.isSpeaking()) {
				mTts.pauseSpeaking();
			}
		}
		if (myMp != null) {
			if (myMp.isPlaying()) {
				myMp.pause();
			}
		}
	}

	/**
	 * Speech is resumed without checking its state, while the player restarts only when it is not
	 * already playing.
	 */
	public void resumeSpeaking() {
		if (mTts != null) {
			mTts.resumeSpeaking();
		}
		if (myMp != null) {
			if (!myMp.isPlaying()) {
				myMp.start();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void showMenu(View v) {
		mMenu = new PopupMenu(this, v);
		MenuInflater inflater = mMenu.getMenuInflater();
		inflater.inflate(R.menu.h5_news_menu, mMenu.getMenu());

		mMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return true;
			}
		});

		mMenu.show();
	}

	public void popUpMenu() {
		Rect frame = new Rect();
		// The popup is placed below the title bar at the top right. yOffset is the visible frame's
		// top plus title_bar_height plus 3dp, and xOffset is 5dp from the right edge; the width is
		// 210dp.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int yOffset = frame.top + (int) getResources().getDimension(R.dimen.title_bar_height)
				+ DensityUtils.dp2px(this, 3);
		int xOffset = DensityUtils.dp2px(this, 5);
		final View titleBar = findViewById(R.id.title_bar);
		View popView = getLayoutInflater().inflate(R.layout.h5_more_menu, null);
		// A non-null mCollect marks this item as collected, so the menu shows the selected icon
		// and the collected label.
		if (mCollect != null) {
			((ImageView) popView.findViewById(R.id.iv_collect)).setImageResource(R.drawable.icon_collect_selected);
			((TextView) popView.findViewById(R.id.favorite_txt)).setText("已收藏");
		}
		int width = DensityUtils.dp2px(this, 210);
		mPopWind = new PopupWindow(popView, width, LayoutParams.WRAP_CONTENT, true);
		// An empty bitmap background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		mPopWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWind.setOutsideTouchable(true);
		mPopWind.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopWind.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);

		popView.findViewById(R.id.share).setOnClickListener(this);
		popView.findViewById(R.id.favorite).setOnClickListener(this);
		popView.findViewById(R.id.refresh).setOnClickListener(this);
		popView.findViewById(R.id.browser).setOnClickListener(this);
	}

	@Override
	protected void handleInsertCollection(CollectionInsertService request) {

		// Success needs a non-null request, a successful operation and a true result. mCollect
		// becomes an empty NewsCollect that only marks the item as collected.
		if (request != null && request.isOperationSuccess() && request.getResult()) {
			T.showShort(AppContext.getInstance(), "收藏成功", 1);
			collectView.setImageResource(R.drawable.icon_collect_selected);
			mCollect = new NewsCollect();

		} else {
			T.showShort(AppContext.getInstance(), "收藏失败，请重试", 0);
		}
	}

	@Override
	protected void HandleDeleteCollection(CollectionDeleteService request) {
		if (request != null && request.isOperationSuccess() && request.getResult()) {
			// Clearing mCollect makes popUpMenu show the uncollected state again; the icon depends
			// on night mode.
			mCollect = null;
			T.showShort(AppContext.getInstance(), "取消收藏", 2);
			if (isNight) {
				collectView.setImageResource(R.drawable.icon_collect_night_normal);
			} else {
				collectView.setImageResource(R.drawable.icon_collect_pressed);
			}
		} else {
			T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
		}

	}

	@Override
	protected void handleGetAllCollection(CollectionGetAllService request) {
		// Scans the user's collections for this content id and fills mCollect from the first
		// match; an empty list changes nothing.
		if (request != null && request.isOperationSuccess()) {
			List<UserCollection> list = request.getResult();

			if (list != null && !list.isEmpty()) {
				Iterator<UserCollection> iterator = list.iterator();
				while (iterator.hasNext()) {
					UserCollection userCollection = iterator.next();
					// Both ids are boxed values compared with equals, so equal numbers match even
					// when they are different objects.
					if (userCollection.getContentId().equals(mDigest.getContentId())) {
						mCollect = new NewsCollect();
						mCollect.setContentId(userCollection.getContentId().toString());
						mCollect.setContentType(userCollection.getContentType());
						mCollect.setCreatTime(userCollection.getCreatTime());
						mCollect.setTitle(userCollection.getTitle());
						mCollect.setTitleImg(userCollection.getTitleImg());
						collectView.setImageResource(R.drawable.icon_collect_selected);
						break;
					}
				}

			} else {
				return;
			}
		} else {
			L.e("获取新闻收藏列表失败");
		}
	}

	@Override
	public void onClick(View v) {
		// Any open popup is dismissed before the chosen action runs.
		if (mPopWind != null && mPopWind.isShowing()) {
			mPopWind.dismiss();
			mPopWind = null;
		}
		switch (v.getId()) {
			// 收藏
			case R.id.favorite:
				collect();
				break;
			// 分享
			case R.id.share:
				share();
				break;
			// 刷新
			case R.id.refresh:
				// Popup refresh hides the reply bar, then rebuilds and loads the link with fresh
				// parameters.
				if (mReplyLayout != null) {
					mReplyLayout.setVisibility(View.GONE);
				}
				loadUrl();
				break;
			// 用浏览器打开
			case R.id.browser:
				// The external browser gets the bare digest link without client parameters; any
				// failure to start it shows a toast.
				if (mDigest.getH5Link() != null && !TextUtils.isEmpty(mDigest.getH5Link())) {
					Intent it;
					try {
						it = new Intent(Intent.ACTION_VIEW, Uri.parse(mDigest.getH5Link()));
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
		// WebView onPause and onResume are public only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			if (mWebView != null)
				mWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11) {
			if (mWebView != null)
				mWebView.onResume();
		}
		// On every resume the page's onShareCallback function is called, for example after
		// returning from a share screen.
		mWebView.loadUrl("javascript:onShareCallback()");
	}

	@Override
	public void onDestroy() {
		// The WebView is hidden, emptied and destroyed before speech and music are stopped, and
		// nulled so later code can skip it.
		super.onDestroy();
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (mTts != null) {
			mTts.stopSpeaking();
		}
		if (myMp != null) {
			myMp.release();
			myMp = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down: WebView history first, then finish; other keys go to the
		// base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mWebView.canGoBack()) {
						mWebView.goBack();// 返回上一页面
					} else {
						finish();
					}
					return true;
				default:
					break;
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
	 * Receives the page's comment events through the helper registered in initWebView.
	 */
	private NewsCommentHelper.Callback mCommentHelperCallback = new NewsCommentHelper.Callback() {

		@Override
		public void onCommentReply(String contentId, String replyCommentId, String replyUserId, String replyUserName) {
		}

		@Override
		public void onCommentReplyByType(String contentId, String replyCommentId, String replyUserId,
				String replyUserName, String replyCommentText, String commentType) {
			L.i("contentId:" + contentId + " replyCommentId:" + replyCommentId + " replyUserId:" + replyUserId
					+ " replyUserName:" + replyUserName + " replyCommentText:" + replyCommentText + " commentType"
					+ commentType);
			// All six values must be non-null; otherwise a data-error toast is shown and nothing
			// is sent.
			if (null != contentId && null != replyCommentId && null != replyUserId && null != replyUserName
					&& null != replyCommentText && null != commentType) {
				User user = Config.getInstance().getUser(CommonNewsDetailActivity.this);
				if (user == null) {
					T.showShort(CommonNewsDetailActivity.this,
							getResources().getString(R.string.retry_tip), 2);

				} else {
					NewsCommentVo comment = new NewsCommentVo();
					// The user id, content id and both reply ids are parsed with Integer.valueOf,
					// so each must be a decimal integer string.
					comment.setCommentUserId(Integer.valueOf(user.getUserId()));
					comment.setCommentUserName(user.getUserName());
					comment.setContentId(Integer.valueOf(contentId));
					comment.setReplyCommentId(Integer.valueOf(replyCommentId));
					comment.setReplyUserId(Integer.valueOf(replyUserId));
					comment.setReplyUserName(replyUserName);
					comment.setReplyCommentText(replyCommentText);
					comment.setCommentType(commentType);

					// NewsReplyHelper gets the built comment and the default reply text;
					// mNewsReplyCallback receives its result.
					NewsReplyHelper commentReplyHelper = new NewsReplyHelper(CommonNewsDetailActivity.this, comment,
							mDefaultReply);
					commentReplyHelper.setCallback(mNewsReplyCallback);
					commentReplyHelper.init();
				}
			} else {
				T.showShort(CommonNewsDetailActivity.this, "数据异常", 2);
			}
		}

		@Override
		public void onCallReplyHidden(String isHidden) {
			final String sHidden = isHidden;
			// Bridge calls may arrive off the UI thread, so the reply bar is changed inside
			// runOnUiThread. "1" hides it, "0" shows it, and any other value is ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("1".equals(sHidden)) {
						mReplyLayout.setVisibility(View.GONE);
					} else if ("0".equals(sHidden)) {
						mReplyLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onCallContent(String contentId, String contentType, String specialType) {
		}

		@Override
		public void onInitNews(String id, String type) {
			// Stores the id and type that buildNewsCommentVo later puts on each new comment.
			mCommentId = id;
			mCommentType = type;
		}
	};

	/**
	 * Keeps a reference to the activity so that error pages can switch its background while it is
	 * not finishing.
	 */
	private class MyWebViewClient extends WebViewClient {
		private BaseCtrlActivity mActivity;

		public MyWebViewClient(BaseCtrlActivity activity) {
			super();
			this.mActivity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links ending in ".mp4" are swallowed and not loaded; all other links load inside
			// this WebView.
			if (url.endsWith(".mp4")) {
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			// On an error the view loads about:blank and the error background is shown;
			// onPageFinished shows it again when about:blank finishes.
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
			if (url != null && url.equals("about:blank")) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showContent(BackGroundType.DEFAULT_ERROR);
				}
			}
			// After each page, the contentid attribute of the first title element is passed to the
			// page-side window.HtmlViewer.showHTML.
			view.loadUrl("javascript:window.HtmlViewer.showHTML"
					+ "(document.getElementsByTagName('title')[0].getAttribute('contentid'));");
			// The page title replaces the header text, and the close or collect icon is chosen
			// from the back history.
			setNewsTitle(mWebView.getTitle());// 设置标题
			isShowView();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Both icons end up hidden while a page loads; onPageFinished shows one of them again
			// through isShowView.
			isShowView();

			if (collectView != null) {
				collectView.setVisibility(View.GONE);
			}
			if (closeView != null) {
				closeView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 语音播放背景音乐分段
	 */
	private String middleMusic = "middleMusic";
	/**
	 * onCompleted plays end.mp3 only when speakEndMusic equals this value.
	 */
	private String endMusic = "endMusic";

	/**
	 * Shared by speak(), both completion listeners, pause and resume, refresh and onDestroy; null
	 * means no player exists.
	 */
	private MediaPlayer myMp;
	private FileDescriptor startfd;
	private FileDescriptor middlefd;
	private FileDescriptor endfd;
	private HashMap<Integer, Integer> musicId;
	private SoundPool soundPool;

	/**
	 * H5调用的语音播报接口
	 */
	final class SpeakWebInterface {

		@Override
		@JavascriptInterface
		public String toString() {
			return "SpeakWebInterface";
		}

		/**
		 * Bridge entry point: each call is moved to the UI thread and dispatched on the function
		 * name.
		 */
		@JavascriptInterface
		public void postNotification(final String function, final String params) {
			CommonNewsDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Keys are found by a substring search of the raw params and then read with
					// getString; a missing music key becomes "noMusic". For example
					// {"speakStartMusic":"startMusic","speakContent":"text"} plays start.mp3 and
					// then speaks "text".
					if ("SpeakNews".equals(function)) {
						L.i(params.toString());
						try {
							JSONObject json = new JSONObject(params);

							if (params.indexOf("speakStartMusic") > -1) {
								speakMusic = json.getString("speakStartMusic");
							} else {
								speakMusic = "noMusic";
							}
							if (params.indexOf("speakEndMusic") > -1) {
								speakMusicEnd = json.getString("speakEndMusic");
							} else {
								speakMusicEnd = "noMusic";
							}
							json.optString("speakContent");
							// Speaking starts only when speakContent is present; otherwise
							// newsContent is cleared and nothing plays.
							if (params.indexOf("speakContent") > -1) {
								newsContent = json.getString("speakContent");
								speak();
							} else {
								newsContent = "";
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if ("PauseNews".equals(function)) {
						L.i(params.toString());
						try {
							pauseSpeaking();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if ("ResumeNews".equals(function)) {
						L.i(params.toString());
						try {
							resumeSpeaking();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if ("SetH5NewsTitle".equals(function)) {
						L.i(params.toString());
						try {
							JSONObject json = new JSONObject(params);
							// SetH5NewsTitle takes the header text from the newsTitle key of the
							// params JSON.
							String newsTitle = json.getString("newsTitle");
							setNewsTitle(newsTitle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Holds "startMusic", "middleMusic" or another value from the page; onCompleted sets "end" so
	 * that the end clip's listener reports onSpeakOver.
	 */
	private String speakMusic;
	private String speakMusicEnd;
	private String newsContent;
	private String startMusic = "startMusic";
	private String VOICE_NAME = "xiaoyu";// 设置默认发音人
	private SpeechSynthesizer mTts;
	// 在线语音合成监听
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// On success the page first gets onSpeakNewsEnd; the end clip and onSpeakOver follow
			// only when end music was requested.
			if (error == null) {
				mWebView.loadUrl("javascript:onSpeakNewsEnd()");
				if (endMusic.equals(speakMusicEnd)) {
					L.i("speakMusic", "结束音乐标签");
					try {
						if (myMp != null) {
							// Any earlier player is released before a new one is created for the
							// end clip.
							myMp.release();
						}
						myMp = new MediaPlayer();
						speakMusic = "end";
						AssetFileDescriptor end_afd = assetManager.openFd("end.mp3");
						endfd = end_afd.getFileDescriptor();
						myMp.setDataSource(endfd, end_afd.getStartOffset(), end_afd.getLength());
						end_afd.close();
						myMp.prepare();
						myMp.start();
						myMp.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
								myMp = null;
								if ("end".equals(speakMusic)) {
									// 语音播报结束
									mWebView.loadUrl("javascript:onSpeakOver()");
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// On a synthesis error speech is stopped and the page is told through
				// onSpeakError.
				mTts.stopSpeaking();
				// 语音播报出错
				mWebView.loadUrl("javascript:onSpeakError()");
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {

		}

	};

}
