/*
 * Shows the news list of one subscribed column and lets the user subscribe or unsubscribe it from
 * the title bar. The column arrives as an intent extra and must be read in initView before the
 * title bar, list and first load can use it. Pulling down, pulling up or scrolling near the end
 * calls loadData, which records the operator "new" or "old" and sends a digest request. The shared
 * callback receives each result and routes it by command code: digest results go to
 * handleContentList, and subscribe or unsubscribe results update the flag, the local subscription
 * table and the button text. onResume re-reads the subscription state from the local table.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.ColumnDetailAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.net.api.DeleteSpecialColumnService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.support.utils.AbsListViewScrollLis;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class ColumnDetailActivity extends BaseNewsActivity {
	private static final String TAG = "ColumnDetailActivity"; // log tag
	private UserChannelVo mColumn; // 栏目对象
	private ListView mListView;
	private PullToRefreshListView mRefreshableView;
	private ColumnDetailAdapter mAdapter;
	private TextView mPrompt;
	/**
	 * Chooses whether a button click sends an unsubscribe or a subscribe request; set from the
	 * intent status and from the local table, and changed only after a request succeeds.
	 */
	private boolean mIsSubscribed = false;
	/**
	 * Gate for scroll-triggered loading: cleared when a load-more request starts and set again
	 * only when an "old" result is handled, so repeated scroll events send one request.
	 */
	private boolean LOADING_MORE_INDEX = true;
	/**
	 * Stays -1 for the first load from initData; a pull-down sets it so the result can be held for
	 * a minimum display time.
	 */
	private long mRefreshStartTime = -1; // 刷新开始的时间
	/**
	 * "new" or "old", set by loadData and read when the response arrives to decide between
	 * replacing and appending.
	 */
	private String mCurrentOperator = "none";
	private PtrClockHeader mPtrClockHeader; // 下拉刷新头部

	private FrameLayout column_list_layout;
	private View title_bar_divider;
	
	public boolean isNight;

    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmdCode, BaseRemoteInterface service) {
            
            // Each code's branch casts the service to the type that branch handles.
            switch (cmdCode) {
                case 4098 :
                    
                    final ContentIndexDigestService service0 = (ContentIndexDigestService) service;
                    if ("new".equals(mCurrentOperator)) {
                        // Holds a refresh result until at least 1000 ms after the pull began:
                        // after 300 ms, delayTime is -700, so the result is posted 700 ms later.
                        // For the first load the start time is -1, the value is large and
                        // positive, and the result is handled at once.
                        long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                        if (delayTime < 0) {
                            delayTime = -delayTime;
                            mHandler.postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    handleContentList(service0);
                                }
                            }, delayTime);
                        } else {
                            handleContentList(service0);
                        }
                    } else {
                        handleContentList(service0);
                    }
                    break;
                case 4100 :
                    InsertSpecialColumnService service1 = (InsertSpecialColumnService) service;
                    // On success the local table and the button text are updated together, so
                    // onResume's re-read from the table shows the same state.
                    if (service1.isOperationSuccess()) {
                        mIsSubscribed = true;
                        ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                                .insertSubscribeColumns(mColumn);
                        mPrompt.setText("取消订阅");
                        T.showShort(ColumnDetailActivity.this, "订阅成功", Toast.LENGTH_LONG);
                    }
                    else {
                        T.showShort(ColumnDetailActivity.this, "订阅失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case 4101 :
                    DeleteSpecialColumnService service2 = (DeleteSpecialColumnService) service;
                    if (service2.isOperationSuccess()) {
                        mIsSubscribed = false;
                        ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                                .deleteSubscribeColumns(mColumn.getChannelId().toString());
                        mPrompt.setText("订阅");
                        T.showShort(ColumnDetailActivity.this, "退订成功", Toast.LENGTH_LONG);
                    }
                    else {
                        T.showShort(ColumnDetailActivity.this, "退订失败", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    private void handleContentList(ContentIndexDigestService service) {
        // Shows the error screen when there is no service, or when the request failed and nothing
        // is already listed; a failure with items already shown keeps the list.
        if (service == null || !service.isOperationSuccess() && mAdapter.getCount() == 0) {
            T.showShort(this, "数据异常", 2);
            // 操作失败并且当前adapter为空则显示错误提示界面
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
           return;
        }
        if ("new".equals(mCurrentOperator)) {
            // 完成刷新
            mRefreshableView.onRefreshComplete();
            // A successful refresh replaces the whole list and stores a last-update time under a
            // key for this channel; a failed one only stops the spinner.
            if (service.isOperationSuccess()) {
                mPtrClockHeader.setLastUpdateTime("ColumnDetailActivity" + mColumn.getChannelId(),
                        System.currentTimeMillis());
                mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        DateTimeUtils.getRefreshTime());
                mAdapter.clear();
                List<ContentDigestVo> digests = service.getDigestList();
                mAdapter.appendList(digests, false);
                L.i(TAG, "刷新新闻列表成功，channelId：" + mColumn.getChannelId());
            }
            else {
                L.i(TAG, "刷新新闻列表失败，channelId：" + mColumn.getChannelId());
            }

        } else if ("old".equals(mCurrentOperator)) {
            if (service.isOperationSuccess()) {
                List<ContentDigestVo> newsList = service.getDigestList();
                L.i(TAG, newsList.size() + "条历史更新，channelId：" + mColumn.getChannelId());
                if (newsList == null || newsList.isEmpty()) {
                    // 提示“没有更多啦”
                    T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
                }
                else {
                    mAdapter.appendList(newsList, true);
                }
                
            }
            else {
                L.i(TAG, "加载新闻列表失败，channelId：" + mColumn.getChannelId());
            }
            // Reopens the scroll gate whether or not loading more succeeded.
            LOADING_MORE_INDEX = true;
            mRefreshableView.onRefreshComplete();
        }
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initView reads the column and builds the list, the divider and layout
		// must be found before updateDayAndNight uses them, and initData needs the column to send
		// the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_details);
		
		isNight = ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)).booleanValue();
		
		UIHelper.initWindowByDrawble(this);
		MobclickAgent.onEvent(this, "subscribe_channel_list");// 订阅栏目列表点击量统计
		
		initView();
		
		title_bar_divider = findViewById(R.id.title_bar_divider);
		column_list_layout = (FrameLayout) findViewById(R.id.column_list_layout);
		
		initData();
		updateDayAndNight();
	}
	
	@Override
	public void updateDayAndNight() {
        super.updateDayAndNight();
        
        // Night mode recolours four views; day mode sets only the divider and the list frame.
        if (isNight) {
        	title_bar_divider.setBackgroundResource(R.color.coclor_dddddd_night);
        	column_list_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
        	mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);
        	mPrompt.setTextColor(0xff7e7e7e);
        } else {
        	title_bar_divider.setBackgroundResource(R.color.coclor_dddddd);
        	column_list_layout.setBackgroundResource(R.color.coclor_f8f8f8);
        }
    }
	
    @Override
    protected void initData() {
        super.initData();
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }
	
	private void initTitleBar(String channelName, String isSubscribed) {
		super.initTitleBar();

		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);

		String buttonTitle = "";
		// Status "1" from the intent means the column is already subscribed.
		if (isSubscribed.equals("1")) {
			mIsSubscribed = true;
			buttonTitle = "取消订阅";
		}
		else {
			mIsSubscribed = false;
			buttonTitle = "订阅";
		}
		TextView titleCtrl = (TextView) findViewById(R.id.title);
		titleCtrl.setVisibility(View.VISIBLE);
		titleCtrl.setText(channelName);

		// 初始化右侧布局
		mPrompt = (TextView) findViewById(R.id.prompt);
		mPrompt.setVisibility(View.VISIBLE);
		mPrompt.setText(buttonTitle);
		mPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Users who are not logged in are sent to the login screen. If the saved user or
				// its id is missing, a retry message is shown. Otherwise the request is sent, and
				// its result arrives through the callback that loadData registered during
				// onCreate.
				Boolean status = (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
				if (!status) {
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(ColumnDetailActivity.this, UserLoginActivity.class, bundle, 0, 2);
					return;// 不执行下面的代码
				} else {
					User user = Config.getInstance().getUser(AppContext.getInstance());
					if(user!=null&&user.getUserId()!=null){
					UserChannel column = new UserChannel();
					column.setChannelId(mColumn.getChannelId());
					column.setChannelImg(mColumn.getChannelImg());
					column.setChannelName(mColumn.getChannelName());
					// The user id is parsed from the saved user with Integer.valueOf, which throws
					// if the value is not numeric.
					column.setUserId(Integer.valueOf(user.getUserId()));
					if (mIsSubscribed) {
						MobclickAgent.onEvent(ColumnDetailActivity.this, "subscribe_off");// 退订点击量统计
						invokeRemoteInterface(new DeleteSpecialColumnService(column));
					} else {
						MobclickAgent.onEvent(ColumnDetailActivity.this, "subscribe_on");// 订阅点击量统计
						invokeRemoteInterface(new InsertSpecialColumnService(column));
					}}else{// 用户数据缺失,提示用户重试
						T.showShort(AppContext.getInstance(),
								getString(R.string.retry_tip), 2);
					}
				}
			}
		});
	}

	private void loadData(Constant.ActionType actionType) {
		// A refresh sends no date. Loading more uses the sort date of the last listed item as the
		// cursor and asks for 10 items. With an empty list, loading more is refused.
		Constant.ActionType actionTypeEnum = actionType;

		ContentDigestVo newsVo = null;
		switch (actionTypeEnum) {
		case PULL_DOWN_TO_REFRESH:
			mCurrentOperator = "new";
			break;
		case PULL_UP_TO_LOAD_MORE:
			mCurrentOperator = "old";
			if (mAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				return;
			}
			newsVo = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
			break;
		default:
			return;
		}

		String date = null;
		if (newsVo != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(newsVo.getSortDate());
		}

		ContentIndexDigestService service = new ContentIndexDigestService(Integer.valueOf(mColumn.getChannelId()
				.intValue()).toString(), null, date, 10, mCurrentOperator);
		// Registers the callback again before each request, so every result goes to
		// mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service);

	}

	private void initContentListView() {
		mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
		// Mode BOTH enables both pull directions, which OnRefreshListener2 splits into refresh and
		// load-more.
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mListView = mRefreshableView.getRefreshableView();
		String columnImgURL = "https://img.newsportal.example" + mColumn.getChannelImg();
		mAdapter = new ColumnDetailAdapter(this, columnImgURL);
		mRefreshableView.setAdapter(mAdapter);

		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mRefreshStartTime = System.currentTimeMillis();
				loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});

		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the row id, not the position, as the adapter index and skips negative ids;
				// the content id is then saved as read.
				if (id >= 0) {
					ContentDigestVo newsVo = (ContentDigestVo) mAdapter.getItem((int)id);
					IntentSelector.openActivity(ColumnDetailActivity.this, newsVo, 2);
					// 点击新闻，更改阅读状态
					AppContext.newsRead.edit().putBoolean(String.valueOf(newsVo.getContentId()), true).commit();
				}
			}
		});
		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		// -1 means no update time is recorded yet for this channel's key.
		mPtrClockHeader.setLastUpdateTime("ColumnDetailActivity" + mColumn.getChannelId(), -1);
		mRefreshableView.setPullListener(mPtrClockHeader);
		mListView.setOnScrollListener(new AbsListViewScrollLis() {
			int dex = 0;

			@Override
			public void onScrollUp() {
				// Loading more starts when the last visible row reaches a trigger row. With more
				// than 14 rows that is four before the end: with 20 rows, position 16. Otherwise
				// it is the last row: with 10 rows, position 9.
				dex = mListView.getAdapter().getCount() > 14 ? mListView.getAdapter().getCount() - 4 : mListView
						.getAdapter().getCount() - 1;
				if (mListView.getLastVisiblePosition() == dex) {
					if (LOADING_MORE_INDEX) { // 避免滑动多次请求
						LOADING_MORE_INDEX = false;
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
				}
			}

			@Override
			public void onScrollDown() {
			}
		});
	}
	
	@Override
	protected void initView() {
		super.initView();

		// The column comes from the "news_detail" extra; initTitleBar and initContentListView both
		// depend on it.
		mColumn = (UserChannelVo) getIntent().getSerializableExtra("news_detail");
		initTitleBar(mColumn.getChannelName(), mColumn.getStatus());
		initContentListView();

		// On a load error the screen returns to the default background and the first refresh is
		// sent again.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	private void updateTitleBar() {
		// Reads the state from the local subscription table, so a change made on another screen
		// shows up when this one resumes.
		mIsSubscribed = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.isColumnSubscribed(mColumn.getChannelId().toString());
		if (mIsSubscribed) {
			mPrompt.setText("取消订阅");
		}
		else {
			mPrompt.setText("订阅");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null only before initView has run.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		updateTitleBar();
	}

    @Override
    public void finish() {
        super.finish();
        // Plays a slide-to-the-right transition when the screen closes.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
