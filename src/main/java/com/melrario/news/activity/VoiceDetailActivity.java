/*
 * Shows one voice post with its title, author, location, date, body and paged comment list, and
 * offers reply, favorite, share and text-size controls. onCreate builds the views through
 * initView. initData then posts a detail request onto mAsyncHandler, and for a stored user it also
 * posts a request for that user's saved voices. Each service reports back through mUIHandler,
 * which switches on msg.what and casts msg.obj to the matching service type. The detail result
 * fills mDetail, which the reply, favorite and share listeners read. mMyVoice records whether this
 * voice is already saved, and so decides whether a favorite tap inserts or deletes. Further
 * comment pages load on pull-up until the loaded count reaches the post's comment count.
 */
package com.melrario.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrario.moment.pojo.Myvoice;
import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.MyvoiceVo;
import cn.melrario.moment.vo.PinglunParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengContent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.VoiceCommentAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.VoiceCommentService;
import com.melrario.news.net.api.VoiceDeleteFavoriteService;
import com.melrario.news.net.api.VoiceGetCommentListService;
import com.melrario.news.net.api.VoiceGetDetailService;
import com.melrario.news.net.api.VoiceGetMyListService;
import com.melrario.news.net.api.VoiceInsertFavoriteService;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.VoiceDetailCommentHelper;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.news.widget.dialog.TextSizeDialog;
import com.melrario.news.widget.dialog.VoiceReplyDialog;
import com.melrario.zhly.R;
import com.qualatec.share.MobileShare;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * isNight, mFavorite, mFavoriteLayout, mVoiceTitle, mAsyncHandler, showContent and the init hooks
 * are not declared here and come from BaseNewsActivity. The overridden init methods run in the
 * order initView calls them.
 */
public class VoiceDetailActivity extends BaseNewsActivity {
	private final static String TAG = "VoiceDetailActivity";

	/**
	 * Holds the highest comment page counted as loaded, and loadComment asks for the page after
	 * it. updateComment recomputes it as the loaded count divided by 10. The starting value of 1
	 * means a pull-up before any comment page arrives asks for page 2.
	 */
	private int mCurrentCommentPageIdx = 1;

	private TextView mTitle;
	private TextView mAuthor;
	private TextView mLocation;
	private TextView mPubDate;
	private View mCommentLayout;
	private ListView mCommentLv;
	private View mReply;
	private TextView mReplyBox;
	private TextView mCommentTip;

	/**
	 * Stays null until message 4105 succeeds. The reply listener requires it with STATUS_OK, the
	 * favorite listener requires it non-null, and the share branches read its content and share
	 * URL.
	 */
	private AppHushengDetail mDetail;

	/**
	 * Keeps unsent reply text so it is handed back to the next reply dialog as its starting text.
	 * It is set to empty after a successful submit.
	 */
	private String mDefaultReply;

	/**
	 * Only the QQ share branch sets this, to "SHARE_QQ".
	 */
	private String mShareType = null;

	private View news_detail_mask;

	private LinearLayout mCommentContainer;

	/**
	 * Holds the favorite record when this voice is among the user's saved voices. Null means not
	 * saved, so the favorite tap builds and inserts a new record instead of sending a delete.
	 */
	private Myvoice mMyVoice;

	/**
	 * The id comes as a string from the intent extra "news_detail". Integer.valueOf parses it
	 * wherever an Integer is needed, and throws NumberFormatException on non-numeric text.
	 */
	private String mVoiceId;

	private PullToRefreshScrollView mRefreshableSv;
	private VoiceCommentAdapter mAdapter;

	/**
	 * initData sets this to 60dp converted to pixels.
	 */
	private int mExtraHeight = 0;

	/**
	 * Created on the first non-empty comment list that arrives. It appends comment views into
	 * mCommentContainer and supplies the running count that drives paging.
	 */
	private VoiceDetailCommentHelper mCommentHelper;

	/**
	 * Created with the activity, so its messages are handled on the main thread. Each case casts
	 * msg.obj to the service type for that code, so a message whose object does not match its code
	 * would throw ClassCastException.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Detail result. A pending or deleted post shows a toast and finishes before any view
			// is filled. Otherwise the title, body and first comment batch are shown.
			case 4105: {
				VoiceGetDetailService service = (VoiceGetDetailService) msg.obj;
				if (service.isOperationSuccess()) {
					mDetail = service.getResult();
					if (Constant.STATUS_PENDING == mDetail.getStatus()) {
				        T.showShort(VoiceDetailActivity.this, "呼声审核中...", 2);
						finish();
						return;
					} else if (Constant.STATUS_NO == mDetail.getStatus()) {
						T.showShort(AppContext.getInstance(), "该呼声已被删除", 2);
						L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
						finish();
						return;
					}

					// Only the exact string "true" hides the reply bar and the comment section.
					// Any other value, null included, leaves both visible.
					if ("true".equals(mDetail.getReplyStatus())) {
						if (mReply != null) {
							mReply.setVisibility(View.GONE);
							mCommentLayout.setVisibility(View.GONE);
							L.i("呼声不允许评论，id:" + mVoiceId);
						}
					}
					updateTitle(mDetail);
					setVoiceContent(true);
					updateContent(mDetail.getContent().getContent(), mDetail.getContent());
					// 先清空原有评论列表
					mAdapter.clear();
					updateComment(mDetail.getHsc());

					// 如果有评论，需要等ListView刷完，之后再倒滚回去
					if (null != mDetail.getHsc() && !mDetail.getHsc().isEmpty()) {
						mUIHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mRefreshableSv.scrollTo(0, 0);
								VoiceDetailActivity.this.showContent(BackGroundType.CONTENT);
							}
						}, 500);
					} else {
						mUIHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mCommentTip.setVisibility(View.VISIBLE);
								VoiceDetailActivity.this.showContent(BackGroundType.CONTENT);
							}
						}, 500);
					}
				} else {
					L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
					VoiceDetailActivity.this.showContent(BackGroundType.DEFAULT_ERROR);
				}
				break;
			}
			case 4146: {
				handleMyVoiceList((VoiceGetMyListService) msg.obj);
				break;
			}
			// Result of a comment submit. On success the draft is cleared from both the field and
			// the reply box. The new comment is not added to the list here; the toast tells the
			// user it awaits review.
			case 4112: {
				VoiceCommentService service = (VoiceCommentService) msg.obj;
				if (service.isOperationSuccess()) {
					MobclickAgent.onEvent(VoiceDetailActivity.this, "voice_comment_submit_success");
					mDefaultReply = "";
					mReplyBox.setText(mDefaultReply);
				    T.showShort(VoiceDetailActivity.this, "评论成功，请等待审核", 1);
				} else {
                    T.showShort(VoiceDetailActivity.this, "评论失败，请重试", 0);
					L.e(TAG, "提交呼声评论失败");
				}
				break;
			}
			case 4144: {
				handleInsertFavoriteVoice((VoiceInsertFavoriteService) msg.obj);
				break;
			}
			case 4145: {
				handleDeleteFavoriteVoice((VoiceDeleteFavoriteService) msg.obj);
				break;
			}
			// Next comment page. onRefreshComplete runs on both success and failure, so the
			// pull-up indicator stops in either case.
			case 4121: {
				VoiceGetCommentListService service = (VoiceGetCommentListService) msg.obj;
				if (service.isOperationSuccess()) {
					updateComment(service.getResult());
				} else {
					L.e(TAG, "获取呼声评论列表失败，呼声id：" + mVoiceId);
				}
				mRefreshableSv.onRefreshComplete();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * First resets the favorite icon to the theme's unselected image. It then scans the user's
	 * saved voices for this id, comparing only entries whose voiceType is 2. A match copies that
	 * entry into mMyVoice and shows the selected icon. A failed call, an empty list or a missing
	 * user returns early with the unselected icon and mMyVoice unchanged.
	 */
	private void handleMyVoiceList(final VoiceGetMyListService service) {
		if (isNight) {
			mFavorite.setImageResource(R.drawable.icon_collect_night_normal);
		} else {
			mFavorite.setImageResource(R.drawable.icon_collect_pressed);
		}

		if (null == service || !service.isOperationSuccess()) {
			return;
		}

		final List<MyvoiceVo> voiceList = service.getResult();
		if (null == voiceList || voiceList.isEmpty()) {
			return;
		}

		final User user = Config.getInstance().getUser(this);
		if (null == user || null == user.getUserId()) {
			return;
		}

		for (MyvoiceVo voice : voiceList) {
			if (2 != voice.getVoiceType().intValue()) {
				continue;
			}

			// voiceId is an Integer, so mVoiceId is boxed with Integer.valueOf before equals.
			// Comparing the Integer directly with the String would never match.
			if (voice.getVoiceId().equals(Integer.valueOf(mVoiceId))) {
				mMyVoice = new Myvoice();
				mMyVoice.setAreaCity(voice.getAreaCity());
				mMyVoice.setAreaCountry(voice.getAreaCountry());
				mMyVoice.setAuthor(voice.getAuthor());
				mMyVoice.setCreatTime(voice.getCreatTime());
				mMyVoice.setPubdate(voice.getPubdate());
				mMyVoice.setUserId(Integer.valueOf(user.getUserId()));
				mMyVoice.setVoiceId(Integer.valueOf(mVoiceId));
				mMyVoice.setVoiceTitle(voice.getVoiceTitle());
				mMyVoice.setVoiceType(2);
				mFavorite.setImageResource(R.drawable.icon_collect_selected);
				break;
			}
		}
	}

	/**
	 * Counts as success only when the service object exists, reports success and returns true. The
	 * record the service holds then becomes mMyVoice, so the next tap sends a delete.
	 */
	private void handleInsertFavoriteVoice(VoiceInsertFavoriteService service) {

		if (null == service || !service.isOperationSuccess() || !service.getResult()) {
            T.showShort(AppContext.getInstance(), "收藏失败，请重试", 0);
			return;
		}

		mMyVoice = service.getMyVoice();
		mFavorite.setImageResource(R.drawable.icon_collect_selected);
        T.showShort(AppContext.getInstance(), "收藏成功", 1);
	}

	/**
	 * On success mMyVoice is cleared and the unselected icon is restored for the current theme, so
	 * the next tap inserts again.
	 */
	private void handleDeleteFavoriteVoice(VoiceDeleteFavoriteService service) {
		if (null == service || !service.isOperationSuccess() || !service.getResult()) {
            T.showShort(AppContext.getInstance(), "取消收藏失败，请重试", 0);
			return;
		}

		mMyVoice = null;
		if (isNight) {
			mFavorite.setImageResource(R.drawable.icon_collect_night_normal);
		} else {
			mFavorite.setImageResource(R.drawable.icon_collect_pressed);
		}
        T.showShort(AppContext.getInstance(), "取消收藏", 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_details);
		try {
			initView();
			news_detail_mask = findViewById(R.id.news_detail_mask);
			initData();
			updateDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if (isNight) {
			news_detail_mask.setBackgroundResource(R.color.mask_view_coclor_night);
		} else {
			news_detail_mask.setBackgroundResource(R.color.mask_view_coclor);
		}
	}

	@Override
	protected void initData() {
		super.initData();

		mExtraHeight = DensityUtils.dp2px(this, 60.0F);
		mVoiceId = getIntent().getStringExtra("news_detail");
		VoiceGetDetailService service = new VoiceGetDetailService(mVoiceId);
		service.setHandler(mUIHandler);
		mAsyncHandler.post(service);

		final User user = Config.getInstance().getUser(this);
		if (null == user || null == user.getUserId()) {
			L.e("invalid user");
			return;
		}

		VoiceGetMyListService myListService = new VoiceGetMyListService(Integer.valueOf(user
				.getUserId()));
		myListService.setHandler(mUIHandler);
		mAsyncHandler.post(myListService);
	}

	@Override
	protected void initTitleView() {
		LinearLayout voice_title_layout = (LinearLayout) findViewById(R.id.voice_title_layout);
		mTitle = (TextView) findViewById(R.id.voice_title);
		mVoiceTitle = mTitle;
		mAuthor = (TextView) findViewById(R.id.author);
		mLocation = (TextView) findViewById(R.id.location);
		mPubDate = (TextView) findViewById(R.id.date);
		int size = ((Integer) SPUtils.get(this, "text_size_type", 2)).intValue();
		if (size == 1) {
			mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size1));
		} else if (size == 2) {
			mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size2));
		} else if (size == 3) {
			mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size3));
		} else if (size == 4) {
			mTitle.setTextSize(getResources().getInteger(R.integer.news_title_size4));
		}
		// The night theme uses white for the title and grey for the metadata. The day theme uses
		// near-black for the title and a lighter grey for the metadata.
		if (isNight) {
			voice_title_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			mTitle.setTextColor(Color.WHITE);
			mAuthor.setTextColor(0xff999999);
			mLocation.setTextColor(0xff999999);
			mPubDate.setTextColor(0xff999999);
		} else {
			voice_title_layout.setBackgroundResource(R.color.news_detail_background_color);
			mTitle.setTextColor(0xff0c0c0c);
			mAuthor.setTextColor(0xff98989e);
			mLocation.setTextColor(0xff98989e);
			mPubDate.setTextColor(0xff98989e);
		}
	}

	/**
	 * An empty or null reply clears the box. Otherwise the box shows the prefix plus the reply,
	 * and only the prefix is colored. Example: reply "ok" becomes "[草稿] ok" with the span covering
	 * characters 0 to 5, red by day and a darker red at night.
	 */
	private void setReplyDraft(String reply) {
		if (null == reply || TextUtils.isEmpty(reply)) {
			mReplyBox.setText("");
		} else {
			String prefix = "[草稿] ";
			int end = prefix.length();

			String draft = prefix + reply;

			SpannableStringBuilder sp = new SpannableStringBuilder(draft);
			if (isNight) {
				sp.setSpan(new ForegroundColorSpan(0xff95292a), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 需要改变的起始位置，和结束位置
			} else {
				sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 需要改变的起始位置，和结束位置
			}
			mReplyBox.setText(sp);
		}
	}

	@Override
	protected void initCommentView() {
		mCommentLayout = findViewById(R.id.voice_comment_layout);
		MyTextView voice_top_comment = (MyTextView) findViewById(R.id.voice_top_comment);
		mCommentTip = (TextView) findViewById(R.id.comment_tip);
		mCommentLv = (ListView) findViewById(R.id.comment_listview);
		mAdapter = new VoiceCommentAdapter(this);
		mCommentLv.setAdapter(mAdapter);

		mReply = findViewById(R.id.voice_reply);
		mReply.setOnClickListener(mOnReplyClickListener);

		mReplyBox = (TextView) findViewById(R.id.reply_box);
		mReplyBox.setOnClickListener(mOnReplyClickListener);

		RelativeLayout voice_reply_layout = (RelativeLayout) findViewById(R.id.voice_reply_layout);
		View news_reply_separator_line = findViewById(R.id.news_reply_separator_line);

		mCommentContainer = (LinearLayout) findViewById(R.id.comment_container);

		View voice_comment_line1 = findViewById(R.id.voice_comment_line1);
		View voice_comment_line2 = findViewById(R.id.voice_comment_line2);
		if (isNight) {
			mCommentLayout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			voice_top_comment.setBackgroundResource(R.color.white_night_detail);
			voice_top_comment.setTextColor(Color.WHITE);
			voice_comment_line1.setBackgroundResource(R.color.line_color_night_detail);
			voice_comment_line2.setBackgroundResource(R.color.line_color_night_detail);
			mCommentLv.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
			voice_reply_layout.setBackgroundResource(R.color.repaly_layout_night_detail);
			news_reply_separator_line.setBackgroundResource(R.color.line_color_night_detail);
			mReplyBox.setBackgroundResource(R.drawable.bg_voice_reply_edit_night);
			mCommentContainer.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
		} else {
			mCommentLayout.setBackgroundResource(R.color.coclor_f8f8f8);
			voice_top_comment.setBackgroundResource(R.color.news_recommend_background_color);
			voice_top_comment.setTextColor(0xff454646);
			voice_comment_line1.setBackgroundResource(R.color.coclor_dddddd);
			voice_comment_line2.setBackgroundResource(R.color.coclor_dddddd);
			mCommentLv.setBackgroundResource(R.color.news_detail_background_color);
			voice_reply_layout.setBackgroundResource(R.color.voice_repaly_layout);
			news_reply_separator_line.setBackgroundResource(R.color.coclor_bbbbbb);
			mReplyBox.setBackgroundResource(R.drawable.bg_voice_reply_edit);
			mCommentContainer.setBackgroundResource(R.color.news_detail_background_color);
		}
	}

	@Override
	protected void initView() {
		super.initView();

		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError() {
				VoiceDetailActivity.this.showContent(BackGroundType.DEFAULT);
				initData();
			}
		});

		FrameLayout voice_detail_layout = (FrameLayout) findViewById(R.id.voice_detail_layout);
		if (isNight) {
			voice_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
		} else {
			voice_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8);
		}

		initTitleBar();
		initTitleView();
		initScrollView();
		initContentView();
		initCommentView();
	}

	/**
	 * Only pulling from the end is enabled, so the pull-down callback is left empty and pull-up
	 * loads the next page. updateComment switches the mode to DISABLED when no more comments
	 * remain.
	 */
	private void initScrollView() {
		mRefreshableSv = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mRefreshableSv.setMode(Mode.PULL_FROM_END);
		mRefreshableSv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mRefreshableSv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadComment();
			};
		});
	}

	/**
	 * Requests 10 comments for page mCurrentCommentPageIdx + 1. Example: after 20 comments,
	 * updateComment set the index to 2, so page 3 is requested. The result arrives as message
	 * 4121.
	 */
	private void loadComment() {
		int pageIdx = mCurrentCommentPageIdx + 1;
		VoiceGetCommentListService service = new VoiceGetCommentListService(mVoiceId,
				10, pageIdx);
		service.setHandler(mUIHandler);
		mAsyncHandler.post(service);
	}

	/**
	 * Checks three conditions in order. It needs the login flag from preferences, otherwise it
	 * opens the login screen. It needs a detail with STATUS_OK, and a stored user id. Only then is
	 * the reply dialog opened with the saved draft.
	 */
	private View.OnClickListener mOnReplyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean status = (Boolean) SPUtils
					.get(AppContext.getInstance(), "login_status", false);
			if (!status) {
				Bundle bundle = new Bundle();
				IntentSelector.openActivity(VoiceDetailActivity.this, UserLoginActivity.class, bundle, 0,
						2);
				return;
			}

			if (null == mDetail || Constant.STATUS_OK != mDetail.getStatus()) {
				L.e(TAG, "呼声详情为空，或者呼声详情状态错误");
				return;
			}

			User user = Config.getInstance().getUser(AppContext.getInstance());
			if (null == user || null == user.getUserId()) {
				T.showShort(AppContext.getInstance(),
						getString(R.string.retry_tip), 2);
				return;
			}

			MobclickAgent.onEvent(VoiceDetailActivity.this, "voice_comment_submit");
			VoiceReplyDialog dialog = new VoiceReplyDialog(VoiceDetailActivity.this,
					mDefaultReply, -1);
			dialog.setOnCallBack(new VoiceReplyDialog.CallBack() {

				@Override
				public void onCallBack(String replyContent) {
					L.d(TAG, "reply content:" + replyContent);
					PinglunParaVo comment = new PinglunParaVo();
					User user = Config.getInstance().getUser(VoiceDetailActivity.this);
					if (user == null || user.getUserId() == null || TextUtils.isEmpty(user.getUserId())) {
						L.e(TAG, "获取用户基本信息出错");
						return;
					}

					comment.setPinglunId(mDetail.getContent().getId());
					comment.setNickname(user.getUserId());
					comment.setPinglunTitle("回复：" + mDetail.getContent().getTitle());
					comment.setPinglunContent(replyContent);

					mDefaultReply = replyContent;
					setReplyDraft(replyContent);

					VoiceCommentService service = new VoiceCommentService(comment);
					service.setHandler(mUIHandler);
					// The submit runs on a new Thread rather than mAsyncHandler, but its result
					// still comes back through mUIHandler as message 4112.
					new Thread(service).start();
				}

				@Override
				public void onDismiss(String replyContent) {
					mDefaultReply = replyContent;
					if (null == replyContent || TextUtils.isEmpty(replyContent)) {
						setReplyDraft("");
					} else {
						setReplyDraft(mDefaultReply);
					}
				}
			});
		}
	};

	@Override
	protected void initTitleBar() {

		initLogo();
		findViewById(R.id.logo).setVisibility(View.VISIBLE);

		RelativeLayout detail_title_bar_layout = (RelativeLayout) findViewById(R.id.detail_title_bar_layout);
		View news_title_bar_mask = findViewById(R.id.news_title_bar_mask);
		ImageView back_image = (ImageView) findViewById(R.id.back_image);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.text_size_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoPause(true);
				new TextSizeDialog(VoiceDetailActivity.this);
			}
		});

		ImageView size_image = (ImageView) findViewById(R.id.size_image);
		ImageView share_image = (ImageView) findViewById(R.id.share_image);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareDialog dialog = new ShareDialog(VoiceDetailActivity.this);
				dialog.setOnCallBack(new ShareDialog.CallBack() {

					@Override
					public void onCallBack(int index) {
						String title = "示例新闻";
						String targetUrl = "";
						String content = "";
						String imageUrl = "";

						if (null != mDetail) {
							title = mDetail.getContent().getTitle();
						}

						switch (index) {
						// Cases 4098 and 4099 pass title and content in opposite argument
						// positions and differ in the last int argument.
						case 4098:
							content = mDetail.getContent().getTitle();
							targetUrl = mDetail.getShareUrl();
							MobileShare.share(VoiceDetailActivity.this, content, title,
									getBitmap(), targetUrl, mShareCallback, 2);
							break;
						case 4099:
							content = mDetail.getContent().getTitle();
							targetUrl = mDetail.getShareUrl();
                            MobileShare.share(VoiceDetailActivity.this, title, content,
                                    getBitmap(), targetUrl, mShareCallback, 4);
							break;
						// Builds one text from the bracketed post title and share URL, with an
						// empty image URL.
						case 4097:
							content = "【" + mDetail.getContent().getTitle() + mDetail.getShareUrl() + "】(分享自@示例新闻客户端)";
							MobileShare.share(VoiceDetailActivity.this, content, "这里是标题",
									getBitmap(), imageUrl, mShareCallback,
									1);
							break;
						// Copies the logo resource into the cache directory, because shareToQQ is
						// given a file path rather than a resource. Any existing copy is deleted
						// first. Any I/O error shows a toast and returns before sharing.
						case 4100: {
							InputStream is = getResources().openRawResource(
							        R.drawable.logo_v3);
							OutputStream os = null;
							try {
								File file = new File(getCacheDir() + File.separator
										+ "moment_logo_v3.png");
								if(file.exists()){
									file.delete();
								}
								os = new FileOutputStream(getCacheDir()
										+ File.separator + "moment_logo_v3.png");

								// Copies in 1024-byte chunks until read returns -1 at the end of
								// the stream.
								byte[] buffer = new byte[1024];
								int len = 0;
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
						        T.showShort(AppContext.getInstance(), "分享失败", 0);
								return;
							} catch (IOException e) {
								e.printStackTrace();
		                        T.showShort(AppContext.getInstance(), "分享失败", 0);
								return;
							} finally {
								// Closes both streams on the error paths as well as after the
								// explicit closes.
								DrawableManager.closeQuietly(os);
								DrawableManager.closeQuietly(is);
							}

							mShareType = "SHARE_QQ";
							title = mDetail.getContent().getTitle();
							// Uses the base class's QQ title when it is non-null, otherwise the
							// post title.
							content = getShareToQQTile() == null ? title : getShareToQQTile();
							targetUrl = mDetail.getShareUrl();

							MobileShare.shareToQQ(VoiceDetailActivity.this, content,
									getCacheDir() + File.separator + "moment_logo_v3.png",
									targetUrl, mShareCallback, 6);
							break;
						}
						default:
							break;
						}
					}
				});
			}
		});

		mFavorite = (ImageView) findViewById(R.id.favorite);
		mFavoriteLayout = findViewById(R.id.favorite_layout);
		// Uses the same login check as replying, but only needs a loaded detail, not STATUS_OK.
		// The icon does not change here; it changes only when message 4144 or 4145 arrives.
		mFavoriteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean status = (Boolean) SPUtils
						.get(AppContext.getInstance(), "login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(VoiceDetailActivity.this, UserLoginActivity.class, bundle, 0,
							2);
					return;
				}

				if (null == mDetail) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip), 2);
					return;
				}

				User user = Config.getInstance().getUser(AppContext.getInstance());
				if (null == user || null == user.getUserId()) {
					T.showShort(AppContext.getInstance(),
							getString(R.string.retry_tip), 2);
					return;
				}

				if (null == mMyVoice) {
					// The creation time uses the pattern yyyy-MM-dd HH:mm:ss in the device's
					// default time zone. Unlike records rebuilt from the saved list, this one also
					// sets status 1.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Myvoice myVoice = new Myvoice();
					myVoice.setAreaCity(mDetail.getContent().getAreaCity());
					myVoice.setAreaCountry(mDetail.getContent().getAreaCountry());
					myVoice.setAuthor(mDetail.getContent().getAuthor());
					myVoice.setCreatTime(sdf.format(new Date()));
					myVoice.setPubdate(mDetail.getContent().getPubdate());
					myVoice.setUserId(Integer.valueOf(user.getUserId()));
					myVoice.setVoiceId(Integer.valueOf(mVoiceId));
					myVoice.setVoiceTitle(mDetail.getContent().getTitle());
					myVoice.setVoiceType(2);
					myVoice.setStatus(1);

					VoiceInsertFavoriteService service = new VoiceInsertFavoriteService(myVoice);
					service.setHandler(mUIHandler);
					mAsyncHandler.post(service);
				} else {
					// Sends a one-element list holding this voice id.
					Integer userId = Integer.valueOf(user.getUserId());
					List<Integer> voiceIdList = new ArrayList<Integer>();
					voiceIdList.add(Integer.valueOf(mVoiceId));
					VoiceDeleteFavoriteService service = new VoiceDeleteFavoriteService(userId, voiceIdList);
					service.setHandler(mUIHandler);
					mAsyncHandler.post(service);
				}
			}
		});

		// Sets the theme icons. handleMyVoiceList and handleDeleteFavoriteVoice reuse the same
		// unselected favorite images.
		if (isNight) {
			back_image.setImageResource(R.drawable.icon_back_night_normal);
			share_image.setImageResource(R.drawable.icon_share_night_normal);
			mFavorite.setImageResource(R.drawable.icon_collect_night_normal);
			detail_title_bar_layout.setBackgroundResource(R.color.white_night);
			news_title_bar_mask.setBackgroundResource(R.color.coclor_dddddd_night);
			size_image.setImageResource(R.drawable.icon_font_top_m);

		} else {
			back_image.setImageResource(R.drawable.icon_back_normal);
			share_image.setImageResource(R.drawable.icon_share_normal);
			mFavorite.setImageResource(R.drawable.icon_collect_pressed);
			detail_title_bar_layout.setBackgroundResource(R.color.white);
			news_title_bar_mask.setBackgroundResource(R.color.coclor_dddddd);
			size_image.setImageResource(R.drawable.icon_font_top);
		}
	}

	/**
	 * Location is the city, followed by "/" and the county when the county has non-blank text. The
	 * trim only checks blankness and does not strip. Example: city "A" and county " B " give "A/ B
	 * ".
	 */
	private void updateTitle(AppHushengDetail detail) {
		MelrarioHushengContent content = detail.getContent();
		mTitle.setText(content.getTitle());
		mAuthor.setText(content.getAuthor());
		mPubDate.setText(DateTimeUtils.getVocieDate(content.getPubdate()));
		String location = content.getAreaCity();
		String county = content.getAreaCountry();
		if (null != county && !TextUtils.isEmpty(county) && !TextUtils.isEmpty(county.trim())) {
			location += "/" + content.getAreaCountry();
		}
		mLocation.setText(location);
	}

	/**
	 * A null or empty list disables pull-up and returns. Otherwise it appends the list, sets the
	 * page index to the count divided by 10, and disables pull-up once the count reaches the
	 * post's commentcount. Example: 25 comments give index 2. It reads mDetail, so it relies on
	 * the detail already being set.
	 */
	private void updateComment(List<MelrarioHushengComment> commentList) {
		if (null == commentList || commentList.isEmpty()) {
			mRefreshableSv.setMode(Mode.DISABLED);
			return;
		}

		if (null == mCommentHelper) {
			mCommentHelper = new VoiceDetailCommentHelper(this, mCommentContainer);
		}

		mCommentHelper.append(commentList);
		mCurrentCommentPageIdx = mCommentHelper.getCommentCount() / 10;
		if (mCommentHelper.getCommentCount() >= mDetail.getContent().getCommentcount().intValue()) {
			mRefreshableSv.setMode(Mode.DISABLED);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
