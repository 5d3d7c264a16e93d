/*
 * Shows the news tab: a horizontal strip of channel tabs above a ViewPager that holds one fragment
 * per channel, plus buttons for switching area and for the voice channel. Channels are read from
 * the local database (group "1") and filtered to types 1 to 4. If none are stored, a remote fetch
 * is started and a 15-second CountDownTimer re-reads the database each second until channels
 * appear or time runs out. Tab clicks and page swipes both end in selectChannel/changeChannelNavBG
 * and updateAreaSwitch, so the tab highlight, the indicator line, the parent's title-bar color and
 * the voice buttons follow the current page. The activity runs inside a parent MainActivity:
 * sub-screens are launched through the parent, their results come back through
 * onTabActivityResult, and load status goes to the parent when it implements
 * OnLoadChannelListener.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.vo.ContentDetailVo;

import com.nineoldandroids.animation.ObjectAnimator;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.OnLoadChannelListener;
import com.melrario.news.adapter.NewsFragmentStatePagerAdapter;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ChannelInfoUploadServiceV2;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.service.RemoteApi.ChannelInfoByGroupServiceV3_RemoteApi;
import com.melrario.news.service.RemoteIntentService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsActivity extends BaseFragmentActivity implements MainActivity.OnTabActivityResultListener {

	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	private static final String TAG = "NewsActivity";
	protected ViewPager mViewPager;
	private int mScreenWidth = 0;
	private int mColumnItemWidth = 0; 

	private View mReloadLayout;
	private View mLoadingLayout;
	private TextView mLoadingEllipsis;
	private List<NewsChannel> mChannelList;
	private HorizontalScrollView mChannelNavContainer;
	private LinearLayout mChannelNav;
	private View mMore;// 更多频道
	private View mChannelNavLayout;
	private View mChannelNavLine;
	
	private View mAreaSwitch; //切换地区
	
	private View mVoiceAreaSwitch;//声音板块 切换地区
	private View mVoicePublish;//声音板块 发布 
	private boolean mIsShowVoiceArea  = false;
	
	private NewsFragmentStatePagerAdapter mAdapetr;
	/**
	 * Index of the highlighted tab. initChannelNav reapplies the highlight to this index when it
	 * rebuilds the strip; selectChannel sets it and updateChannelSwitch resets it to 0.
	 */
	private int mChannelSelectIndex = 0;//当前选中的channel项
	
	public boolean isNight;//是否是夜间模式

	/**
	 * The three arrays run in parallel with five entries each and are indexed by tab position
	 * modulo 5, so positions 2 and 7 (7 % 5 = 2) get the same tab, line and title-bar colors.
	 */
	private final int[] SELECTED_TITLEBAR_COLORS = { R.color.main_nav_bg1,
			R.color.main_nav_bg2, R.color.main_nav_bg3, R.color.main_nav_bg4,
			R.color.main_nav_bg5 };

	private final int[] SELECTED_TAB_DRAWABLES = {
			R.drawable.bg_main_nav_tab1, R.drawable.bg_main_nav_tab2,
			R.drawable.bg_main_nav_tab3, R.drawable.bg_main_nav_tab4,
			R.drawable.bg_main_nav_tab5 };

	private final int[] SELECTED_LINE_DRAWABLES = {
			R.drawable.bg_main_nav_line1, R.drawable.bg_main_nav_line2,
			R.drawable.bg_main_nav_line3, R.drawable.bg_main_nav_line4,
			R.drawable.bg_main_nav_line5 };// 五种能够提供的颜色

	/**
	 * Polls for channels while a remote fetch is running, firing every second for at most 15
	 * seconds. Started by initChannelData when the database is empty and by a click on the reload
	 * layout.
	 */
	CountDownTimer mTimer = new CountDownTimer(1000 * 15, 1000) { // 最长请求15秒
		// Captured once, when the activity's fields are initialised, and reused by every tick.
		DatabaseHelper mHelper = AppContext.getInstance().getDatabaseHelper();

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick re-reads the database, because the timer gets no reply from the remote
			// request; it only sees channels once they have been stored.
			mChannelList = NewsChannelManager.getInstance(mHelper).getChannelList("1");
			removeUnsupportedChannels();
			if (mChannelList != null && !mChannelList.isEmpty()) {
				initChannelNav();
				initFragment();
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.GONE);
				// The cancel is posted rather than called inline, so it runs after onTick has
				// returned.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mTimer.cancel();
						Activity parent = getParent();
						if (parent != null
								&& parent instanceof OnLoadChannelListener) {
							((OnLoadChannelListener) parent)
									.onChannelStatus(2);// 当前加载数据成功
						}
					}
				});
			} else {
				
				String areaCode = Config.getInstance().getAreaCode(NewsActivity.this);
				if (areaCode!=null && !TextUtils.isEmpty(areaCode)) {
					// While the list is still empty the channel request is sent again on every
					// tick, so up to about 15 requests can go out before onFinish.
					String taskId = RemoteIntentService.getBroadcastFilter("action_get_remote_news_channel_list:", NewsActivity.this);
					RemoteIntentService.startService(NewsActivity.this, null, 
	                		new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), taskId);
				}
				else{
					L.e("NewsActivity, onTick() null area code");
				}
			}
		}

		@Override
		public void onFinish() {
			// Last check when the 15 seconds run out. If the list is still empty, the loading view
			// gives way to the reload layout, and clicking that restarts this timer.
			mChannelList = NewsChannelManager.getInstance(mHelper).getChannelList("1");
			removeUnsupportedChannels();
			if (mChannelList != null && !mChannelList.isEmpty()) {// 如果 获取的数据不为空
				initChannelNav();
				initFragment();
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.GONE);
				Activity parent = getParent();
				if (parent != null && parent instanceof OnLoadChannelListener) {
					((OnLoadChannelListener) parent)
							.onChannelStatus(2);// 当前加载数据成功
				}
			} else {
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.VISIBLE);
			}
			cancel();
		}
	};

	/**
	 * Animates the loading text as ".", "..", "...", then "." again, one step every 500 ms. count
	 * % 3 picks the text: count 0 gives ".", 1 gives "..", 2 gives "...", 3 gives "." again. It
	 * reposts itself only while the activity is not finishing and the loading layout is visible;
	 * setLoadingLayoutVisibility also removes it when the layout is hidden.
	 */
	private Runnable mLoadingRunnable = new Runnable() {

		private int count = 0;

		@Override
		public void run() {
			if (mLoadingEllipsis == null || mHandler == null) {
				return;
			}

			String ellipsis = ".";
			switch (count++ % 3) {
			case 0:
				ellipsis = ".";
				break;
			case 1:
				ellipsis = "..";
				break;
			case 2:
				ellipsis = "...";
				break;
			}
			// Resets the counter before count++ can pass Integer.MAX_VALUE and turn negative,
			// where count % 3 would no longer match the cases 1 and 2.
			if (count >= Integer.MAX_VALUE) {
				count = 0;
			}
			mLoadingEllipsis.setText(ellipsis);
			if (!isFinishing() && mLoadingLayout.getVisibility() == View.VISIBLE) {
				mHandler.postDelayed(this, 500);
			}
		}
	};
	
	/**
	 * Registered through setOnRemoteCallBack just before the channel upload in updateAreaSwitch(),
	 * and dispatched on the command number. 4097 casts the result to ContentDetailService and
	 * prints its detail; 4152 only logs whether the upload succeeded.
	 */
	private RemoteCallback mCallback = new RemoteCallback() {
		
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface remoteApi) 
		{
			switch(cmd)
			{
			case 4097:
				ContentDetailService contentDetailService = (ContentDetailService)remoteApi;
				ContentDetailVo vo = contentDetailService.getResult();
				System.out.println(vo);
				break;
			
			case 4152:
				if (remoteApi.isOperationSuccess()) {
					L.d("uploading channel info succeed.");
				}
				else {
					L.d("uploading channel info failed");
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news);
		
		// Night mode is read from SharedPreferences with false as the default. updateAreaSwitch
		// and showOrHideVoiceAreaSwitch read it again, so a change made later is picked up there.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		// init must run before initView, because building the tabs in initChannelNav uses
		// mColumnItemWidth.
		init();
		initView();
	}

	private void init() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速的方式
		
		mScreenWidth = ScreenUtils.getScreenWidth(this);
		// Minimum tab width is two elevenths of the screen, in integer math: a 1080 px screen
		// gives 1080 / 11 = 98, and 98 * 2 = 196 px.
		mColumnItemWidth = mScreenWidth / 11 * 2;
	}

	private void initView() {
		mChannelNavLayout = findViewById(R.id.channel_nav_layout);
		mChannelNavContainer = (HorizontalScrollView) findViewById(R.id.channel_nav_container);
		mChannelNav = (LinearLayout) findViewById(R.id.channel_nav);
		mChannelNavLine = findViewById(R.id.channel_nav_line);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		// Order matters: the voice buttons must exist before initChannels, because initFragment
		// calls updateAreaSwitch(0), which sets their visibility. The adapter from initViewPager
		// must exist before initFragment appends channels to it.
		initBackgroundLayout();
		initAreaSwitch();
		initVoiceSwitch();
		initViewPager();
		initChannels();
		initMore();
	}

	private void initBackgroundLayout() {
		mLoadingLayout = findViewById(R.id.loading_layout);
		mLoadingEllipsis = (TextView) findViewById(R.id.loading_text_ellipsis);
		mReloadLayout = findViewById(R.id.reload_layout);
		// Retry path: shows the loading animation again and restarts the polling timer, which
		// resends the channel request on its ticks.
		mReloadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoadingLayoutVisibility(View.VISIBLE);
				mTimer.start();
			}
		});
		// Loading is shown from the start; initChannelData hides it right away when the database
		// already holds channels.
		setLoadingLayoutVisibility(View.VISIBLE);
	}

	/**
	 * Keeps only channels of type 1, 2, 3 or 4. After a remove, i-- makes the loop test again the
	 * element that shifted into slot i. For types [1,5,6,2]: 5 is removed at i=1, then 6 lands at
	 * i=1 and is removed too, then 2 is kept.
	 */
	private void removeUnsupportedChannels() {
		if (mChannelList == null) {
			return;
		}
		for (int i = 0; i < mChannelList.size(); i++) {
			NewsChannel channel = mChannelList.get(i);
			if (2 != channel.getType() && 1 != channel.getType() &&
					4 != channel.getType() && 3 != channel.getType()) {
				mChannelList.remove(i--);
			}
		}
	}

	/**
	 * Showing the loading layout also starts the ellipsis animation; hiding it removes any pending
	 * animation step from the handler.
	 */
	private void setLoadingLayoutVisibility(int visibility) {
		mLoadingLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mHandler.post(mLoadingRunnable);
		} else {
			mHandler.removeCallbacks(mLoadingRunnable);
		}
	}
	
	//---------KEY-EVENT
	public boolean executeKeyEvent(KeyEvent event)
	{
		// Lets the parent feed key events to the pager; the two methods below do the same for
		// touch events.
		return mViewPager.executeKeyEvent(event);
	}
	

	//----------分发事件
	public boolean onViewPagerTouchEvent(MotionEvent ev)
	{
		return mViewPager.onTouchEvent(ev);
	}
	
	public boolean onViewPagerInterceptTouchEvent(MotionEvent ev)
	{
		return mViewPager.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Both voice buttons start hidden; updateAreaSwitch shows them only on the channel whose id is
	 * 80. The area button opens AreaSubscribeActivity through the parent with request code 258,
	 * which onTabActivityResult answers with a delayed broadcast. Publishing needs a user with a
	 * non-null id; otherwise a retry toast is shown.
	 */
	public void initVoiceSwitch()
	{
		mVoiceAreaSwitch = findViewById(R.id.voice_area_switch);
		mVoiceAreaSwitch.setVisibility(View.GONE);
		mVoiceAreaSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("news_detail", "voice_choice");
				Activity parent = getParent();
                if (parent != null) {
                    IntentSelector.openActivity(parent,
                    		AreaSubscribeActivity.class, data,
                            258,
                            2);
                    MobclickAgent.onEvent(parent, "voice_area");
                }
			}
		});
		
		mVoicePublish = findViewById(R.id.voice_publish);
		mVoicePublish.setVisibility(View.GONE);
		mVoicePublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = Config.getInstance().getUser(AppContext.getInstance());
				if (user != null && user.getUserId() != null) {
					MobclickAgent.onEvent(NewsActivity.this, "voice_submit");
					IntentSelector.openActivity(NewsActivity.this, VoicePublish2Activity.class, null,
							0, 2);
				} else {
					T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
				}
			}
		});
		// Night backgrounds are applied here once and again whenever the voice buttons are
		// updated.
		if (isNight) {
			mVoiceAreaSwitch.setBackgroundResource(R.drawable.bg_voice_edit_night);
			mVoicePublish.setBackgroundResource(R.drawable.bg_voice_edit_pub_night);
		}
	}
	/**
	 * 切换
	 */
	private void initAreaSwitch()
	{
		// The result of request 257 reaches onTabActivityResult, which reloads the channels and
		// uploads the subscription list. The analytics event is sent even when there is no parent.
		mAreaSwitch = findViewById(R.id.area_change);
		mAreaSwitch.setVisibility(View.GONE);
		mAreaSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("news_detail", "subscribe_choice");
				Activity parent = getParent();
                if (parent != null) {
                    IntentSelector.openActivity(parent,
                    		AreaSubscribeActivity.class, data,
                            257,
                            2);
                }
				MobclickAgent.onEvent(NewsActivity.this, "area_change");
			}
		});
	}
	/**
	 * 切换当前订阅的
	 */
	public void switchArea()
	{
		// Public form of the area-switch click: same bundle, same request code 257, same analytics
		// event.
		Bundle data = new Bundle();
		data.putString("news_detail", "subscribe_choice");
		Activity parent = getParent();
        if (parent != null) {
            IntentSelector.openActivity(parent,
            		AreaSubscribeActivity.class, data,
                    257,
                    2);
        }
		MobclickAgent.onEvent(NewsActivity.this, "area_change");
	}
	
	private void updateSlidingMenu(int currentItem) 
	{
		// The parent's sliding menu gets mode 0 on the first page and mode 2 on every other page.
		MainActivity parent = (MainActivity) getParent();
		if (parent != null)
		{
			parent.setSlidingMenuMode(currentItem == 0 ? 0 : 2);
		}
	}

	/**
	 * currentItem must be a valid index into mChannelList. The tutorial layer shows only for a
	 * channel with a non-empty area code and isLocal == 1. On channel 80 the publish button always
	 * shows, while the area button shows only when mIsShowVoiceArea was set by
	 * showOrHideVoiceAreaSwitch.
	 */
	private void updateAreaSwitch(int currentItem) {
		
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		
		boolean isVisible = false;
		NewsChannel newsChannel = mChannelList.get(currentItem);
		if (newsChannel.getAreaCode()!=null && !TextUtils.isEmpty(newsChannel.getAreaCode())) {
			if (1 == newsChannel.getIsLocal()) {
				isVisible = true;
			}
		}
		MainActivity parent = (MainActivity)getParent();
		if (parent != null) {
			parent.showOrHideTutorialLayer(isVisible);
		}
		if (80 == newsChannel.getId()){//声音
			MobclickAgent.onEvent(NewsActivity.this, "voice_list");
			if(mIsShowVoiceArea)
				mVoiceAreaSwitch.setVisibility(View.VISIBLE);
			mVoicePublish.setVisibility(View.VISIBLE);
			
		} else {
			mVoiceAreaSwitch.setVisibility(View.GONE);
			mVoicePublish.setVisibility(View.GONE);
		}
		 
		if (isNight) {
			mVoiceAreaSwitch.setBackgroundResource(R.drawable.bg_voice_edit_night);
			mVoicePublish.setBackgroundResource(R.drawable.bg_voice_edit_pub_night);
		}
	}
	/**
	 * 在声音里的切换
	 * @param isShow 是否显示 true 显示  false 隐藏
	 */
	public void showOrHideVoiceAreaSwitch(boolean isShow)
	{
		// The flag is stored even when the current page is not the voice channel, so
		// updateAreaSwitch honors it the next time channel 80 is selected. The button is shown at
		// once only when the voice channel is already on screen.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		int currentItem = mViewPager.getCurrentItem();// 当前处于哪一个页面
		if(currentItem >= 0)
		{
			mIsShowVoiceArea = isShow;
			boolean isVoiceChannel = false;
			NewsChannel newsChannel = mChannelList.get(currentItem);
			if (80 == newsChannel.getId()){//声音
				isVoiceChannel = true;
			}
			if(isShow == true && isVoiceChannel)
			{
				MobclickAgent.onEvent(NewsActivity.this, "local_voice");
				mVoiceAreaSwitch.setVisibility(View.VISIBLE);
			}
			else
				mVoiceAreaSwitch.setVisibility(View.GONE);
			
			if (isNight) {
				mVoiceAreaSwitch.setBackgroundResource(R.drawable.bg_voice_edit_night);
				mVoicePublish.setBackgroundResource(R.drawable.bg_voice_edit_pub_night);
			}
		} 
	}
	
	/*
	 * 查看频道的更多
	 */
	private void initMore() {
		
		// Opening the channel editor needs a network connection. Request code 256 brings the
		// result back to onTabActivityResult, which rebuilds the tabs and pages.
		mMore = findViewById(R.id.channel_more);
		mMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!NetUtils.isConnected(AppContext.getInstance())) {
	                T.showShort(NewsActivity.this, getResources().getString(R.string.network_error));
	            } else {
	            	Activity parent = getParent();
		            if (parent != null) {
		                IntentSelector.openActivity(parent,
		                        ChannelActivity.class, null,
		                        256,
		                        2);
		            }
		            MobclickAgent.onEvent(NewsActivity.this, "channel_change");
	            }
			}
		});
	}

	private void initChannels() {
		initChannelData();
		initChannelNav();
		initFragment();
	}

	
	/**
	 * Rebuilds the whole tab strip from mChannelList and does nothing on a null or empty list.
	 */
	private void initChannelNav() {
		if (mChannelList == null || mChannelList.isEmpty()) {
			return;
		}
		mChannelNav.removeAllViews();
		int count = mChannelList.size();
		List<NewsChannel> areaChannelList = new ArrayList<NewsChannel>();
		for (NewsChannel channelItem : mChannelList) {
			if (channelItem.getAreaCode() != null && !TextUtils.isEmpty(channelItem.getAreaCode())) {
				areaChannelList.add(channelItem);
			}
		}
		//判断前两个，标题是否重名，名称后加“县”
		if (areaChannelList!=null && !areaChannelList.isEmpty() && (2 == areaChannelList.size())) {
			// Name clash is handled only when exactly two channels carry an area code: the one
			// with the longer code gets the suffix "县". For codes "4101" and "410102" with the
			// same name, the second one is renamed. When the lengths are equal, the first one is
			// renamed. setName changes the channel object itself.
			NewsChannel newsChannel1 = areaChannelList.get(0);
			NewsChannel newsChannel2 = areaChannelList.get(1);
			
			if (newsChannel1.getName().equals(newsChannel2.getName())) {
				if (newsChannel1.getAreaCode().length() < newsChannel2.getAreaCode().length()) {
					String newsChannelName = newsChannel2.getName()+"县";
					newsChannel2.setName(newsChannelName);
				}
				else{
					String newsChannelName = newsChannel1.getName()+"县";
					newsChannel1.setName(newsChannelName);
				}
			}
		}
		
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			TextView channelTab = (TextView) LayoutInflater.from(this).inflate(
					R.layout.item_channel_text, null);

			channelTab.setLayoutParams(lp);
			// The view id is the tab's index, and the click handler relies on that index to pick
			// the pager page.
			channelTab.setId(i);
			channelTab.setText(mChannelList.get(i).getName());
			// measure(0, 0) measures with UNSPECIFIED specs, so the width is the text's natural
			// width. A tab gets that width plus 10 dp when this exceeds the column width,
			// otherwise the column width. With a 196 px column and 10 dp = 30 px: 150 + 30 = 180
			// gives 196, while 200 + 30 gives 230.
			channelTab.measure(0, 0);
			int width = channelTab.getMeasuredWidth();
			int dp10 = DensityUtils.dp2px(this, 10);
			if(width+dp10>mColumnItemWidth)
			{
				width += dp10;
			}
			else
			{
				width = mColumnItemWidth;
			}
			lp.width = width;
			channelTab.setLayoutParams(lp);
			channelTab.requestLayout();
			L.d(TAG, mChannelList.get(i).getName());
			if(mChannelSelectIndex == i)
			{
				changeChannelNavBG(channelTab, i);
			}
			channelTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clears every other tab and highlights the clicked one. setCurrentItem also
					// fires onPageSelected when the page actually changes, which updates
					// mChannelSelectIndex and repeats the highlight and switch updates.
					for (int i = 0; i < mChannelNav.getChildCount(); i++) {
						View tabView = mChannelNav.getChildAt(i);

						if (tabView != view) {
							tabView
									.setBackgroundResource(android.R.color.transparent);
						} else {
							mViewPager.setCurrentItem(i, true);
							changeChannelNavBG(tabView, i);
							updateAreaSwitch(i);
						}
					}
				}
			});
			mChannelNav.addView(channelTab, i, lp);
		}
	}

	/**
	 * 对于导航初始化改变背景图
	 * @param tabView
	 * @param location
	 */
	private void changeChannelNavBG(View tabView, int location) {
		// The modulo keeps any position inside the five-entry arrays. The title-bar color goes to
		// the parent cast to MainActivity.
		tabView.setBackgroundResource(SELECTED_TAB_DRAWABLES[location
				% SELECTED_TAB_DRAWABLES.length]);
		mChannelNavLine
				.setBackgroundResource(SELECTED_LINE_DRAWABLES[location
						% SELECTED_LINE_DRAWABLES.length]);
		((MainActivity)getParent()).changeTitleBarBackground(SELECTED_TITLEBAR_COLORS[location
				% SELECTED_TITLEBAR_COLORS.length], true);
	}

	/**
	 * 获取数据库中的频道列表信息，如果没有，就启动后台服务向网络请求.
	 */
	private void initChannelData() 
	{
		// Stored channels: hide the loading view and report status 2 to the parent. No channels
		// but an area code: report status 1, send the remote request and start the polling timer.
		// No area code: show the reload layout.
		DatabaseHelper mHelper = AppContext.getInstance().getDatabaseHelper();
		//获取手机订阅的频道信息
		mChannelList = NewsChannelManager.getInstance(mHelper).getChannelList("1");
		for(int i =0;i<mChannelList.size();i++){
			NewsChannel channel = mChannelList.get(i);
			
			if(2!=channel.getType() && 1!=channel.getType() && 
					4 !=channel.getType() && 3 != channel.getType()){
				
				mChannelList.remove(i--);
			}
		}
		if (mChannelList == null || mChannelList.isEmpty()) 
		{
			//如果手机中没有频道的信息，需要查询，启动线程，并在一定的时间内去查找是否有值
			String areaCode = Config.getInstance().getAreaCode(this);
			if (areaCode!=null && !TextUtils.isEmpty(areaCode)) {
				Activity parent = getParent();
				if(parent != null && (parent instanceof OnLoadChannelListener)){
					((OnLoadChannelListener)parent).onChannelStatus(1);
				}	
				String taskId = RemoteIntentService.getBroadcastFilter("action_get_remote_news_channel_list:", this);
				RemoteIntentService.startService(this, null, 
                		new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), taskId);
				mTimer.start();
			}
			else{
				L.e("NewsActivity, initChannelData() null area code");
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.VISIBLE);
			}
		} else {
			setLoadingLayoutVisibility(View.GONE);
			mReloadLayout.setVisibility(View.GONE);
			Activity parent = getParent();
			if(parent!=null && parent instanceof OnLoadChannelListener){
				((OnLoadChannelListener)parent).onChannelStatus(2);//当前加载数据成功
			}
		}

	}

	/**
	 * Appends the channels to the pager adapter, then applies the switch state for page 0, which
	 * is where a fresh pager starts.
	 */
	private void initFragment() 
	{
		if (mChannelList == null || mChannelList.isEmpty()) {
			return;
		}
		mAdapetr.appendList(mChannelList);
		updateAreaSwitch(0);
	}

	private void initViewPager() {
		// A new adapter is created on each call, so updateChannelSwitch replaces the old pages
		// instead of adding to them. The offscreen limit of 1 keeps only the neighboring pages
		// alive.
		mAdapetr = new NewsFragmentStatePagerAdapter(getSupportFragmentManager());
		mViewPager.removeAllViews();
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	/**
	 * Scrolls the strip so the tab being dragged sits two column widths from the left edge,
	 * shifted by how far the drag has gone. With a 196 px column, a tab left of 392 and an offset
	 * of 50, newX = 442 - 392 = 50. The first tab at rest scrolls to its own left.
	 */
	private void scrollToTab(int tabIndex, int positionOffsetPixel) {
		int count = mChannelNav.getChildCount();
		if (count == 0 || tabIndex < 0 || tabIndex >= count) {
			return;
		}

		View currentView = mChannelNav.getChildAt(tabIndex);

		if (currentView != null) 
		{
			int newX = currentView.getLeft() + positionOffsetPixel;
			if(tabIndex>0 || positionOffsetPixel>0)
			{
				newX -= mColumnItemWidth * 2;
			}
			
			mChannelNavContainer.scrollTo(newX, 0);
		}
	}

	private void scrollToTabWithAnim(int tabIndex) {
		int count = mChannelNav.getChildCount();
		if (count == 0 || tabIndex < 0 || tabIndex >= count) {
			return;
		}

		View currentView = mChannelNav.getChildAt(tabIndex);

		if (currentView != null) {
			int newX = currentView.getLeft();
			if(tabIndex>0)
			{
				newX -= mColumnItemWidth * 2;
			}
			
			ObjectAnimator scrollAnim = ObjectAnimator.ofInt(
					mChannelNavContainer, "scrollX", newX);
			scrollAnim.start();
		}
	}
	
	private void selectChannel(int position) 
	{
		// The stored index is what initChannelNav highlights again if the strip is rebuilt.
		mChannelSelectIndex = position;
		for (int i = 0; i < mChannelNav.getChildCount(); i++) 
		{
			View tabView = mChannelNav.getChildAt(i);
			if (i == position) {
				changeChannelNavBG(tabView, i);
			} else {
				tabView.setBackgroundResource(android.R.color.transparent);
			}
		}
	}

	public ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Converts the swipe fraction into pixels of the current tab's width: a 196 px tab at
			// offset 0.5 moves the strip by 98 px.
			int tabCount = mChannelNav.getChildCount();
			if (tabCount == 0 || position < 0 || position >= tabCount) {
				return;
			}
			View view = mChannelNav.getChildAt(position);
			int previewValue = view != null ? (int) (view.getWidth() * positionOffset)
					: 0;
			scrollToTab(position, previewValue);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes and tab clicks both end here, keeping the highlight, the buttons and the
			// parent's sliding-menu mode in step with the page.
			MobclickAgent.onEvent(NewsActivity.this, "channel_view");
			selectChannel(position);
			updateAreaSwitch(position);
			updateSlidingMenu(position);
		}
	};
	//地区切换后重新加载频道，并上传频道信息
	private void updateAreaSwitch()
	{
		// After an area change the tabs and pages are rebuilt, then each subscribed channel is
		// sent as a DeviceChannel carrying the device GUID. The upload happens only for a
		// logged-in user, and the callback is registered first so the upload's reply reaches
		// mCallback.
		updateChannelSwitch();//重新加载频道
	    List<NewsChannel> subscribedChannels = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getChannelList("1");
	    if (null != subscribedChannels && !subscribedChannels.isEmpty()) 
	    {
	    	User user =Config.getInstance().getUser(this);
	        if(user != null)
	        {
	        	setOnRemoteCallBack(mCallback);
	        	List<DeviceChannel> DeviceChannels = new LinkedList<DeviceChannel>();
	        	for (int i = 0; i < subscribedChannels.size(); i++) {
	        		NewsChannel newsChannel = subscribedChannels.get(i);
					DeviceChannel deviceChannel = new DeviceChannel();
					deviceChannel.setAreaCode(newsChannel.getAreaCode());
					deviceChannel.setChannelId(newsChannel.getId());
					deviceChannel.setChannelName(newsChannel.getName());
					deviceChannel.setDeviceImei(AppUtils.getGuid());
					DeviceChannels.add(deviceChannel);
				}
	   
	        	ChannelInfoUploadServiceV2  channelInfoUploadService = new ChannelInfoUploadServiceV2(DeviceChannels);
	        	invokeRemoteInterface(channelInfoUploadService);
	        }
	    }	
	}
	
	private void updateChannelSwitch( )
	{
		// Resets the selection to the first channel before rebuilding, so the stored index cannot
		// point past a shorter new list. The strip is then scrolled back to its start.
		mChannelSelectIndex = 0;
		initViewPager();
		initChannels(); 
		scrollToTab(0, 0);
		if (mChannelList != null && !mChannelList.isEmpty()) {
			updateAreaSwitch(0);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is handed to the parent activity, when there is one, instead of being handled here.
            Activity parent = getParent();
            if (parent != null) {
                return parent.onKeyDown(keyCode,event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from rebuilding views after the activity is destroyed.
		if(mTimer!=null)
		{
			mTimer.cancel();
		}
	}

	
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, keyed by the request codes this class uses when
		// launching through the parent: 256 from the channel editor, 257 from the area switch and
		// 258 from the voice area switch. For 258 the broadcast is sent one second later through
		// the handler.
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 256:
				updateChannelSwitch();
				break;
			case 257:
				updateAreaSwitch();
				break;
            case 258:
            	
            	mHandler.postDelayed( new Runnable(){
	               	@Override
	            	public void run() {
	                	Intent intent = new Intent();
	                	intent.setAction("com.melrario.zhly.voiceAreaSwitchBroadcast");
	                	AppContext.getInstance().sendBroadcast(intent);
	            		}
	            	
	            }, 1000);
	        	
            	break;
			}
		}
	}

	
}
