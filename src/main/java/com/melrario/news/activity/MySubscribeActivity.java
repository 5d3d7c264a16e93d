/*
 * Shows the user's subscribed columns in a pull-to-refresh list and lets the user subscribe,
 * unsubscribe or open a column. loadData sets mPageNo and sends the list request. Each reply comes
 * back through mRemoteCallback, which picks a handler by command code. If the list request fails,
 * the callback rebuilds the rows from the local subscription database instead. All row clicks go
 * to one shared listener that finds the clicked row by scanning the visible list children, and
 * mCurrentAddPosition and mCurrentDeletePosition hold the row whose reply is still pending until a
 * handler or the failure branch sets them back to -1.
 */
package com.melrario.news.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.MySubscribeAdapter;
import com.melrario.news.bean.NewsColumn;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.DeleteSpecialColumnService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.net.api.MySpecialGetListService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 * <p>
 * 默认加载网络数据
 */
public class MySubscribeActivity extends BaseNewsActivity
{
	/**
	 * Also passed to the clock header as its channel name and as the key for its last update time.
	 */
	private final static String TAG = "MySubscribeFragment";
	
	public RelativeLayout mBack;
	
	public TextView mTitle;
	
	private FrameLayout new_list_layout;
	// 添加订阅
	public TextView mSubscribeAdd;
	
	public View line_mysubscribe;
	
	public LinearLayout more_view;
	// 当前操作
	private int mCurrentAddPosition = -1;
	
	/**
	 * Like mCurrentAddPosition, -1 means no request is pending; any other value is the adapter
	 * position recorded at click time, and the handler reads that row when the reply arrives.
	 */
	private int mCurrentDeletePosition = -1;
	// 当前页面
	public int mPageNo = 1;
	
	// user
	private User mUser;
	
	private PullToRefreshListView mRefreshableView;
	
	private ListView mListView;
	
	private MySubscribeAdapter mAdapter;
	
	private PtrClockHeader mPtrClockHeader;
	
	/**
	 * Read once in onCreate from shared preferences, and used both by initView for the empty view
	 * and by updateDayAndNight.
	 */
	private boolean isNight;
	// 远程回调
	BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback()
	{
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase)
		{
			// 数据获取失败
			if (!interfaceBase.isOperationSuccess())
			{
				// 4183 is the command that the success switch sends to handleSpecialColumn, so
				// this is a failed list load.
				if (cmd == 4183)
				{
					// 请求失败，回退页码
					mPageNo = (MySubscribeActivity.this.mPageNo == 1) ? MySubscribeActivity.this.mPageNo : MySubscribeActivity.this.mPageNo - 1;
					mRefreshableView.onRefreshComplete();
					
					// 已订阅列表，从数据库中获取
					List<NewsColumn> columnList = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getAllSubscribeColumns();
					List<UserChannelVo> UserChannelVoList = new ArrayList<UserChannelVo>();
					// When the database holds no columns, the adapter is left as it was, so rows
					// from an earlier load stay on screen.
					if (columnList != null && columnList.size() > 0)
					{
						for (int i = 0; i < columnList.size(); i++)
						{
							// 从数据库中获得已订阅的栏目
							UserChannelVo userChannelVo = new UserChannelVo();
							NewsColumn newsColumn = columnList.get(i);
							userChannelVo.setChannelName(newsColumn.getName());
							userChannelVo.setChannelId(Integer.valueOf(newsColumn.getId()));
							userChannelVo.setChannelDesc(newsColumn.getDescription());
							userChannelVo.setChannelImg(newsColumn.getLogo());
							// Every row rebuilt from the database is marked subscribed, so
							// clicking its button sends an unsubscribe request.
							userChannelVo.setStatus(Constant.STATUS_OK.toString());
							UserChannelVoList.add(userChannelVo);
						}
						// 已订阅赋值
						if (UserChannelVoList != null && !UserChannelVoList.isEmpty())
						{
							mAdapter.clear();
							mAdapter.appendDataList(UserChannelVoList, false);
						}
						else
						{
							mAdapter.clear();
						}
					}
				}
				else
				{
					// Failures of the subscribe and unsubscribe requests land here, so their
					// handlers do not run and the pending position is cleared here.
					if (cmd == 4100)
					{
						mCurrentAddPosition = -1;
					}
					else if (cmd == 4101)
					{
						mCurrentDeletePosition = -1;
					}
					// Shows the error background; the retry listener set in initView reloads page
					// 1.
					showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				}
			}
			else
			{
				// Codes other than these three are ignored on success.
				switch (cmd)
				{
				// 订阅
					case 4100:
					{
						handleInsertSpecialColumn(interfaceBase);
						break;
					}
					// 退订
					case 4101:
					{
						handleDeleteSpecialColumn(interfaceBase);
						break;
					}
					// 请求
					case 4183:
					{
						handleSpecialColumn(interfaceBase);
						break;
					}
				}
			}
		}
	};
	
	// 退订
	private void handleDeleteSpecialColumn(BaseRemoteInterface interfaceBase)
	{
		DeleteSpecialColumnService service = (DeleteSpecialColumnService)interfaceBase;
		if (service.isOperationSuccess())
		{
			// 更新UI及数据库
			UserChannelVo UserChannelVo = mAdapter.getItem(mCurrentDeletePosition);
			UserChannelVo.setStatus(Constant.STATUS_NO.toString());
			// Removing the row drops it from this list of subscriptions; the local delete below is
			// keyed by the row's channel id as a string.
			mAdapter.remove(mCurrentDeletePosition);
			
			// 本地数据库退订
			ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteSubscribeColumns(UserChannelVo.getChannelId().toString());
			T.showShort(AppContext.getInstance(), "退订成功", 1);
			
		}
		else
		{
			T.showShort(AppContext.getInstance(), "退订失败", 0);
		}
		// Clearing the position lets the next unsubscribe click send a request.
		mCurrentDeletePosition = -1;
	}
	
	private void handleInsertSpecialColumn(BaseRemoteInterface interfaceBase)
	{
		InsertSpecialColumnService service = (InsertSpecialColumnService)interfaceBase;
		if (service.isOperationSuccess())
		{
			// 更新 UI，数据库
			UserChannelVo UserChannelVo = mAdapter.getItem(mCurrentAddPosition);
			UserChannelVo.setStatus(Constant.STATUS_OK.toString());
			
			// 订阅成功，保存在本地数据库
			if (!ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(UserChannelVo))
			{
				L.e(TAG, "保存专栏到本地失败");
			}
			T.showShort(AppContext.getInstance(), "订阅成功", 1);
			
		}
		else
		{
			T.showShort(AppContext.getInstance(), "订阅失败", 0);
		}
		mCurrentAddPosition = -1;
		
	}
	
	private void handleSpecialColumn(BaseRemoteInterface interfaceBase)
	{
		// The reply can arrive after the activity has begun finishing; in that case the list is
		// not touched.
		if (this == null || isFinishing())
		{
			return;
		}
		// 结束
		mRefreshableView.onRefreshComplete();
		// 获取成功
		if (interfaceBase.isOperationSuccess())
		{
			MySpecialGetListService service = (MySpecialGetListService)interfaceBase;
			List<UserChannelVo> UserChannelVoList = service.getResult();
			
			// Page 1 replaces the whole list. An empty result clears it, which brings up the empty
			// view set in initView.
			if (1 == mPageNo)
			{
				if (UserChannelVoList != null && !UserChannelVoList.isEmpty())
				{
					mAdapter.clear();
					mAdapter.appendDataList(UserChannelVoList, false);
				}
				else
				{
					mAdapter.clear();
				}
			}
			else
			{
				// 继续加载更多
				if (UserChannelVoList != null && !UserChannelVoList.isEmpty())
				{
					mAdapter.appendDataList(UserChannelVoList, true);
				}
				else
				{
					// An empty later page steps mPageNo back to the last page that had rows.
					mPageNo--;
					T.showShort(this, "没有更多栏目了", 2);
					mRefreshableView.onRefreshComplete();
				}
			}
		}
		
	}
	
	/**
	 * 点击监听器,用于获取栏目并进入，只有一级
	 */
	private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 未登录
			if (mUser == null || mUser.getUserId() == null)
			{
				T.showShort(MySubscribeActivity.this, getString(R.string.retry_tip), 2);
				return;
			}
			
			// 循环便利可见的ListView
			for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && mAdapter.getCount() > 0; i++)
			{
				View itemRoot = mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.item_my_subscribe);
				if (itemRoot == null)
				{
					continue;
				}
				
				UserChannelVo channel = mAdapter.getItem(i);
				View subscribe = itemRoot.findViewById(R.id.subscribe);
				// 点击订阅
				// 点击大范围
				View bigClickView = itemRoot.findViewById(R.id.big_subscribe);
				if (v == subscribe || v == bigClickView)
				{
					UserChannel column = new UserChannel();
					column.setChannelId(channel.getChannelId());					
					column.setChannelImg(channel.getChannelImg());
					column.setChannelName(channel.getChannelName());
					column.setUserId(Integer.valueOf(mUser.getUserId()));
					// A status string equal to the decimal text of STATUS_OK counts as subscribed,
					// so the click unsubscribes. A null or any other status subscribes.
					if (channel.getStatus() != null && Integer.valueOf(Constant.STATUS_OK.intValue()).toString().equals(channel.getStatus()))
					{
						// 退订
						// 防止连续点击,一次只能提交一个操作
						if (-1 != mCurrentDeletePosition)
						{
							return;
						}
						mCurrentDeletePosition = i;
						// The callback is set again before each request, so replies to this
						// request go to mRemoteCallback.
						setOnRemoteCallBack(mRemoteCallback);
						invokeRemoteInterface(new DeleteSpecialColumnService(column));
						MobclickAgent.onEvent(MySubscribeActivity.this, "subscribe_off");
					}
					else
					{
						// 订阅
						if (-1 == mCurrentAddPosition)
						{
							mCurrentAddPosition = i;
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(new InsertSpecialColumnService(column));
							MobclickAgent.onEvent(MySubscribeActivity.this, "subscribe_on");
						}
						return;
					}
				}
				// 点击条目
				View itemView = itemRoot.findViewById(R.id.my_subscribe_itemclik);
				// A click on the row body opens the column detail screen for that row.
				if (v == itemView)
				{
					enterSpecialColumnActivity(mAdapter.getItem(i));
				}
			}
		}
	};
	// 进入专栏
	private void enterSpecialColumnActivity(UserChannelVo reChannel)
	{
		Bundle bundle = new Bundle();
		// A null status is set to STATUS_NO on the adapter's own object, so the row keeps that
		// value.
		if (reChannel.getStatus() == null)
		{
			reChannel.setStatus(Constant.STATUS_NO.toString());
		}
		// Builds a new value object with the current user's id and passes it under the key
		// "news_detail". mUser is non-null here because the click listener checks it.
		UserChannelVo channel = new UserChannelVo();
		channel.setChannelId(reChannel.getChannelId());
		channel.setStatus(reChannel.getStatus());
		channel.setChannelName(reChannel.getChannelName());
		channel.setChannelDesc(reChannel.getChannelDesc());
		channel.setChannelImg(reChannel.getChannelImg());
		channel.setUserId(Integer.valueOf(mUser.getUserId()));
		channel.setGroupId(reChannel.getGroupId());
		bundle.putSerializable("news_detail", channel);
		// 启动
		if (this == null || isFinishing())
		{
			return;
		}
		
		IntentSelector.openActivity(this, ColumnDetailActivity.class, bundle, 0, 2);
		
	}
	
	/**
	 * 创建实例
	 * 
	 * @return
	 */
	public static MySubscribeActivity newInstance()
	{
		return new MySubscribeActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	
	{
		super.onCreate(savedInstanceState);
		L.i(TAG, "onCreateView");
		// Must be read before initView, which uses it when styling the empty view.
		isNight = (Boolean)SPUtils.get(AppContext.getInstance(), "isNight", false);
		setContentView(R.layout.acticity_mysubscribe_news);
		
		UIHelper.initWindowByDrawble(this);
		// initView finds the views that updateDayAndNight colors, so it has to run first, or those
		// fields are still null.
		initView();
		updateDayAndNight();
		
	}
	
	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		// 隐藏收藏和分享
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.share).setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("我的订阅");
	}
	
	@Override
	public void updateDayAndNight()
	{
		super.updateDayAndNight();
		if (isNight)
		{
			mRefreshableView.getRefreshableView().setBackgroundResource(R.color.coclor_f8f8f8_night);
			new_list_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
			line_mysubscribe.setBackgroundResource(R.color.line_color_night);
			more_view.setBackgroundResource(R.color.white_night2);
			mSubscribeAdd.setBackgroundResource(R.color.white_night2);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_add_selector_night);
			// setCompoundDrawables draws the drawable inside its bounds, so the bounds must be set
			// or the icon has no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mSubscribeAdd.setCompoundDrawables(drawable, null, null, null);
		}
		else
		{
			mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white);
			new_list_layout.setBackgroundResource(R.color.white);
			line_mysubscribe.setBackgroundResource(R.color.line_color);
			more_view.setBackgroundResource(R.color.white);
			mSubscribeAdd.setBackgroundResource(R.color.white);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_add_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mSubscribeAdd.setCompoundDrawables(drawable, null, null, null);
		}
	}
	
	@Override
	protected void initView()
	{
		
		// 错误点击监听
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener()
		{
			@Override
			public void onError()
			{
				loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
				
			}
		});
		
		new_list_layout = (FrameLayout)findViewById(R.id.new_list_layout);
		more_view = (LinearLayout)findViewById(R.id.more_view);
		line_mysubscribe = this.findViewById(R.id.line_mysubscribe);
		this.mBack = (RelativeLayout)findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MySubscribeActivity.this.finish();
			}
		});
		// The title bar is set up from here, after the back button is wired.
		initTitleBar();
		mSubscribeAdd = (TextView)findViewById(R.id.my_subscribe_add);
		// 添加栏目，跳转到Activity
		mSubscribeAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentSelector.openActivity(MySubscribeActivity.this, RecommendSubScribeActivity.class, null, 0, 2);
			}
		});
		
		mRefreshableView = (PullToRefreshListView)findViewById(R.id.refreshable_view);
		// 模式
		mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// 刷新标签
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		// 列表视图
		mListView = mRefreshableView.getRefreshableView();
		
		mAdapter = new MySubscribeAdapter(this, mOnChildItemClickListener);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// 使第一条数据显示在canvas
		mListView.setSelection(0);
		
		// 设置空白数据界面
		View empView = View.inflate(this, R.layout.item_subscribe_null, null);
		ImageView empty_img = (ImageView)empView.findViewById(R.id.empty_img);
		if (isNight)
		{
			empView.setBackgroundResource(R.color.white_night);
			empty_img.setImageResource(R.drawable.icon_no_night_subscribe);
		}
		// The empty view is shown whenever the adapter has no rows, for example after page 1 comes
		// back empty.
		mListView.setEmptyView(empView);
		// 拉动
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				
				MobclickAgent.onEvent(MySubscribeActivity.this, "news_list_new");
				loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				
				MobclickAgent.onEvent(MySubscribeActivity.this, "news_list_old");
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});
		
		mPtrClockHeader = (PtrClockHeader)findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG, -1l);
		mRefreshableView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(TAG);
		
		// The user is fetched once here and not again in onResume.
		mUser = Config.getInstance().getUser(AppContext.getInstance());
		
	}
	
	/**
	 * 拉取数据操作
	 * 
	 * @param type
	 */
	private void loadData(Constant.ActionType type)
	{
		
		// Pull-down resets to page 1, and pull-up moves to the next page. Any other action type
		// returns without sending a request.
		switch (type)
		{
		// 下拉刷新
			case PULL_DOWN_TO_REFRESH:
			{
				mPageNo = 1;
				break;
			}
			// 加载历史
			case PULL_UP_TO_LOAD_MORE:
			{
				// Loading more is refused while the list is empty, so page 2 is never asked for
				// before page 1 has rows.
				if (mAdapter.getCount() == 0)
				{
					L.i(TAG, "当前新闻列表为空，不允许取历史操作");
					mRefreshableView.onRefreshComplete();
					return;
				}
				// 增加操作
				mPageNo++;
				break;
			}
			default:
			{
				return;
			}
		}
		
		setOnRemoteCallBack(mRemoteCallback);
		// The request carries only the page number; which user it is for is left to the service.
		MySpecialGetListService service = new MySpecialGetListService(mPageNo);
		invokeRemoteInterface(service);
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		L.i("MySubscribeFragment", "onPause");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		L.i("MySubscribeFragment", "onStop");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		L.i("MySubscribeFragment", "onResume");
		// The list reloads from page 1 each time the activity comes back to the front, for example
		// after the screen opened from mSubscribeAdd closes.
		loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		L.i("MySubscribeFragment", "onStart");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// LeakCanary watches the destroyed activity and reports it if it is still held in memory.
		RefWatcher refWatcher = AppContext.getRefWatcher(this);
		refWatcher.watch(this);
	}
	
}
