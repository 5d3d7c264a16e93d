/*
 * Shows the news tab as a horizontal strip of channel tabs above a ViewPager with one page per
 * subscribed channel, and keeps the two in step both ways. Channels come from the local channel
 * table. When that table is empty, a remote request is sent and a countdown timer polls the table
 * every second, ending in a reload view if nothing arrives. Day/night changes, channel edits, area
 * switches and EventBus events all rebuild by calling initViewPager and then initChannels.
 * mChannelSelectIndex is the selection that survives these rebuilds; it drives tab highlighting,
 * strip scrolling and the area-switch button.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.DeviceChannel;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.ChannelActivity;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.adapter.NewsFragmentStatePagerAdapter;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.DatabaseHelper;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ChannelInfoUploadServiceV2;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 新闻标签页：频道导航 + 各频道页面（NewsFragmentStatePagerAdapter），子Fragment通过getParentFragment()回调本类。
 * 频道管理(256)、地区切换(257)、声音地区(258)由宿主Activity的onActivityResult转交到这里。
 */
public class MainTabNewsFragment extends BaseCtrlFragment implements IUpdateTopBarStatus {

	private static final String TAG = "MainTabNewsFragment";

	private View mRootView;
	private RelativeLayout mTitleBar;
	private ImageView mSearch;
	private ImageView mRedPacketImage;
	private View mChannelNavLayout;
	private HorizontalScrollView mChannelNavContainer;
	private LinearLayout mChannelNav;
	private View mChannelNavLine;
	private View mMore;
	private View mAreaSwitch;
	private ViewPager mViewPager;
	private View mLoadingLayout;
	private TextView mLoadingEllipsis;
	private View mReloadLayout;

	private List<NewsChannel> mChannelList;
	private NewsFragmentStatePagerAdapter mAdapter;
	private int mChannelSelectIndex = 0;
	private int mColumnItemWidth = 0;

	private boolean isNight;

	/** 全屏播放隐藏红包图标前的可见状态 */
	private int mRedPacketVisibility = View.GONE;
	private boolean mRedPacketHidden = false;

	/**
	 * Tab backgrounds cycle by tab index modulo 5, so tab 7 uses the third entry.
	 * SELECTED_LINE_DRAWABLES is indexed the same way, so the underline always matches the
	 * selected tab.
	 */
	private final int[] SELECTED_TAB_DRAWABLES = {
			R.drawable.bg_main_nav_tab1, R.drawable.bg_main_nav_tab2,
			R.drawable.bg_main_nav_tab3, R.drawable.bg_main_nav_tab4,
			R.drawable.bg_main_nav_tab5 };

	private final int[] SELECTED_LINE_DRAWABLES = {
			R.drawable.bg_main_nav_line1, R.drawable.bg_main_nav_line2,
			R.drawable.bg_main_nav_line3, R.drawable.bg_main_nav_line4,
			R.drawable.bg_main_nav_line5 };

	/**
	 * 本地没有频道时每秒查一次频道表，最长15秒；无数据的每次都再发起一次远程请求。
	 */
	private CountDownTimer mTimer = new CountDownTimer(1000 * 15, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick rereads the table. On the first success the tabs and pages are built once,
			// and the timer's cancel is posted to the handler so it runs after this tick returns.
			if (loadChannelList()) {
				initChannelNav();
				initFragment();
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.GONE);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mTimer.cancel();
					}
				});
			} else {
				// While the table is still empty, every tick sends another remote request, so
				// there can be about fifteen over the 15-second window.
				requestRemoteChannels();
			}
		}

		@Override
		public void onFinish() {
			// Last chance: if the table is still empty, the reload view stays visible, and tapping
			// it restarts the whole polling window.
			if (loadChannelList()) {
				initChannelNav();
				initFragment();
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.GONE);
			} else {
				setLoadingLayoutVisibility(View.GONE);
				mReloadLayout.setVisibility(View.VISIBLE);
			}
			cancel();
		}
	};

	/** 加载中的省略号动画 */
	private Runnable mLoadingRunnable = new Runnable() {

		// count cycles through the text: remainder 0 gives ".", 1 gives "..", 2 gives "...". For
		// example, count 4 gives 4 % 3 = 1, so "..".
		private int count = 0;

		@Override
		public void run() {
			if (mLoadingEllipsis == null || getActivity() == null) {
				return;
			}
			String ellipsis = ".";
			switch (count++ % 3) {
			case 1:
				ellipsis = "..";
				break;
			case 2:
				ellipsis = "...";
				break;
			}
			// Resetting before the int wraps keeps count non-negative, so the modulo never yields
			// a negative case.
			if (count >= Integer.MAX_VALUE) {
				count = 0;
			}
			mLoadingEllipsis.setText(ellipsis);
			// The runnable reschedules itself every 500 ms only while the loading layout is
			// visible, so hiding the layout also ends the loop.
			if (mLoadingLayout.getVisibility() == View.VISIBLE) {
				mHandler.postDelayed(this, 500);
			}
		}
	};

	private RemoteCallback mCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface remoteApi) {
			// This callback is registered by updateAreaChannels just before the channel upload.
			// Only command 4152 is examined, and its outcome is only logged.
			if (cmd == 4152) {
				if (remoteApi.isOperationSuccess()) {
					L.d("uploading channel info succeed.");
				} else {
					L.d("uploading channel info failed");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, not its view's, so the event handler guards on
		// mRootView before touching views.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		mRootView = inflater.inflate(R.layout.fragment_main_news, container, false);
		// Night mode is a shared-preference flag; onHiddenChanged rereads it to detect a change
		// made elsewhere.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		// 与NewsActivity相同：屏幕宽度的2/11为频道标签最小宽度
		mColumnItemWidth = ScreenUtils.getScreenWidth(getActivity()) / 11 * 2;
		initNewsView(mRootView);
		// Must follow initNewsView, which creates the pager adapter that initFragment appends
		// pages to.
		initChannels();
		updateDayAndNight();
		return mRootView;
	}

	private void initNewsView(View rootView) {
		mTitleBar = (RelativeLayout) rootView.findViewById(R.id.main_news_title);
		mSearch = (ImageView) rootView.findViewById(R.id.main_news_search);
		mRedPacketImage = (ImageView) rootView.findViewById(R.id.red_packet_img);
		// Starts hidden; setRedPacketImageStatu records whatever visibility it has when
		// full-screen hiding begins.
		mRedPacketImage.setVisibility(View.GONE);
		mChannelNavLayout = rootView.findViewById(R.id.channel_nav_layout);
		mChannelNavContainer = (HorizontalScrollView) rootView.findViewById(R.id.channel_nav_container);
		mChannelNav = (LinearLayout) rootView.findViewById(R.id.channel_nav);
		mChannelNavLine = rootView.findViewById(R.id.channel_nav_line);
		mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

		mLoadingLayout = rootView.findViewById(R.id.loading_layout);
		mLoadingEllipsis = (TextView) rootView.findViewById(R.id.loading_text_ellipsis);
		mReloadLayout = rootView.findViewById(R.id.reload_layout);
		// Reload only restarts the 15-second polling; the timer's ticks send the remote request if
		// the table is still empty.
		mReloadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mReloadLayout.setVisibility(View.GONE);
				setLoadingLayoutVisibility(View.VISIBLE);
				mTimer.start();
			}
		});

		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity act = getActivity();
				if (act != null) {
					IntentSelector.openActivity(act, NewsSearchActivity1.class, null, 0, 2);
				}
			}
		});

		mAreaSwitch = rootView.findViewById(R.id.area_change);
		mAreaSwitch.setVisibility(View.GONE);
		mAreaSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity act = getActivity();
				if (act != null) {
					Bundle data = new Bundle();
					data.putString("news_detail", "subscribe_choice");
					// Request code 257 returns through onActivityResult, which reloads channels
					// for the new area and uploads the subscriptions.
					IntentSelector.openActivity(act, AreaSubscribeActivity.class, data, 257, 2);
					MobclickAgent.onEvent(act, "area_change");
				}
			}
		});

		mMore = rootView.findViewById(R.id.channel_more);
		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity act = getActivity();
				if (act == null) {
					return;
				}
				// Channel editing needs a network connection; offline, only a toast is shown and
				// nothing opens.
				if (!NetUtils.isConnected(AppContext.getInstance())) {
					T.showShort(act, getResources().getString(R.string.network_error));
				} else {
					IntentSelector.openActivity(act, ChannelActivity.class, null, 256, 2);
					MobclickAgent.onEvent(act, "channel_change");
				}
			}
		});

		initViewPager();
	}

	private void updateDayAndNight() {
		if (isNight) {
			mTitleBar.setBackgroundResource(R.drawable.main_news_header_bg_night);
			mChannelNavLayout.setBackgroundResource(R.color.white_night);
		} else {
			mTitleBar.setBackgroundResource(R.drawable.main_news_header_bg);
			mChannelNavLayout.setBackgroundResource(R.color.white);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 在“我的”切换了昼夜模式后回到本页：重新着色并重建频道页
		if (!hidden && mRootView != null) {
			boolean night = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
			if (night != isNight) {
				isNight = night;
				updateDayAndNight();
				updateChannelSwitch();
			}
		}
	}

	private void setLoadingLayoutVisibility(int visibility) {
		mLoadingLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// Posting here starts the ellipsis loop; the else branch drops any pending run, so the
			// text stops changing.
			mHandler.post(mLoadingRunnable);
		} else {
			mHandler.removeCallbacks(mLoadingRunnable);
		}
	}

	/**
	 * 读取本地订阅频道（只保留类型1~4），返回是否有数据
	 */
	private boolean loadChannelList() {
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
		// A fresh list replaces mChannelList on every call, so each reload starts again from the
		// table contents.
		mChannelList = NewsChannelManager.getInstance(helper).getChannelList("1");
		if (mChannelList == null) {
			return false;
		}
		for (int i = 0; i < mChannelList.size(); i++) {
			int type = mChannelList.get(i).getType();
			if (1 != type && 2 != type && 3 != type && 4 != type) {
				// The i-- makes the loop recheck the slot that the removal shifted down. For
				// example, types [1,5,6,2] become [1,2] without skipping the 6.
				mChannelList.remove(i--);
			}
		}
		// Returns false for a null list and for a list whose channels were all filtered out, so
		// both cases trigger the remote path.
		return !mChannelList.isEmpty();
	}

	private void requestRemoteChannels() {
		Activity act = getActivity();
		if (act == null) {
			return;
		}
		String areaCode = Config.getInstance().getAreaCode(act);
		// Without an area code no request is sent; polling continues and ends in the reload view.
		if (areaCode != null && !TextUtils.isEmpty(areaCode)) {
			// This only starts the service. The fragment sees any result by rereading the channel
			// table on the timer's ticks.
			String taskId = RemoteIntentService.getBroadcastFilter("action_get_remote_news_channel_list:", this);
			RemoteIntentService.startService(act, null, new ChannelInfoByGroupServiceV3_RemoteApi(areaCode), taskId);
		} else {
			L.e(TAG + ", null area code");
		}
	}

	private void initChannels() {
		if (loadChannelList()) {
			setLoadingLayoutVisibility(View.GONE);
			mReloadLayout.setVisibility(View.GONE);
			initChannelNav();
			initFragment();
		} else {
			// 本地没有频道，向服务器请求并轮询频道表
			mReloadLayout.setVisibility(View.GONE);
			// Clearing pending ellipsis runs before setLoadingLayoutVisibility posts a new one
			// prevents two loops from alternating the text at double speed.
			mHandler.removeCallbacks(mLoadingRunnable);
			setLoadingLayoutVisibility(View.VISIBLE);
			requestRemoteChannels();
			// Cancel then start restarts the full 15-second window even if a poll was already in
			// progress.
			mTimer.cancel();
			mTimer.start();
		}
	}

	private void initChannelNav() {
		if (mChannelList == null || mChannelList.isEmpty() || getActivity() == null) {
			return;
		}
		mChannelNav.removeAllViews();
		// 两个地区频道重名时，区县的名称后加“县”
		List<NewsChannel> areaChannelList = new ArrayList<NewsChannel>();
		for (NewsChannel channelItem : mChannelList) {
			if (channelItem.getAreaCode() != null && !TextUtils.isEmpty(channelItem.getAreaCode())) {
				areaChannelList.add(channelItem);
			}
		}
		if (2 == areaChannelList.size()) {
			NewsChannel newsChannel1 = areaChannelList.get(0);
			NewsChannel newsChannel2 = areaChannelList.get(1);
			if (newsChannel1.getName().equals(newsChannel2.getName())) {
				if (newsChannel1.getAreaCode().length() < newsChannel2.getAreaCode().length()) {
					newsChannel2.setName(newsChannel2.getName() + "县");
				} else {
					newsChannel1.setName(newsChannel1.getName() + "县");
				}
			}
		}

		int dp10 = DensityUtils.dp2px(getActivity(), 10);
		for (int i = 0; i < mChannelList.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			TextView channelTab = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.item_channel_text, null);
			// The view id equals the tab's position in the list.
			channelTab.setId(i);
			channelTab.setText(mChannelList.get(i).getName());
			// measure(0, 0) uses unspecified specs, giving the text's natural width. A 150 px
			// label plus 30 px padding is 180, below 196, so the tab gets 196.
			channelTab.measure(0, 0);
			int width = channelTab.getMeasuredWidth();
			lp.width = width + dp10 > mColumnItemWidth ? width + dp10 : mColumnItemWidth;
			channelTab.setLayoutParams(lp);
			// Only the remembered selection is highlighted here; selectChannel later clears every
			// other tab.
			if (mChannelSelectIndex == i) {
				changeChannelNavBG(channelTab, i);
			}
			channelTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Finds the tab's position by scanning the children, then moves the pager.
					// onPageSelected then updates the highlight and the area switch.
					for (int i = 0; i < mChannelNav.getChildCount(); i++) {
						if (mChannelNav.getChildAt(i) == view) {
							mViewPager.setCurrentItem(i, true);
							break;
						}
					}
				}
			});
			mChannelNav.addView(channelTab, i, lp);
		}
	}

	private void changeChannelNavBG(View tabView, int location) {
		tabView.setBackgroundResource(SELECTED_TAB_DRAWABLES[location % SELECTED_TAB_DRAWABLES.length]);
		mChannelNavLine.setBackgroundResource(SELECTED_LINE_DRAWABLES[location % SELECTED_LINE_DRAWABLES.length]);
	}

	private void selectChannel(int position) {
		// Stores the index first so later rebuilds of the strip highlight the same tab; every
		// other tab gets a transparent background.
		mChannelSelectIndex = position;
		for (int i = 0; i < mChannelNav.getChildCount(); i++) {
			View tabView = mChannelNav.getChildAt(i);
			if (i == position) {
				changeChannelNavBG(tabView, i);
			} else {
				tabView.setBackgroundResource(android.R.color.transparent);
			}
		}
	}

	private void initFragment() {
		if (mChannelList == null || mChannelList.isEmpty()) {
			return;
		}
		// Appends to the adapter that initViewPager just created, so pages are not duplicated
		// across rebuilds.
		mAdapter.appendList(mChannelList);
		// Clamps a stale selection: if the list shrank from 8 to 5 channels while index 6 was
		// selected, selection falls back to 0.
		if (mChannelSelectIndex >= mChannelList.size()) {
			mChannelSelectIndex = 0;
		}
		mViewPager.setCurrentItem(mChannelSelectIndex, false);
		selectChannel(mChannelSelectIndex);
		scrollToTabWithAnim(mChannelSelectIndex);
		updateAreaSwitch(mChannelSelectIndex);
	}

	private void initViewPager() {
		// 每次新建adapter，重新加载时丢弃原有页面
		mAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager());
		mViewPager.removeAllViews();
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	/** 本地频道显示地区切换按钮 */
	private void updateAreaSwitch(int currentItem) {
		if (mChannelList == null || currentItem < 0 || currentItem >= mChannelList.size()) {
			return;
		}
		NewsChannel newsChannel = mChannelList.get(currentItem);
		// The button shows only for a channel that has an area code and an isLocal value of 1.
		boolean isLocal = newsChannel.getAreaCode() != null && !TextUtils.isEmpty(newsChannel.getAreaCode())
				&& 1 == newsChannel.getIsLocal();
		mAreaSwitch.setVisibility(isLocal ? View.VISIBLE : View.GONE);
		if (80 == newsChannel.getId() && getActivity() != null) {
			MobclickAgent.onEvent(getActivity(), "voice_list");
		}
	}

	/**
	 * Keeps the current tab about two minimum widths from the strip's left edge. For example, left
	 * 400 plus offset 50, minus 2 * 196, scrolls to 58; tab 0 with no offset scrolls to 0.
	 */
	private void scrollToTab(int tabIndex, int positionOffsetPixel) {
		int count = mChannelNav.getChildCount();
		if (count == 0 || tabIndex < 0 || tabIndex >= count) {
			return;
		}
		View currentView = mChannelNav.getChildAt(tabIndex);
		if (currentView != null) {
			int newX = currentView.getLeft() + positionOffsetPixel;
			if (tabIndex > 0 || positionOffsetPixel > 0) {
				newX -= mColumnItemWidth * 2;
			}
			mChannelNavContainer.scrollTo(newX, 0);
		}
	}

	/**
	 * Same target as scrollToTab without a swipe offset, but reached by animating the scrollX
	 * property.
	 */
	private void scrollToTabWithAnim(int tabIndex) {
		int count = mChannelNav.getChildCount();
		if (count == 0 || tabIndex < 0 || tabIndex >= count) {
			return;
		}
		View currentView = mChannelNav.getChildAt(tabIndex);
		if (currentView != null) {
			int newX = currentView.getLeft();
			if (tabIndex > 0) {
				newX -= mColumnItemWidth * 2;
			}
			ObjectAnimator.ofInt(mChannelNavContainer, "scrollX", newX).start();
		}
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabCount = mChannelNav.getChildCount();
			if (tabCount == 0 || position < 0 || position >= tabCount) {
				return;
			}
			View view = mChannelNav.getChildAt(position);
			// The strip follows a swipe in proportion: a 200 px tab at offset 0.25 shifts it 50
			// px.
			int previewValue = view != null ? (int) (view.getWidth() * positionOffset) : 0;
			scrollToTab(position, previewValue);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			if (getActivity() != null) {
				MobclickAgent.onEvent(getActivity(), "channel_view");
			}
			selectChannel(position);
			updateAreaSwitch(position);
			// 大图频道可能把标题栏设为透明，换页后恢复
			setMainNewsTitleHideOrShow(1);
		}
	};

	/**
	 * 重新加载频道，尽量保持当前选中的频道
	 */
	private void updateChannelSwitch() {
		// The name is captured before the index reset because the rebuilt list may order channels
		// differently.
		String selectedName = null;
		if (mChannelList != null && mChannelSelectIndex < mChannelList.size()) {
			selectedName = mChannelList.get(mChannelSelectIndex).getName();
		}
		mChannelSelectIndex = 0;
		// The new adapter must exist before initChannels appends pages to it.
		initViewPager();
		// Loaded here only to find the old name's new index; if the name is gone, selection stays
		// at 0.
		if (loadChannelList() && selectedName != null) {
			int index = indexOfChannel(selectedName);
			if (index >= 0) {
				mChannelSelectIndex = index;
			}
		}
		initChannels();
		scrollToTab(mChannelSelectIndex, 0);
	}

	private int indexOfChannel(String name) {
		if (mChannelList != null) {
			for (int i = 0; i < mChannelList.size(); i++) {
				// Returns the first exact name match. Names already suffixed with "县" by
				// initChannelNav match only the suffixed form.
				if (name.equals(mChannelList.get(i).getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 地区切换后重新加载频道，并上传订阅的频道
	 */
	private void updateAreaChannels() {
		mChannelSelectIndex = 0;
		// Selection resets to the first channel because the old channels belong to the previous
		// area.
		initViewPager();
		initChannels();
		scrollToTab(0, 0);
		// Rereads the table without the type filter, so the upload lists every subscribed channel,
		// not only the displayed types.
		List<NewsChannel> subscribedChannels = NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper()).getChannelList("1");
		if (null != subscribedChannels && !subscribedChannels.isEmpty()) {
			User user = Config.getInstance().getUser(AppContext.getInstance());
			// The upload is sent only when a user is stored; otherwise only the display is
			// reloaded.
			if (user != null) {
				setOnRemoteCallBack(mCallback);
				List<DeviceChannel> deviceChannels = new LinkedList<DeviceChannel>();
				for (NewsChannel newsChannel : subscribedChannels) {
					DeviceChannel deviceChannel = new DeviceChannel();
					deviceChannel.setAreaCode(newsChannel.getAreaCode());
					deviceChannel.setChannelId(newsChannel.getId());
					deviceChannel.setChannelName(newsChannel.getName());
					// Every entry carries the same device identifier from AppUtils.getGuid.
					deviceChannel.setDeviceImei(AppUtils.getGuid());
					deviceChannels.add(deviceChannel);
				}
				invokeRemoteInterface(new ChannelInfoUploadServiceV2(deviceChannels));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and so are results arriving after the view is gone, since
		// every branch rebuilds views.
		if (resultCode != Activity.RESULT_OK || mRootView == null) {
			return;
		}
		switch (requestCode) {
		case 256:
			updateChannelSwitch();
			break;
		case 257:
			updateAreaChannels();
			break;
		case 258:
			// 声音地区切换：一秒后通知声音列表
			mHandler.postDelayed(new Runnable() {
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

	/**
	 * ChannelActivity 发出的 "updateChannel"（频道已上传）与 "openChannel" + 频道名（打开该频道）
	 */
	public void onEventMainThread(String event) {
		// Both handled events rebuild or move views, so nothing happens once the view is
		// destroyed.
		if (event == null || mRootView == null) {
			return;
		}
		if ("updateChannel".equals(event)) {
			updateChannelSwitch();
		} else if (event.startsWith("openChannel")) {
			// The channel name is everything after the "openChannel" prefix; names that match no
			// channel are ignored.
			int index = indexOfChannel(event.substring("openChannel".length()));
			if (index >= 0) {
				mViewPager.setCurrentItem(index, false);
			}
		}
	}

	/**
	 * 显示或隐藏新闻标题栏
	 * @param type 1 显示，其它 隐藏
	 */
	public void setMainNewsTitleHideOrShow(int type) {
		if (mTitleBar == null) {
			return;
		}
		if (1 == type) {
			mTitleBar.setVisibility(View.VISIBLE);
			// Full alpha undoes any fade left by setNewsTitleHideOrShowByScroll.
			setTitleAlpha(255);
		} else {
			mTitleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 大图频道滚动时标题栏背景随滚动距离渐显
	 * @param moveY 列表滚动距离（像素）
	 */
	public void setNewsTitleHideOrShowByScroll(int moveY) {
		if (mTitleBar == null) {
			return;
		}
		int height = mTitleBar.getHeight();
		int alpha = 255;
		// With a 120 px bar, moveY 60 gives 60 * 255 / 120 = 127, and moveY 0 or less gives 0.
		// Past the bar, or with an unmeasured height of 0, alpha stays 255.
		if (height > 0 && moveY < height) {
			alpha = moveY <= 0 ? 0 : moveY * 255 / height;
		}
		setTitleAlpha(alpha);
	}

	private void setTitleAlpha(int alpha) {
		Drawable bg = mTitleBar.getBackground();
		if (bg != null) {
			// mutate() keeps the alpha change from spreading to other drawables loaded from the
			// same resource, which share state until mutated.
			bg.mutate().setAlpha(alpha);
		}
	}

	/**
	 * 全屏播放时隐藏红包图标，退出全屏时恢复原来的状态
	 */
	public void setRedPacketImageStatu(boolean show) {
		if (mRedPacketImage == null) {
			return;
		}
		if (!show) {
			// Only the first hide records the visibility, so repeated hides do not overwrite it
			// with GONE. A show without an earlier hide changes nothing.
			if (!mRedPacketHidden) {
				mRedPacketVisibility = mRedPacketImage.getVisibility();
				mRedPacketHidden = true;
			}
			mRedPacketImage.setVisibility(View.GONE);
		} else if (mRedPacketHidden) {
			mRedPacketHidden = false;
			mRedPacketImage.setVisibility(mRedPacketVisibility);
		}
	}

	public void setTitleHide() {
		updateTopBarStatus(false);
	}

	public void setTitleShow() {
		updateTopBarStatus(true);
	}

	@Override
	public void updateTopBarStatus(boolean show) {
		if (getActivity() == null || mTitleBar == null) {
			return;
		}
		int visibility = show ? View.VISIBLE : View.GONE;
		// Unlike setMainNewsTitleHideOrShow, this hides the channel strip together with the title
		// bar.
		mTitleBar.setVisibility(visibility);
		mChannelNavLayout.setVisibility(visibility);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling and the ellipsis loop so that neither touches views after they are
		// destroyed.
		mTimer.cancel();
		mHandler.removeCallbacks(mLoadingRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
