/*
 * Shows one voice item's detail and comments, and lets the user post a reply, share the item and
 * toggle it as a favorite. onCreate builds the views, then initData reads the item id from the
 * intent and posts two jobs to mAsyncHandler: a database lookup of the favorite state and a
 * VoiceGetDetailService whose result arrives on mUIHandler. That handler fills the title, body and
 * first comments from the detail. Pulling up from the end asks VoiceGetCommentListService for the
 * next page of ten, which the same handler appends. Share and favorite do nothing while mDetail is
 * null, and reply also needs an OK status.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrario.moment.vo.AppHushengDetail;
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
import com.melrario.news.bean.Voice;
import com.melrario.news.common.Constant;
import com.melrario.news.database.UserManager;
import com.melrario.news.database.VoiceManager;
import com.melrario.news.net.api.VoiceCommentService;
import com.melrario.news.net.api.VoiceGetCommentListService;
import com.melrario.news.net.api.VoiceGetDetailService;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.news.widget.dialog.TextSizeDialog;
import com.melrario.news.widget.dialog.VoiceReplyDialog;
import com.melrario.zhly.R;
import com.qualatec.share.MobileShare;

import java.util.ArrayList;
import java.util.List;

public class VoiceDetailActivity1 extends BaseNewsActivity {

	private static final String TAG = "VoiceDetailActivity";
	
	/**
	 * Null while the item is not a favorite; otherwise it holds the Voice row to delete when the
	 * user removes the favorite. It is set by the database lookup in initData and flipped by the
	 * favorite button.
	 */
	private Voice mCollectedVoice;
	
	private String mVoiceId;
	
	/**
	 * Number of full pages of ten already shown, recomputed by updateComment. It starts at 1
	 * because the detail result already carries the first comments.
	 */
	private int mCurrentCommentPageIdx = 1;
	
	private TextView mTitle;
	private TextView mAuthor;
	private TextView mLocation;
	private TextView mPubDate;
	private ListView mCommentLv;
	private VoiceCommentAdapter mAdapter;
	private TextView mCommentTip;
	private ScrollView mContentSv;
	
	private PullToRefreshScrollView mRefreshableSv;
	
	/**
	 * Set to 60dp in initData, but updateComment resets it to 0 before passing it when sizing the
	 * comment list.
	 */
	private int mExtraHeight = 0;
	
	/**
	 * Set whenever a detail request succeeds, even if its status is pending or not OK. Share and
	 * favorite check it only for null, while reply also checks the status.
	 */
	private AppHushengDetail mDetail;
	
	/**
	 * Created on the thread that builds the activity, so service results posted here run on the UI
	 * thread. Each service passes itself as msg.obj, and what tells the kind: 4105 for detail,
	 * 4112 for comment submit and 4121 for a comment page.
	 */
	private Handler mUIHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4105:
				VoiceGetDetailService service = (VoiceGetDetailService)msg.obj;
				if (service.isOperationSuccess()) {
					
					mDetail = service.getResult();
					if (Constant.STATUS_PENDING == mDetail.getStatus()) {	// 审核中的
						T.showShort(VoiceDetailActivity1.this, "呼声审核中...", 2);
						finish();	// 直接结束当前呼声的查看
						return;
					} else if (Constant.STATUS_OK != mDetail.getStatus()) {	
						L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
						showContent(BackGroundType.DEFAULT_ERROR);
						return;
					}
					
					// 设置Title
					updateTitle(mDetail);
					
					// 设置Content
					updateContent(mDetail.getContent().getContent(), null);
					
					// 先把原来的数据都清除，防止重复
					mAdapter.clear();
					// 设置评论列表
					updateComment(mDetail.getHsc());
					
					// 如果评论不为空，则将滚动的位置调整到顶部
					if (mDetail.getHsc() != null && !mDetail.getHsc().isEmpty()) {
						// With comments present, the scroll to the top and the reveal wait one
						// second after the rows are added. Without comments, the empty-list tip
						// and the content are shown at once.
						mUIHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mContentSv.scrollTo(0, 0);
								
								// 显示
								showContent(BackGroundType.CONTENT);
							}
						}, 1000);
					} else {
						
						mCommentTip.setVisibility(View.VISIBLE);
						
						// 显示
						showContent(BackGroundType.CONTENT);
					}
				} else {
					
					L.e(TAG, "获取呼声详情失败，id：" + mVoiceId);
					showContent(BackGroundType.DEFAULT_ERROR);
				}
				break;
			// A submitted reply only triggers a toast and is not added to the list here, since the
			// message says it awaits review.
			case 4112:
				VoiceCommentService voiceCommentService = (VoiceCommentService)msg.obj;
				if (voiceCommentService.isOperationSuccess()) {
					
					T.showShort(VoiceDetailActivity1.this, "评论成功，请等待审核", 2);
					
				} else {
					
					T.showShort(VoiceDetailActivity1.this, "评论失败，请重试", 0);
					L.e(TAG, "提交呼声评论失败");
				}
				break;
				
			// A loaded page goes through updateComment, which moves the page index and may disable
			// pulling. The refresh indicator is stopped whether or not the request succeeded.
			case 4121:
				VoiceGetCommentListService service1 = (VoiceGetCommentListService)msg.obj;
				if (service1.isOperationSuccess()) 
				{
					updateComment(service1.getResult());
				}
				else
				{
					L.e(TAG, "获取呼声评论列表失败，呼声id：" + mVoiceId);
				}
				mRefreshableSv.onRefreshComplete();
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_details);

		// initView must run first, because it creates mAdapter, mRefreshableSv and the other views
		// the handler uses when the detail request posted by initData returns. An exception here
		// is only printed and skips the remaining step.
		try {
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also the retry path from the error listener: it re-queries the favorite state and
	 * re-requests the detail. The adapter is cleared on each detail result, so a retry doesn't
	 * duplicate rows.
	 */
	protected void initData() {
		super.initData();
		
		// 计算需要扩展的高度
		mExtraHeight = DensityUtils.dp2px(this, 60);
		
		mVoiceId = getIntent().getStringExtra("news_detail");
		
		// The favorite lookup runs off the UI thread and the icon is set back on it. A non-null
		// result means the item is already saved.
		mAsyncHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mCollectedVoice = VoiceManager.getInstance(AppContext.getInstance().getDatabaseHelper()).isCollected(mVoiceId);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mCollectedVoice == null) {
							mFavorite.setImageResource(R.drawable.favorite_white);
						} else {
							mFavorite.setImageResource(R.drawable.favorite_selected);
						}
					}
				});
			}
		});
		
		// 获取呼声详情
		VoiceGetDetailService service = new VoiceGetDetailService(mVoiceId);
        service.setHandler(mUIHandler);
        mAsyncHandler.post(service);
	}
	
	protected void initTitleView() {
		
		mTitle = (TextView)findViewById(R.id.voice_title);
		mAuthor = (TextView)findViewById(R.id.author);
		mLocation = (TextView)findViewById(R.id.location);
		mPubDate = (TextView)findViewById(R.id.date);
	}
	
	protected void initCommentView() {
		
		mCommentTip = (TextView)findViewById(R.id.comment_tip);
		mCommentLv = (ListView)findViewById(R.id.comment_listview);
		
		mAdapter = new VoiceCommentAdapter(this);
		mCommentLv.setAdapter(mAdapter);
		
		// The reply icon and the reply box share one listener that opens the reply dialog.
		findViewById(R.id.voice_reply).setOnClickListener(mOnReplyClickListener);
		findViewById(R.id.reply_box).setOnClickListener(mOnReplyClickListener);
	}
	
	protected void initView() {
		
		super.initView();
		
		// After a load failure, tapping the error view resets to the default background and reruns
		// initData.
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
		
		// initTitleBar assigns mFavorite, which the favorite lookup started in initData later
		// writes to.
		initTitleBar();
		initTitleView();
		initScrollView();
		initContentView();
		initCommentView();
	}
	
	private void initScrollView() {
		
		mContentSv = (ScrollView)findViewById(R.id.scrollview);
		mRefreshableSv = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Only pulling up from the end is enabled, and it loads the next comment page; pulling
		// down does nothing. updateComment switches the mode to DISABLED once no more comments
		// remain.
		mRefreshableSv.setMode(Mode.PULL_FROM_END);
		mRefreshableSv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadComment();
			}
		});
	}
	
	private void loadComment() {
		
		// Pages are requested ten at a time. For example, after the detail brought 10 comments the
		// index is 1, so this asks for page 2; after 20 rows it asks for page 3.
		int requestPageIdx = mCurrentCommentPageIdx + 1;
		VoiceGetCommentListService service = new VoiceGetCommentListService(mVoiceId, 10, requestPageIdx);
		service.setHandler(mUIHandler);
		mAsyncHandler.post(service);
	}
	
	protected void initTitleBar() {
		
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.text_size_icon).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setVideoPause(true);
						new TextSizeDialog(VoiceDetailActivity1.this);
					}
				});

		final ImageView size_image = (ImageView) findViewById(R.id.size_image);
		
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				ShareDialog shareDialog = new ShareDialog(
						VoiceDetailActivity1.this);
				// Positions 4097, 4098 and 4099 pick one of three share calls. 4098 and 4099 pass
				// the item title and the fixed app title in opposite order, together with the
				// share URL. 4097 folds the title and URL into one text and passes an empty URL.
				shareDialog.setOnCallBack(new ShareDialog.CallBack() {

					public void onCallBack(int position) {
						// 详情尚未加载成功时无内容可分享
						if (mDetail == null) {
							return;
						}
						String title = "示例新闻";
						String url = null;
						switch (position) {
						case 4098:
							url = mDetail.getShareUrl();
							MobileShare.share(VoiceDetailActivity1.this, mDetail.getContent().getTitle(), title, getBitmap(), url, mShareCallback, 2);
							break;
						case 4099:
							url = mDetail.getShareUrl();
							MobileShare.share(VoiceDetailActivity1.this, title, mDetail.getContent().getTitle(), getBitmap(), url, mShareCallback, 4);
							break;
						case 4097:
							String content = "【" + mDetail.getContent().getTitle() + mDetail.getShareUrl() + "】(分享自@示例新闻客户端)";
							MobileShare.share(VoiceDetailActivity1.this, content, "这里是标题", getBitmap(), "", mShareCallback, 1);
							break;
						default:
							break;
						}
					}
				});
			}
		});

		mFavorite = (ImageView)findViewById(R.id.favorite);
		mFavoriteLayout = findViewById(R.id.favorite_layout);
		mFavoriteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps before the detail loads are ignored. The field and icon flip at once on the
				// UI thread and the database insert or delete is posted to mAsyncHandler, so a
				// quick second tap already sees the new state.
				if (mDetail != null) {
					if (mCollectedVoice == null) {
						mFavorite.setImageResource(R.drawable.favorite_selected);
						
						mCollectedVoice = new Voice();
						mCollectedVoice.setVoiceId(mDetail.getContent().getId());
						mCollectedVoice.setVoiceTitle(mDetail.getContent().getTitle());
						// Only these content fields are copied into the saved row, with the voice
						// type fixed to "2".
						mCollectedVoice.setVoiceType("2");
						mCollectedVoice.setAuthor(mDetail.getContent().getAuthor());
						mCollectedVoice.setPubdate(mDetail.getContent().getPubdate());
						mCollectedVoice.setAreaCity(mDetail.getContent().getAreaCity());
						mCollectedVoice.setAreaCountry(mDetail.getContent().getAreaCountry());
						final Voice addedVoice = mCollectedVoice;
						
						mAsyncHandler.post(new Runnable() {
							
							@Override
							public void run() {
								VoiceManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertVoiceInfo(addedVoice);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										T.showShort(VoiceDetailActivity1.this, "收藏成功", 1);
									}
								});
								
							}
						});
					} else {
						mFavorite.setImageResource(R.drawable.favorite_white);
						// A local copy keeps the row to delete after the field is nulled. The
						// toast appears only if deleteVoice returns true.
						final Voice removedVoice = mCollectedVoice;
						mCollectedVoice = null;
						mAsyncHandler.post(new Runnable() {
							
							@Override
							public void run() {
								List<Voice> collectList = new ArrayList<Voice>();
								collectList.add(removedVoice);
								
								// mCollectedVoice is cleared on the UI thread before the delete runs.
								if (VoiceManager.getInstance(AppContext.getInstance().getDatabaseHelper())
										.deleteVoice(collectList)) {
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											T.showShort(VoiceDetailActivity1.this, "取消收藏", 2);
										}
									});
								}
							}
						});
					}
				}
			}
		});
	}
	
	private void updateTitle(AppHushengDetail detail) {
		MelrarioHushengContent content = detail.getContent();
		mTitle.setText(content.getTitle());
		mAuthor.setText(content.getAuthor());
		mPubDate.setText(DateTimeUtils.getVocieDate(content.getPubdate()));
		
		// The location is the city, plus "/" and the country when the country is not blank. For
		// example, city A with country B shows "A/B", and with country "  " it shows "A".
		String location = content.getAreaCity();
		String area = content.getAreaCountry();
		if (area != null && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(area.trim())) {
			location += "/" + content.getAreaCountry();
		}
		mLocation.setText(location);
	}
	
	/**
	 * A page is appended only when it has rows; the comment list is then sized through UIHelper
	 * with no extra height, and the page index is recomputed. Example: with commentcount 25, pages
	 * of 10, 10 and 5 bring the adapter to 25 and pulling is disabled. An empty or null page
	 * disables pulling at once.
	 */
	private void updateComment(List<MelrarioHushengComment> commentList) {
		
		if (commentList != null && !commentList.isEmpty()) {
			mAdapter.appendList(commentList, true);
		
			mExtraHeight = 0;
			UIHelper.setListViewHeightBasedOnChildren_UnspecificHeight(mCommentLv, mExtraHeight);
			
			// Integer division drops a partial page, so 25 rows give 2.
			mCurrentCommentPageIdx = mAdapter.getCount() / 10;
			
			// 评论已全部加载时禁止上拉加载
			if (mAdapter.getCount() >= mDetail.getContent().getCommentcount()) {
				mRefreshableSv.setMode(Mode.DISABLED);
			}
		} else {
			mRefreshableSv.setMode(Mode.DISABLED);

		}
	}
	
	
	/**
	 * Opens the reply dialog only for a loaded detail with status OK. On submit it reads the saved
	 * user on the UI thread and sends the user id as the nickname, with a reply title built from
	 * the item title. VoiceCommentService runs on a new thread and reports back to mUIHandler as
	 * 4112.
	 */
	private OnClickListener mOnReplyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (mDetail != null && Constant.STATUS_OK == mDetail.getStatus()) {
				VoiceReplyDialog newVoiceReplyDialog = new VoiceReplyDialog(
						VoiceDetailActivity1.this, null, -1);
				
				newVoiceReplyDialog.setOnCallBack(
						new VoiceReplyDialog.CallBack() {
					
					@Override
					public void onDismiss(String replyContent) {}
					
					@Override
					public void onCallBack(String replyContent) {
						
						L.d(TAG, "reply content:" + replyContent);
						
						PinglunParaVo pinglunParaVo = new PinglunParaVo();
						
						User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
						// Without a saved, non-empty user id nothing is sent and only an error is
						// logged.
						if (user != null && user.getUserId() != null && !TextUtils.isEmpty(user.getUserId())) {
							pinglunParaVo.setPinglunId(mDetail.getContent().getId());
							pinglunParaVo.setNickname(user.getUserId());
							pinglunParaVo.setPinglunTitle("回复：" + mDetail.getContent().getTitle());
							pinglunParaVo.setPinglunContent(replyContent);
							
							VoiceCommentService service = new VoiceCommentService(pinglunParaVo);
							service.setHandler(mUIHandler);
							new Thread(service).start();
						} else {
							L.e(TAG, "获取用户基本信息出错");
						}
					}
				});
			} else {
				L.e(TAG, "呼声详情为空，或者呼声详情状态错误");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}
}
