/*
 * Shows one category of a topic as a paged list of content digests, with pull-down refresh and
 * loading of older items when the user scrolls to the end or taps the footer. onCreate builds the
 * views in initView, then reads the intent extras in initData, which starts the first "new" load.
 * loadData sends a request to one of two remote services, chosen by the data-source extra, and
 * mRemoteCallback passes the reply through validateRefreshTime to handleRefresh. mCurrentOperator,
 * mRefreshing and LOADING_MORE_INDEX are shared across these steps and decide which requests may
 * start and how a reply is merged into the list.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.TopicCategoryDetailAdapter;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.net.api.QueryTopicContentsPageService;
import com.melrario.news.support.utils.AbsListViewScrollLis;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 专题分类列表页面
 * 
 */
public class TopicCategoryDetailActivity extends BaseNewsActivity
{

	/**
	 * Page size: a pull-down request asks for COUNT_DETAIL plus mCount records, so mCount 5 gives
	 * 15; the index-service path asks for 10 either way.
	 */
	private final int COUNT_DETAIL = 10;

	private static final String TAG = "TopicCategoryDetailActivity";

	public class TopicCategory
	{
		public String mTitle;
		public String mDescription;
	}

	/**
	 * Intent extra key for the category id; initData closes the activity when this id is missing.
	 */
	public static final String TOPIC_CATEGORY_ID = "topic_category_id";

	public static final String TOPIC_CATEGORY_NAME = "topic_category_name";

	/**
	 * Intent extra key for a count that loadData adds to the page size on every refresh.
	 */
	public static final String TOPIC_CATEGORY_COUNT = "topic_category_count";

	/**
	 * Intent extra key that picks the service: -1 (the default) queries topic contents, 1 queries
	 * the index digest, and any other value sends no request.
	 */
	public static final String DATA_SOURCE = "data_source";

	/**
	 * "new" for a refresh and "old" for loading more; it shapes both the request and the branch
	 * handleRefresh takes.
	 */
	private String mCurrentOperator = "none";

	/**
	 * Set by a pull-down request and cleared by its reply or by a failure; load-more requests are
	 * dropped while it is set.
	 */
	private boolean mRefreshing = false;

	private TopicInfoVo mTopic;

	private String mCategoryId;

	private String mCategoryName;

	private int mDataSource = -1;

	private int mCount = 0;

	private PullToRefreshListView mRefreshableView; // 当前显示的新闻列表

	private ListView mListView;

	private TopicCategoryDetailAdapter mAdapter;

	private PtrClockHeader mPtrClockHeader;

	/**
	 * False while a load-more request is in flight, so that scrolling does not start a second one.
	 */
	private boolean LOADING_MORE_INDEX = true;

	private TextView foot_view_tv;

	private View foot_view;

	/**
	 * Time of the user's pull; it stays -1 for the first load from initData, which makes the
	 * computed delay positive, so that reply is shown at once.
	 */
	private long mRefreshStartTime = -1;

	private boolean isNight;

	private ImageView cate_line;

	private FrameLayout cate_fram_layout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_category_details);
		// Read once here; updateDayAndNight relies on this value.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);
		UIHelper.initWindowByDrawble(this);
		cate_fram_layout = (FrameLayout) findViewById(R.id.cate_fram_layout);

		// initView must run before initData, because initData uses the list view and sets it as
		// the clock header's pull listener.
		initView();
		// Looked up before updateDayAndNight, which sets its background in night mode.
		cate_line = (ImageView) findViewById(R.id.cate_line);
		initData();
		updateDayAndNight();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the rows on return, for example after an opened item has been marked as read.
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateDayAndNight()
	{
		super.updateDayAndNight();
		if (isNight)
		{
			cate_fram_layout
					.setBackgroundResource(R.drawable.bg_fragment_news_night);
			cate_line.setBackgroundResource(R.color.separator_line_color_night);
			mRefreshableView.getRefreshableView().setBackgroundResource(
					R.color.white_night);
		} else
		{
			// The day branch sets only the frame background; the line and the list keep their
			// layout defaults.
			cate_fram_layout
					.setBackgroundResource(R.color.news_digest_background_color);
		}
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();

		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.prompt).setVisibility(View.GONE);

		ImageView logo = (ImageView) findViewById(R.id.logo);
		if (logo != null)
		{
			logo.setVisibility(View.GONE);
		}
	}

	private void initContentListView()
	{
		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView();
		// Only pulling from the start is enabled, so older items come from the scroll listener and
		// the footer, not from pulling up.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Set a listener to be invoked when the list should be refreshed.
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		mRefreshableView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						mRefreshStartTime = System.currentTimeMillis();
						loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
				});
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The footer reports a negative id, and id is used instead of position so the
				// index matches the adapter's own items.
				if (id < 0)
				{
					return;
				}
				Object obj = mAdapter.getItem((int) id);
				if (obj instanceof ContentDigestVo)
				{
					IntentSelector.openActivity(TopicCategoryDetailActivity.this, (ContentDigestVo) obj, 2);
					// Records the content id as read in the shared preferences, keyed by the id as
					// a string.
					AppContext.newsRead.edit()
							.putBoolean(String.valueOf(((ContentDigestVo) obj).getContentId()), true).commit();
				}
			}
		});

		mAdapter = new TopicCategoryDetailAdapter(this);
		// The footer is added before setAdapter, as older ListView versions require.
		mListView.addFooterView(foot_view);
		mRefreshableView.setAdapter(mAdapter);

		mListView.setOnScrollListener(new AbsListViewScrollLis()
		{
			int dex;

			@Override
			public void onScrollUp()
			{
				// Trigger row: with more than 14 rows (footer included), loading starts four from
				// the end, so 20 rows gives 16; otherwise at the last row, so 10 rows gives 9.
				dex = mListView.getAdapter().getCount() > 14 ? mListView
						.getAdapter().getCount() - 4 : mListView.getAdapter()
						.getCount() - 1;
				if (mListView.getLastVisiblePosition() == dex
						&& LOADING_MORE_INDEX)
				{
					// Blocks further scroll-triggered loads until a reply reaches handleRefresh
					// or the request fails, which sets this back to true.
					LOADING_MORE_INDEX = false;
					loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
				}
			}

			@Override
			public void onScrollDown()
			{
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				super.onScrollStateChanged(view, scrollState);
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					return;
				}
				// When the list comes to rest with the footer showing, this load runs only if
				// no other scroll-triggered load is in flight.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& LOADING_MORE_INDEX)
				{
					LOADING_MORE_INDEX = false;
					addFootView();
					loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
				}
			}
		});
	}

	private void validateRefreshTime(final List<ContentDigestVo> digestList)
	{
		if ("new".equals(mCurrentOperator))
		{
			// Holds a refresh result until at least one second after the pull: a reply 300 ms
			// after the pull gives -700, so it is posted 700 ms later.
			long delayTime = System.currentTimeMillis() - mRefreshStartTime
					- 1000;
			if (delayTime < 0)
			{
				delayTime = -delayTime;
				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						handleRefresh(digestList);
					}
				}, delayTime);
				return;
			}
		}
		handleRefresh(digestList);
	}

	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback()
	{
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase)
		{
			// On failure both flags are reset so the user can pull or scroll again, and the error
			// background and a tap-to-retry footer are shown.
			if (!interfaceBase.isOperationSuccess())
			{
				mRefreshing = false;
				LOADING_MORE_INDEX = true;
				mRefreshableView.onRefreshComplete();
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				ErrorFootView();
				return;
			}

			switch (cmd)
			{
			// Each case matches the service that loadData built: topic-contents replies come under
			// 4135 and index-digest replies under 4098.
			case 4135:
				QueryTopicContentsPageService mtopicContentService = (QueryTopicContentsPageService) interfaceBase;
				validateRefreshTime(mtopicContentService.getResult());
				break;

			case 4098:
				ContentIndexDigestService mContentIndexDigestService = (ContentIndexDigestService) interfaceBase;
				validateRefreshTime(mContentIndexDigestService.getDigestList());
				break;

			default:
				break;
			}
		}
	};

	// 刷新列表
	private void handleRefresh(final List<ContentDigestVo> digestList)
	{
		// Both flags are cleared before any branch, so every reply, even a null list, allows
		// loading again.
		mRefreshing = false;
		LOADING_MORE_INDEX = true;
		if (digestList == null) // 为null的时候
		{
			mRefreshableView.onRefreshComplete();
			L.e("专题分类列表为null");
		} else if (digestList.isEmpty() && "new".equals(mCurrentOperator)) // 空的时候
		{
			mRefreshableView.onRefreshComplete();
			L.i("专题列表为空");
		} else
		{
			if ("new".equals(mCurrentOperator))
			{
				// The update time is stored per topic and category, under the same key that
				// initData sets.
				mPtrClockHeader
						.setLastUpdateTime(
								"topicId:" + mTopic.getTopicId()
										+ " categoryId:" + mCategoryId, System
										.currentTimeMillis()); // 更新刷新时间
				mRefreshableView
						.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(DateTimeUtils.getRefreshTime());

				// A refresh replaces all rows with the new page.
				mAdapter.clear();
				mAdapter.appendList(digestList, false);

			} else if ("old".equals(mCurrentOperator))
			{
				// An empty page of older items means the end of the list: a toast appears and the
				// footer shows the no-more text.
				if (digestList == null || digestList.isEmpty()) // 为空的时候
				{
					T.showShort(this, getString(R.string.no_more_news), 2);
					ErrorMoreFootView();
					L.i("专题id:" + mTopic.getTopicId() + " 专题分类id:"
							+ mCategoryId + " 新闻条目总数:" + mAdapter.getCount());
				} else
				{
					mAdapter.appendList(digestList, true);
					L.i("专题id:" + mTopic.getTopicId() + " 专题分类id:"
							+ mCategoryId + " 当前新闻条目数:" + mAdapter.getCount());
				}
				LOADING_MORE_INDEX = true;
			}

			mRefreshableView.onRefreshComplete();
			showContent(BaseCtrlActivity.BackGroundType.CONTENT);
		}
	}

	// 加载数据
	private void loadData(Constant.ActionType type)
	{
		ContentDigestVo digest = null;
		int nPageCount = COUNT_DETAIL;
		switch (type)
		{
		case PULL_DOWN_TO_REFRESH:
			mCurrentOperator = "new";
			mRefreshing = true;
			// Only a refresh widens the page by the count extra.
			nPageCount += mCount;
			break;

		case PULL_UP_TO_LOAD_MORE:
			// 更多
			if (mRefreshing)
			{
				LOADING_MORE_INDEX = true;
				return;
			}
			mCurrentOperator = "old";
			// An empty list has no last item to give a date, so no "old" query can be built.
			if (mAdapter.getCount() == 0)
			{
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				LOADING_MORE_INDEX = true;
				mRefreshableView.onRefreshComplete();
				return;
			}
			// The adapter's count does not include the footer, so this is the last digest, and its
			// sort date becomes the paging cursor.
			digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
			break;

		default:
			return;
		}

		// 最后一条新闻的发布时间
		String date = null;
		if (digest != null)
		{
			// Refreshes leave date null, so the service gets no cursor; load-more sends the last
			// item's date in this format.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(digest.getSortDate());
		}

		// The callback is registered again before each request.
		setOnRemoteCallBack(mRemoteCallback);
		switch (mDataSource)
		{
		case -1:
			QueryTopicContentsPageService service = new QueryTopicContentsPageService(
					mTopic.getTopicId().toString(), // 专题id
					mCategoryId, // 专题分类
					date, // 排序日期,当前当前列表最后一条新闻的发布时间
					nPageCount, // 取出的记录数
					mCurrentOperator // new 或者 old 取新或者取旧
			);
			invokeRemoteInterface(service);
			break;

		case 1:
			// This service takes a fixed count of 10 and null as its second argument.
			ContentIndexDigestService mIndexInterface = new ContentIndexDigestService(
					mCategoryId, null, date, 10, mCurrentOperator);
			invokeRemoteInterface(mIndexInterface);
			break;

		default:
			break;
		}
	}

	public void initFootView()
	{
		foot_view = getLayoutInflater().inflate(R.layout.list_bottom, null);
		foot_view_tv = (TextView) foot_view.findViewById(R.id.textView);
		// Tapping the footer text always asks for older items; addFootView makes it unclickable
		// until a reply or failure resets it.
		foot_view_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addFootView();
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});
	}

	// 点击加载更多
	public void addFootView()
	{
		foot_view_tv.setText("正在加载中...");
		foot_view_tv.setClickable(false);
	}

	// 点击加载错误
	public void ErrorFootView()
	{
		foot_view_tv.setText("网络好像有点问题，请点击重试");
		foot_view_tv.setClickable(true);
	}

	// 没有更多新闻
	public void ErrorMoreFootView()
	{
		// The no-more footer stays clickable, so a tap sends the older-items query again.
		foot_view_tv.setText(getString(R.string.no_more_news));
		foot_view_tv.setClickable(true);
	}

	@Override
	protected void initView()
	{
		super.initView();
		initFootView();

		initTitleBar();

		initContentListView();

		// Retrying from the error background runs initData again, which rereads the extras and
		// starts a new refresh.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener()
		{

			@Override
			public void onError()
			{
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	@Override
	protected void initFinishGesture()
	{
	}

	@Override
	protected void initData()
	{
		super.initData();

		mTopic = (TopicInfoVo) getIntent().getSerializableExtra(
				"news_detail");
		mCategoryId = getIntent().getStringExtra(TOPIC_CATEGORY_ID);
		mCategoryName = getIntent().getStringExtra(TOPIC_CATEGORY_NAME);
		mDataSource = getIntent().getIntExtra(DATA_SOURCE, -1);
		mCount = getIntent().getIntExtra(TOPIC_CATEGORY_COUNT, 0);

		// A missing topic or category id ends the activity before any view is filled or request
		// sent.
		if (mTopic == null || mCategoryId == null || mCategoryId == null)
		{
			T.showShort(this, "数据异常", 2);
			finish();
		} else
		{
			mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
			// The key includes topic and category ids, so each category keeps its own last-refresh
			// time.
			mPtrClockHeader.setLastUpdateTime("topicId:" + mTopic.getTopicId()
					+ " categoryId:" + mCategoryId, -1);
			mRefreshableView.setPullListener(mPtrClockHeader);

			// 设置头部标题
			TextView titleCtrl = (TextView) findViewById(R.id.title);
			titleCtrl.setVisibility(View.VISIBLE);
			titleCtrl.setText(mCategoryName);

			// The first load goes through the refresh path while mRefreshStartTime is still -1.
			loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// The slide-out animation runs on every finish, including the early one in initData.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
