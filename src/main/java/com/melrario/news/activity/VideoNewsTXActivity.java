/*
 * Shows a video news article: it loads the content detail for the id passed in the intent and
 * fills in the title, body, recommendations, comments, praise and an optional vote web page, with
 * a VideoPlayer hosted above the body. The scroll view's callback keeps the player container
 * pinned below the title by translating it, and updateVideo recomputes top margins whenever the
 * title height changes. The player moves between the inline container and a full-screen container
 * on rotation events and the back key. onPause uses isCloseFlag, the content type and the task's
 * activity count to decide whether to pause the player, tear it down, or hand it to the
 * application object so a later instance can reuse it. initView must register the remote callback
 * before it sends the request.
 */
package com.melrario.news.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.Topic;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.ObservableScrollViewByNews;
import com.melrario.news.widget.dialog.VoteDetailDialog;
import com.melrario.news.widget.dialog.VoteDialog;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频新闻详情页
 */
public class VideoNewsTXActivity extends BaseNewsActivity implements
		VideoPlayer.OnPlayerListener {
	private static final String TAG = "VideoNewsTXActivity";
	/**
	 * Inline container for the player in portrait; setSmallScreen, onPause and onPlayerFinished
	 * re-add the player here.
	 */
	private RelativeLayout mTXView;
	/**
	 * Full-screen container; only setFullScreen puts the player into it.
	 */
	private RelativeLayout mTXViewFull;
	private String mNewsId;
	private ObservableScrollViewByNews mScrollView;
	/**
	 * Stream URL, set from the content's new media path in the detail callback and read when the
	 * cover image is tapped.
	 */
	public String VideoUrl;
	/**
	 * Absolute cover URL built in initImg; stays null when the title image path is null or empty.
	 */
	private String ImgUrl = null;
	/**
	 * Player in use: taken from the application object in initVideo, created on a cover tap, or
	 * set to null in onPause.
	 */
	public VideoPlayer mVideoPlayer;
	private ImageView mVideoImg;
	private FrameLayout mFrameLayout;
	/**
	 * Wrapper around the player whose top margin and translationY keep it just below the title
	 * area.
	 */
	private View mTXViewLayout;
	/**
	 * True between setFullScreen and setSmallScreen; onKeyDown reads it to turn the back key into
	 * leaving full screen.
	 */
	private Boolean isFull = false;
	/**
	 * Both stay 0 until the detail arrives; onPause treats content type 7 with show type 4
	 * differently.
	 */
	public Integer mContentType = 0;
	public Integer mContentShowType = 0;
	/**
	 * Filled once in initView from the saved user, or an empty string if there is none; building
	 * the vote link replaces it with the tourist id when the user is not logged in.
	 */
	private String mUserId;
	private String mAppVersion;
	public LinearLayout topic_link_layout;
	private TextView mTopicLinkTitle;
	protected boolean isNight;
	protected View news_detail_mask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_news_details);
		// The night flag is read before initView so that updateDayAndNight, which also needs the
		// views created there, can apply the mask colours.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		initView();
		updateDayAndNight();
	}

	@Override
	protected void initView() {
		super.initView();
		// Counted once at creation; onPause compares it with 3 to decide whether the player is
		// handed to the application object.
		mActivityNums = getRunningActivityName();
		topic_link_layout = (LinearLayout) findViewById(R.id.topic_link_layout);
		video_title_layout = (LinearLayout) findViewById(R.id.video_title_layout);
		topic_title = (RelativeLayout) findViewById(R.id.topic_title);
		mTopicLinkTitle = (TextView) findViewById(R.id.topic_link_title);
		topic_link_layout.setVisibility(View.GONE);
		topic_link_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the topic page only when content has loaded and has a topic with an id;
				// otherwise it shows an error toast and does nothing.
				if (mContent == null) {
					T.showLong(VideoNewsTXActivity.this,
							"数据异常", 2);
					return;
				}
				Topic topic = mContent.getTopic();
				if (topic == null || topic.getTopicId() == null) {
					T.showLong(VideoNewsTXActivity.this,
							"数据异常", 2);
					return;
				}
				ContentDigestVo digest = new ContentDigestVo();
				digest.setSpecialType(2);
				digest.setTopicFlag(2);
				digest.setTopicId(topic.getTopicId());
				digest.setTopicTemplateId(topic.getTemplateId());
				IntentSelector.openActivity(VideoNewsTXActivity.this, digest,
						2);
			}
		});
		// Article id from the intent extra, used for the title bar and the detail request; it is
		// null if the extra is absent.
		mNewsId = getIntent().getStringExtra("news_detail");

		mTXViewLayout = findViewById(R.id.video_player_letv);
		mScrollView = (ObservableScrollViewByNews) findViewById(R.id.scrollview);
		scrollListener = new OnScrollListener();
		mScrollView.setCallbacks(scrollListener);
		mTXView = (RelativeLayout) findViewById(R.id.video_player_tx);
		mTXViewFull = (RelativeLayout) findViewById(R.id.video_player_tx_full);
		mTXView.setVisibility(View.VISIBLE);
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

		initVideoNewsTitleBar();
		initTitleView();
		initRecommendView();
		initShareView();
		initCommentView();
		initContentView();
		initVideo();
		initPromotion();// 初始化广告View
		initPraiseView();// 初始化点赞View
		initReplyView();// 初始化回复评论View

		// The callback is registered before the request is sent so that the response, delivered
		// with command 4097, reaches mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new ContentDetailService(mNewsId));

		// 用于获取scrollview的getScrollY
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Each layout pass re-runs the scroll handler with the current offset, so
						// a title height change after layout updates the margins even when nothing
						// scrolls.
						scrollListener.onScrollchanged(mScrollView
								.getScrollY());
					}
				});
		
	}

	protected void initVideoNewsTitleBar() {
		super.initTitleBar(mNewsId);
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
	}

	private void initVideo() {
		// Hides the keyboard and sets isCloseFlag before finishing, so onPause treats this as
		// leaving the page rather than going to the background.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
				}
				isCloseFlag = true;
				VideoNewsTXActivity.this.finish();
			}
		});
		mVideoImg = (ImageView) findViewById(R.id.video_img);
		mFrameLayout = (FrameLayout) findViewById(R.id.img_layout);
		AppContext appContext=(AppContext)getApplicationContext();
		// A player parked in the application object by an earlier instance is reused; it is first
		// detached from its old parent, since Android rejects adding a view that already has a
		// parent.
		mVideoPlayer = appContext.getPlayer();
		if (mVideoPlayer != null) {
			RelativeLayout veiw = (RelativeLayout) mVideoPlayer.getParent();
			if (veiw != null) {
				veiw.removeAllViews();
			}
			mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// The cover frame is hidden because the reused player already fills the container.
			mFrameLayout.setVisibility(View.GONE);
			mVideoPlayer.setPlayerListener(this);
		}

		mVideoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a fresh player with the current VideoUrl and ImgUrl, replaces
				// whatever the inline container holds, and starts playback.
				mVideoPlayer = new VideoPlayer(VideoNewsTXActivity.this);
				mVideoPlayer.setPlayerListener(VideoNewsTXActivity.this);
				mVideoPlayer.setVideoUrl(VideoUrl, ImgUrl);
				mTXView.removeAllViews();
				mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				mFrameLayout.setVisibility(View.VISIBLE);
				mVideoPlayer.startPlay();
				mFrameLayout.setVisibility(View.GONE);

			}
		});
		// 夜间模式和日间模式蒙罩
		news_detail_mask = findViewById(R.id.news_detail_mask);
	}

	/**
	 * Shows the topic link only when the topic has a name, then sets the player wrapper's top
	 * margin to the title height and the body's to the title height plus the fixed video height;
	 * with a 120px title and a 600px video height, the player starts at 120 and the body at 720.
	 */
	private void updateVideo() {
		if (mContent != null) {
			Topic topic = mContent.getTopic();
			if (topic == null || topic.getTopicName() == null) {
				mTopicLinkTitle.setText("");
				topic_link_layout.setVisibility(View.GONE);
			} else {
				mTopicLinkTitle.setText(topic.getTopicName());
				topic_link_layout.setVisibility(View.VISIBLE);
			}
		}
		titlehight = video_title_layout.getMeasuredHeight();
		L.d("VideoNewsTXActivity", "" + titlehight);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTXViewLayout
				.getLayoutParams();
		mlp.topMargin = titlehight;
		L.d("VideoNewsTXActivity", "" + titlehight);
		mTXViewLayout.setLayoutParams(mlp);
		LinearLayout web_layout = (LinearLayout) findViewById(R.id.web_layout);
		ViewGroup.MarginLayoutParams mlp_web = (ViewGroup.MarginLayoutParams) web_layout
				.getLayoutParams();
		// 视频的高度
		int video_height = getResources().getDimensionPixelSize(
				R.dimen.new_video_height);
		mlp_web.topMargin = titlehight + video_height;
		L.d("VideoNewsTXActivity", (titlehight + video_height)
				+ "``````");
		web_layout.setLayoutParams(mlp_web);
	}

	/**
	 * 加载视频封面图
	 */
	public void initImg(String imgURL) {
		// The cover URL is the fixed image host prefix plus the path, built only for a non-empty
		// path.
		if(imgURL != null && !TextUtils.isEmpty(imgURL)) {
			ImgUrl = "https://img.eliuyang.cn" + imgURL;
		}
		AppContext.getInstance();
		// The cookie preferences hold URLs that loaded successfully before; a stored entry lets
		// the cover load even when isShowImg is false.
		final String videoCookie = AppContext.imageVideoCookie.getString(
				imgURL, "");
		// When images are turned off and this cover never loaded before, only the placeholder is
		// shown.
		if (!AppUtils.isShowImg(this)
				&& videoCookie.equals("")) {
			this.mVideoImg.setImageResource(AppUtils.
					getImageForbg_moment_big());
		}else{
			final String finalImgURL = imgURL;
			// The same placeholder is used while loading and on error; on success the URL is
			// recorded in the cookie preferences and the background is cleared.
			PicassoUtils.loadImage(this, this.mVideoImg, finalImgURL,
					AppUtils.getImageForbg_moment_big(),
					AppUtils.getImageForbg_moment_big(), new Callback() {
						@Override
						public void onSuccess() {
							AppContext.getInstance();
							// 设置 Cookie
							AppContext.imageVideoCookie
									.edit()
									.putString(finalImgURL,
											finalImgURL)
									.commit();
							VideoNewsTXActivity.this.mVideoImg
									.setBackgroundColor(Color.TRANSPARENT);
						}

						@Override
						public void onError() {
						}
					});
		}
	}

	/**
	 * Shared by the scroll view's callbacks and the global layout listener in initView.
	 */
	OnScrollListener scrollListener;
	public LinearLayout video_title_layout;
	public RelativeLayout topic_title;
	private class OnScrollListener implements ObservableScrollViewByNews.Callbacks {

		@Override
		public void onScrollchanged(int t) {
			int raw = t;
			// 获取控件真实高度
			int mTitlehight = video_title_layout
					.getMeasuredHeight();
			// The title is measured again on every call; when its height differs from the cached
			// one, the cache and all margins are updated first.
			if (mTitlehight != titlehight) {
				titlehight = mTitlehight;
				updateVideo();
			}
			// px转化为dp
			DensityUtils.px2dp(
					VideoNewsTXActivity.this, titlehight);
			L.d("raw123", raw + "," + titlehight);
			if (raw >= titlehight) {
				int translationY = raw - titlehight;
				mTXViewLayout.setTranslationY(translationY);
			} else {
				mTXViewLayout.setTranslationY(0);
			}
			mTXViewLayout.getNextFocusUpId();
		}

		@Override
		public void onTouchDown() {

		}

		@Override
		public void onTouchUp() {

		}

	}

	/**
	 * Set by the back button and by the back key outside full screen, just before finishing;
	 * onPause uses it to tell leaving the page apart from going to the background.
	 */
	public Boolean isCloseFlag = false;

	@Override
	public void onLoadCompleted() {
		updatePromotion();// 更新广告
		updateRecommend(mContent.getContentExtList());
		if (mContent == null) {
			T.showLong(this, "数据异常", 2);
			return;
		}
		updateVideo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {

		super.onPause();

		AppContext appContext = (AppContext) getApplicationContext();
		if (appContext.getPlayer() != null || mVideoPlayer != null) {
			// Not closing: if the pause flag is set the player is paused, otherwise playback is
			// destroyed, the view returns to portrait inline with the cover showing, and the
			// reference is dropped so the next tap creates a new player.
			if (!this.isCloseFlag) {
				if (mVideoPlayer != null) {
					if (getVideoPause()) {
						VideoPlayer.onVideoPaush();
					} else {
						mVideoPlayer.onPlayerDestroy();
						getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_VISIBLE);
						setSmallScreen();
						mTXView.removeAllViews();
						mTXView.setVisibility(View.VISIBLE);
						mTXView.addView(mVideoPlayer,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
						mVideoImg.setVisibility(View.VISIBLE);
						mFrameLayout.setVisibility(View.VISIBLE);
						mVideoPlayer = null;
					}
					// The pause flag is cleared after each pause so it applies to one onPause
					// only.
					setVideoPause(false);
				}
			} else {
				if (mVideoPlayer != null) {

					// Closing on content type 7 with show type 4: if the task had fewer than 3
					// activities at creation, the player is stored in the application object for
					// the next instance's initVideo; otherwise it is torn down like other content.
					if (mContentType == 7 && mContentShowType == 4) {
						if(mActivityNums>=3){
							mVideoPlayer.onPlayerDestroy();
							getWindow().getDecorView().setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_VISIBLE);
							setSmallScreen();
							mTXView.removeAllViews();
							mTXView.setVisibility(View.VISIBLE);
							mTXView.addView(mVideoPlayer,
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.MATCH_PARENT));
							mVideoImg.setVisibility(View.VISIBLE);
							mFrameLayout.setVisibility(View.VISIBLE);
						}else{
							AppContext context = (AppContext) getApplicationContext();
							context.setPlayer(mVideoPlayer);
						}
					} else if (mVideoPlayer != null) {
						mVideoPlayer.onPlayerDestroy();
						getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_VISIBLE);
						setSmallScreen();
						mTXView.removeAllViews();
						mTXView.setVisibility(View.VISIBLE);
						mTXView.addView(mVideoPlayer,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT));
						mVideoImg.setVisibility(View.VISIBLE);
						mFrameLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}
	int titlehight = 0;
	public int mActivityNums=0;
	/**
	 * Despite its name, returns the number of activities in the top running task, taken from
	 * getRunningTasks(1).
	 */
	private int getRunningActivityName() {
	        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        int runningActivityNums=activityManager.getRunningTasks(1).get(0).numActivities;
	        L.d("hhhhhhhhh",""+runningActivityNums);
	        return runningActivityNums;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending handler messages with what 4097, the same code used for the detail
		// response.
		mHandler.removeMessages(4097);
	}

	@Override
	public void onPlayerFinished(boolean finished) {
		if (mVideoPlayer != null) {
			mVideoPlayer.onPlayerDestroy();
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
			setSmallScreen();
			mTXView.removeAllViews();
			mTXView.setVisibility(View.VISIBLE);
			mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			mVideoImg.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPlayerStart(boolean start) {
	}

	@Override
	public void onPlayerRenderRotation(int renderRotation) {

		// A rotation value of 1 switches to full screen; every other value returns to the inline
		// player.
		if (renderRotation == 1) {

			setFullScreen();

		} else {
			setSmallScreen();
		}
	}

	/**
	 * isFull is set even with no player; with one, the player moves to the full-screen container,
	 * the title bar is hidden and the window goes full screen in landscape.
	 */
	public void setFullScreen() {
		isFull = true;
		if (mVideoPlayer != null) {
			mVideoPlayer.setFullVideo();
			if (title_bar.getVisibility() == View.VISIBLE) {
				title_bar.setVisibility(View.GONE);
			}
			mTXView.removeAllViews();
			mTXViewFull.removeAllViews();
			mTXViewFull.addView(mVideoPlayer, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * Reverses setFullScreen: clears the full-screen flag, shows the title bar, locks portrait and
	 * moves the player back into the inline container.
	 */
	public void setSmallScreen() {
		isFull = false;
		if (mVideoPlayer != null) {
			mVideoPlayer.setSmallVideo();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (title_bar.getVisibility() == View.GONE) {
				title_bar.setVisibility(View.VISIBLE);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mTXView.removeAllViews();
			mTXViewFull.removeAllViews();
			mTXView.addView(mVideoPlayer, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}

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
	 * 投票页面调用的JS接口
	 */
	final class VoteWebInterface {
		public VoteWebInterface() {
		}

		@Override
		@JavascriptInterface
		public String toString() {
			return "VoteWebInterface";
		}

		@JavascriptInterface
		public void postNotification(final String function, final String params) {
			// Bridge calls arrive on a WebView background thread, so dialogs are shown from
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// VoteResultInfo expects imageName and resultDesc for a VoteDialog, and
					// VoteUrlDetail expects url for a VoteDetailDialog; parse errors are only
					// logged, and any other name is ignored.
					if ("VoteResultInfo".equals(function)) {
						L.i(params.toString());
						JSONObject json;
						try {
							json = new JSONObject(params);
							String imageName = json.getString("imageName");
							String resultDesc = json.getString("resultDesc");
							VoteDialog voteDialog = new VoteDialog(VideoNewsTXActivity.this, imageName, resultDesc);
							voteDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if ("VoteUrlDetail".equals(function)) {
						L.i(params.toString());
						JSONObject json;
						try {
							json = new JSONObject(params);
							String url = json.getString("url");
							VoteDetailDialog voteDetailDialog = new VoteDetailDialog(VideoNewsTXActivity.this, url);
							voteDetailDialog.show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}
	}

	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {
			case 4097: // 加载新闻详情
				final ContentDetailService service = (ContentDetailService) mInterfaceBase;
				if (service.isOperationSuccess()) {
					// The content and its type fields are stored here because onPause and the
					// click listeners read them later.
					mContent = service.getResult();
					mContentType = mContent.getContentType();
					mContentShowType = mContent.getContentShowType();
					updateTitle(mContent.getTitle(), mContent.getReleaseDate(),
							mContent.getOrigin(), mContent.getViewCount());
					// 设置新闻详情
					String contentTex = StringUtils
							.getStrFromUniCode(mContent.getContentTex());
					// VideoUrl is set before the cover becomes tappable with real data, so a tap
					// uses this path.
					VideoUrl = mContent.getNewMediaPath();
					updateContent(contentTex, null);
					// 若是投票链接则加载WebView
					String mVoteLink = mContent.getVoteLink();
					if (mVoteLink != null
							&& !TextUtils.isEmpty(mVoteLink)) {
						try {
							// 如果是moment的URL，则添加参数uuid，userid，appversion，ostype
							boolean startsWith_moment = false;
							// Extra query parameters are added only when the link starts with one
							// of the allowed moment prefixes.
							for (int i = 0; i < Constant.VALID_MOMENT_URL_PREFIX.length; i++) {
								if (mVoteLink.startsWith(
										Constant.VALID_MOMENT_URL_PREFIX[i])) {
									startsWith_moment = true;
									break;
								}
							}
							if (startsWith_moment) {
								boolean status = (Boolean) SPUtils.get(
										AppContext
												.getInstance(),
										"login_status",
										false);
								// A user who is not logged in gets the tourist id, overriding the
								// id read at init.
								if (!status) {
									mUserId = UserManager.TOURIST_ID;
								}
								// The joiner depends on an existing query: "…/vote" becomes
								// "…/vote?ostype=android&userid=…&appversion=…&uuid=…", while
								// "…/vote?a=1" gets "&ostype=android…"; an empty user id leaves
								// out userid.
								int nodeIndex = mVoteLink.indexOf("?");
								if (-1 == nodeIndex) {
									if (null != mUserId
											&& !"".equals(mUserId)) {
										mVoteLink += "?ostype=android"
												+ "&userid=" + mUserId
												+ "&appversion=" + mAppVersion
												+ "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
									} else {
										mVoteLink += "?ostype=android"
												+ "&appversion=" + mAppVersion
												+ "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
									}
								} else {
									if (null != mUserId
											&& !"".equals(mUserId)) {
										mVoteLink += "&ostype=android"
												+ "&userid=" + mUserId
												+ "&appversion=" + mAppVersion
												+ "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
									} else {
										mVoteLink += "&ostype=android"
												+ "&appversion=" + mAppVersion
												+ "&uuid=" + AESHelper.encrypt(AppUtils.getGuid());
									}
								}
								// 夜间模式参数
								if (isNight) {
									mVoteLink += "&isNight=1";
								}
								// 添加pptoken
								String token = (String) SPUtils
										.get(AppContext
												.getInstance(),
												"user_token",
												"");
								// The token is appended even when empty, because the saved default
								// is "".
								mVoteLink += "&pptoken=" + token;
							}
							voteWebView.setVisibility(View.VISIBLE);
							voteWebView.loadUrl(mVoteLink);
							voteWebView.addJavascriptInterface(new VoteWebInterface(),
									"jsBridge");
						} catch (Exception e) {
							e.printStackTrace();
							showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
						}
					} else {
						voteWebView.setVisibility(View.GONE);
					}
					if (mContent.getCommentCount() != null) {
						updateComment(mContent.getCommentCount());
					} else {
						L.e("评论数据异常");
					}
					if (mContent != null) {
						updatePraiseView();
						initReplyData();
					}
					// Content is shown before the cover loads and the layout is updated, so the
					// title height is measured on visible views.
					showContent(BaseCtrlActivity.BackGroundType.CONTENT);
					initImg(mContent.getTitleImg());
					updateVideo();
					
				} else {
					L.e(TAG, "获取视频新闻详情失败");
					showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Left empty, so no finish gesture is set up by this class.
	 */
	@Override
	protected void initFinishGesture() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFull == true) {
				setSmallScreen();
				isExit = false;
			} else {
				isCloseFlag = true;
				isExit = super.onKeyDown(keyCode, event);
			}
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if (isNight && news_detail_mask != null) {
			news_detail_mask.setBackgroundResource(R.color.mask_view_coclor_night);
			if (topic_link_layout != null) {
				topic_link_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
				topic_title.setBackgroundResource(R.drawable.bg_news_topic_banner_night);
				mTopicLinkTitle.setTextColor(Color.WHITE);
			}
		}
	}
}
