/*
 * Lets the user pick and order subscribed news channels for an area, moving them between a
 * draggable "mine" grid and grids of optional channels. onCreate binds views and calls initData,
 * which sends ChannelInfoByGroupServiceV3; its result comes back through mRemoteCallback into
 * handleChannelGroup, which writes the lists into the local database through NewsChannelManager
 * and reads them back to fill every grid. Taps move a channel with a bitmap copy animated on an
 * overlay in the window's decor view, and isMove blocks further taps while that runs. Saving
 * writes status and order to the database and, when a user is present, uploads the subscribed
 * list. saveChannel closes the activity after a successful upload, while saveUpdateChannel (edit
 * mode) only posts an EventBus event.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.ChannelGroupAdapter;
import com.melrario.news.adapter.DragAdapter;
import com.melrario.news.adapter.OtherAdapter;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ChannelInfoByGroupServiceV3;
import com.melrario.news.net.api.ChannelInfoUploadServiceV2;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.DragGrid;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.OtherGridView;
import com.melrario.news.widget.crouton.Crouton;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：频道管理
 */
public class ChannelActivity extends BaseNewsActivity implements AdapterView.OnItemClickListener {
	public static String TAG = "ChannelActivity";

	/**
	 * Section heading text; only its colour changes, in night mode.
	 */
	private MyTextView channel_zj;
	private TextView channel_dingzhi;

	private MyTextView channel_1;
	private MyTextView channel_2;
	private MyTextView channel_3;
	private MyTextView channel_4;

	private View channel_line1;
	private View channel_line2;
	
	/**
	 * Read once in onCreate from shared preferences, before initView runs, because initTitleBar,
	 * updateDayAndNight and showAlert all branch on it.
	 */
	private boolean isNight;
	
	/**
	 * Adapter of the subscribed channels. It stays null until handleChannelGroup succeeds, which
	 * is why saveChannel, saveUpdateChannel and onKeyDown test it for null.
	 */
	DragAdapter userAdapter; 
	
	/**
	 * Adapter of the optional channels of group 1, shown in otherGridView.
	 */
	OtherAdapter otherAdapter;
	/**
	 * True from the start to the end of a MoveAnim animation; onItemClick ignores every tap while
	 * it is set.
	 */
	boolean isMove = false;

	private DragGrid userGridView; 
	private OtherGridView otherGridView; 
	/**
	 * Hint view made visible when a grid of addable channels is empty.
	 */
	private View mTips;
	
	/**
	 * Tabs of channel groups, filled from mChannelInfo.getChannelGroup() through mGroupAdapter.
	 */
	private GridView mGroupGridView;
	
	private ViewGroup mRootLayout;

	//my category
	private MyTextView my_category;
	private MyTextView my_category_tip;
	
	private ScrollView content_layout;
	private TextView update_button;
	//是否处于编辑状态
	private boolean updateSwitch;
	
	//底部其它频道布局
	private LinearLayout bottom_channel_layout;
	
	private ImageView title_back_img;
	
	private OtherGridView channelGridView1; 
	private OtherGridView channelGridView2; 
	private OtherGridView channelGridView3; 
	private OtherGridView channelGridView4; 
	
	private LinearLayout other_channel_1;
	private LinearLayout other_channel_2;
	private LinearLayout other_channel_3;
	private LinearLayout other_channel_4;
	
	/**
	 * Reassigned by setChannelDate, handleChannelGroup and onGroupItemClicked, so it holds
	 * whichever adapter was set last; the fixed group grids are later reached through their own
	 * getAdapter() instead.
	 */
	private OtherAdapter mGroupItemsAdapter;
	private OtherGridView mGroupItemsGridView;

	/**
	 * Confirm view in the title bar; it is hidden and kept disabled until the channel data has
	 * loaded.
	 */
	private TextView mOk;

	private ChannelGroupAdapter mGroupAdapter;
	private ChannelInfoByGroupServiceV3 mChannelInfo;

	//订阅的频道个数，用于判断订阅是否发生改变
	private int userChannelDex;
	
	/**
	 * Cache of optional channel lists keyed by group id, filled lazily by getGroupChannelList, so
	 * every later lookup of a group returns the same list instance.
	 */
	private SparseArray<List<NewsChannel>> mGroupId2Channels = new SparseArray<List<NewsChannel>>();

	/**
	 * Dispatches remote results by cmd value: 4168 goes to handleChannelGroup and 4152 goes to
	 * handleUploadChannelList, which closes the activity on success.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface service) {
			switch (cmd) {
			case 4168:
				handleChannelGroup(service);
				break;
			case 4152:
				handleUploadChannelList(service);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same channel-group handling as mRemoteCallback, but an upload result only broadcasts
	 * "updateChannel" and the activity stays open; saveUpdateChannel installs it before uploading.
	 */
	private BaseFragmentActivity.RemoteCallback updateButtonCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface service) {
			switch (cmd) {
			case 4168:
				handleChannelGroup(service);
				break;
			case 4152:
				updateButtonUploadChannelList(service);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the event whatever the upload outcome was, since the service is not inspected.
	 */
	private void updateButtonUploadChannelList(BaseRemoteInterface service) {
		EventBus.getDefault().post("updateChannel");
	}
	
	private void handleUploadChannelList(BaseRemoteInterface service) {
		// The loading dialog opened by saveChannel is dismissed first, so it closes on both
		// success and failure.
		dismissLoadingDlg();
		
		ChannelInfoUploadServiceV2 uploadService = (ChannelInfoUploadServiceV2) service;
		if (!uploadService.isOperationSuccess()) {
			T.showShort(this, "保存频道信息失败", 0);
		} else {
			// RESULT_OK is only set when the server accepted the list; on failure the user stays
			// here with a toast and can try saving again.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void handleChannelGroup(BaseRemoteInterface service) {
		// Kept in the field because saveChannel, saveUpdateChannel and onUserItemClicked later
		// read groups from it.
		mChannelInfo = (ChannelInfoByGroupServiceV3) service;
		// On failure the error background is shown; its retry listener, set in initView, calls
		// initData again.
		if (!mChannelInfo.isOperationSuccess()) {
			L.e(TAG, "ChannelInfoByGroupServiceV2 failed.");
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			return;
		}

		// Kinds 1, 2 and 3 are fetched separately and handed together to the manager, which
		// initialises the local channel table before anything is read back.
		List<ChannelInfoVo> selectedList = mChannelInfo
				.getSpecificChannel(1);
		List<ChannelInfoVo> optionalList = mChannelInfo
				.getSpecificChannel(2);
		List<ChannelInfoVo> deletedList = mChannelInfo
				.getSpecificChannel(3);

		NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.initChannelInfoByGroupV3(selectedList, optionalList,
						deletedList);

		// 初始化默认频道
		List<NewsChannel> selectedChannels = NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper()).getChannelList("1");
		
		// Baseline count of subscribed channels; onUserItemClicked compares the grid count against
		// it to decide whether to save before leaving.
		userChannelDex = selectedChannels.size();
		
		userAdapter = new DragAdapter(this, selectedChannels);
		userGridView.setAdapter(userAdapter);

		// 初始化其它频道
		List<NewsChannel> publicList = NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.getOptionalChannelByGroup(Integer.valueOf(1).toString(),
						selectedChannels);
		otherAdapter = new OtherAdapter(this, publicList);
		otherGridView.setAdapter(otherAdapter);

		// Both the grid and its parent container are hidden so no empty section remains.
		if (publicList == null || publicList.isEmpty()) {
			otherGridView.setVisibility(View.GONE);
			View view = (View) otherGridView.getParent();
			view.setVisibility(View.GONE);
		}

		List<ChannelGroup> groupList = mChannelInfo.getChannelGroup();
		
		// Fills the fixed sections for groups 2 to 5; it must run before mGroupItemsAdapter is
		// reassigned below, so that field ends up pointing at the first group's adapter.
		setChannelDate(groupList);
		
		mGroupAdapter = new ChannelGroupAdapter(this, groupList);
		mGroupGridView.setAdapter(mGroupAdapter);

		// The first group's channels feed mGroupItemsGridView; mTips shows when that group has
		// nothing, or, with no groups at all, when group 1 is empty too.
		if (groupList != null && !groupList.isEmpty()) {
			int groupId = groupList.get(0).getGroupId();
			List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
			mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
			mGroupItemsGridView.setAdapter(mGroupItemsAdapter);
			if (groupChannelList == null || groupChannelList.isEmpty()) {
				mTips.setVisibility(View.VISIBLE);
			}
		} else {
			if (publicList == null || publicList.isEmpty()) {
				mTips.setVisibility(View.VISIBLE);
			}
		}
		
		// Saving is only allowed from here on, once userAdapter and otherAdapter exist.
		mOk.setEnabled(true);
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
	}
	
	//设置频道组之间控件的显示隐藏
	public void setChannelDate(List<ChannelGroup> groupList){
		// Group ids 2, 3, 4 and 5 map to fixed sections 1 to 4; any other id is skipped. Each
		// matched section is made visible, given the group name and an adapter over the cached
		// list, then hidden again if that list is null or empty. For example, a group id 4 with no
		// channels ends with other_channel_3 gone.
		if (groupList != null && !groupList.isEmpty()) {
			for (int i = 0; i < groupList.size(); i++) {
				ChannelGroup group = groupList.get(i);
				
				switch (group.getGroupId()) {
				case 2:
					channel_1.setText(group.getGroupName());
					other_channel_1.setVisibility(View.VISIBLE);
					if(!groupList.isEmpty()){
						int groupId = group.getGroupId();
						List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
						mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
						channelGridView1.setAdapter(mGroupItemsAdapter);
						if(groupChannelList == null || groupChannelList.isEmpty()){
							other_channel_1.setVisibility(View.GONE);
						}
					}else{
						other_channel_1.setVisibility(View.GONE);
					}
					
					break;

				case 3:
					channel_2.setText(group.getGroupName());
					other_channel_2.setVisibility(View.VISIBLE);
					if(!groupList.isEmpty()){
						int groupId = group.getGroupId();
						List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
						mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
						channelGridView2.setAdapter(mGroupItemsAdapter);
						if(groupChannelList == null || groupChannelList.isEmpty()){
							other_channel_2.setVisibility(View.GONE);
						}
					}else{
						other_channel_2.setVisibility(View.GONE);
					}
					break;

				case 4:
					channel_3.setText(group.getGroupName());
					other_channel_3.setVisibility(View.VISIBLE);
					if(!groupList.isEmpty()){
						int groupId = group.getGroupId();
						List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
						mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
						channelGridView3.setAdapter(mGroupItemsAdapter);
						if(groupChannelList == null || groupChannelList.isEmpty()){
							other_channel_3.setVisibility(View.GONE);
						}
					}else{
						other_channel_3.setVisibility(View.GONE);
					}
					break;
					
				case 5:
					channel_4.setText(group.getGroupName());
					other_channel_4.setVisibility(View.VISIBLE);
					if(!groupList.isEmpty()){
						int groupId = group.getGroupId();
						List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
						mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
						channelGridView4.setAdapter(mGroupItemsAdapter);
						if(groupChannelList == null || groupChannelList.isEmpty()){
							other_channel_4.setVisibility(View.GONE);
						}
					}else{
						other_channel_4.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		
		// Defaults to false when the preference was never written.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		// Registration lets onEventMainThread receive String events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		UIHelper.initWindowByDrawble(this);
		
		// Any exception from view setup or the data request is printed and swallowed, so the
		// activity stays open in whatever state was reached.
		try {
			initView();
			
			// These views must be bound before initUpdateButton and updateDayAndNight use them.
			// Views used by handleChannelGroup are bound earlier, in initView.
			content_layout = (ScrollView) findViewById(R.id.content_layout);
			my_category = (MyTextView) findViewById(R.id.my_category);
			my_category_tip = (MyTextView) findViewById(R.id.my_category_tip);
			update_button = (TextView) findViewById(R.id.update_button);
			channel_zj = (MyTextView) findViewById(R.id.channel_zj);
			channel_dingzhi = (TextView) findViewById(R.id.channel_dingzhi);
			channel_line1 = findViewById(R.id.channel_line1);
			channel_line2 = findViewById(R.id.channel_line2);
			title_back_img = (ImageView) findViewById(R.id.title_back_img);
			//更新订阅按钮
			initUpdateButton();
			// Starts the asynchronous load; it may call finish() when no area code can be found.
			initData();
			updateDayAndNight();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity always starts outside edit mode.
		updateSwitch = false;
	}
	
	

	//更新频道订阅按钮
	public void initUpdateButton(){
		// Toggles edit mode. The first tap enters it; the next tap saves and leaves it.
		update_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(updateSwitch){
					// Leaving edit mode restores the bottom channel sections, hides delete marks
					// and turns off drag on long press before saving.
					bottom_channel_layout.setVisibility(View.VISIBLE);
					userAdapter.setShowDel(false);
					userGridView.setLongOrNo(false);
					saveUpdateChannel();
					// Updating the baseline after saving keeps a later tap on a channel from
					// saving the same change again.
					userChannelDex = userGridView.getCount();
				}else{
					showUpdateView();
				}
				
			}
		});
	}
	
	/**
	 * Enters edit mode: shows the hint, hides the bottom sections, relabels the button and turns
	 * on delete marks and dragging. It is also reached through the "isLongClick" event.
	 */
	public void showUpdateView(){
		
		my_category_tip.setVisibility(View.VISIBLE);
		bottom_channel_layout.setVisibility(View.GONE);
		update_button.setText("完成");
		updateSwitch = true;
		userGridView.setLongOrNo(true);
		userAdapter.setShowDel(true);
	}
	
	/**
	 * Only night mode changes colours here; the day look is the layout's own.
	 */
	@Override
	public void updateDayAndNight(){
		super.updateDayAndNight();
		
		if(isNight){
			content_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
			my_category.setTextColor(0xff898989);
			channel_zj.setTextColor(0xff898989);
			channel_1.setTextColor(0xff898989);
			channel_2.setTextColor(0xff898989);
			channel_3.setTextColor(0xff898989);
			channel_4.setTextColor(0xff898989);
			channel_dingzhi.setTextColor(0xff898989);
			channel_line1.setBackgroundResource(R.color.coclor_dddddd_night);
			channel_line2.setBackgroundResource(R.color.coclor_dddddd_night);
			title_back_img.setImageResource(R.drawable.icon_back_night_normal);
		}
	}


	@Override
	protected void initData() {
		// Area code choice: a user with an empty code falls back to a fixed code, while a user
		// with a non-null code uses it. Without a user (or with a null code), the stored area code
		// is used; if that is missing or empty, a retry toast is shown and the activity closes
		// without a request.
		User user = Config.getInstance().getUser(this);
		String areaCode;
		if (user != null && user.getAreaCode() != null) {
			areaCode = user.getAreaCode();
			if (TextUtils.isEmpty(areaCode)) {
				areaCode = "1018001006";
			}
		} else {
			areaCode = Config.getInstance().getUserAreaCode();
			if (areaCode == null || TextUtils.isEmpty(areaCode)) {
				T.showShort(this,
						getResources().getString(R.string.retry_tip),
						2);
				finish();
				return;
			}
		}

		mChannelInfo = new ChannelInfoByGroupServiceV3(areaCode);
		// The callback must be set before the request is invoked so that its result reaches
		// handleChannelGroup.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(mChannelInfo);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleBar();
		mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
		bottom_channel_layout = (LinearLayout) findViewById(R.id.bottom_channel_layout);
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		mTips = findViewById(R.id.tips);
		mGroupGridView = (GridView) findViewById(R.id.groupGridView);
		mGroupItemsGridView = (OtherGridView) findViewById(R.id.groupOtherGridView);
		
		other_channel_1 = (LinearLayout) findViewById(R.id.other_channel_1);
		other_channel_2 = (LinearLayout) findViewById(R.id.other_channel_2);
		other_channel_3 = (LinearLayout) findViewById(R.id.other_channel_3);
		other_channel_4 = (LinearLayout) findViewById(R.id.other_channel_4);
		
		channel_1 = (MyTextView) findViewById(R.id.channel_1);
		channel_2 = (MyTextView) findViewById(R.id.channel_2);
		channel_3 = (MyTextView) findViewById(R.id.channel_3);
		channel_4 = (MyTextView) findViewById(R.id.channel_4);
		
		channelGridView1 = (OtherGridView) findViewById(R.id.channelGridView1);
		channelGridView2 = (OtherGridView) findViewById(R.id.channelGridView2);
		channelGridView3 = (OtherGridView) findViewById(R.id.channelGridView3);
		channelGridView4 = (OtherGridView) findViewById(R.id.channelGridView4);

		// Every grid shares this listener; onItemClick tells them apart by view id.
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
		mGroupGridView.setOnItemClickListener(this);
		mGroupItemsGridView.setOnItemClickListener(this);
		
		channelGridView1.setOnItemClickListener(this);
		channelGridView2.setOnItemClickListener(this);
		channelGridView3.setOnItemClickListener(this);
		channelGridView4.setOnItemClickListener(this);

		// Retry on a load error: the background is reset to its default state and the whole load
		// is repeated.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {

			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	/**
	 * Title bar: it picks the day or night background, hides the favourite and share views, and
	 * wires both back and OK to saveChannel.
	 */
	@Override
	protected void initTitleBar() {

		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		if(isNight){
			if(title_bar != null){
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
			}
		}else{
			if(title_bar != null){
				title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
			}
		}
		View favoriteLayout = findViewById(R.id.favorite_layout);
		favoriteLayout.setVisibility(View.GONE);

		View shareView = findViewById(R.id.share);
		shareView.setVisibility(View.GONE);

		// Back does not simply finish; saveChannel persists the order and closes the activity
		// itself (immediately when data is not loaded or no user is present).
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveChannel();
				Log.d(TAG, "数据发生改变");
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title);
		if(isNight){
			title.setTextColor(0xff7e7e7e);
		}
		title.setText("频道定制");
		title.setVisibility(View.VISIBLE);

		mOk = (TextView) findViewById(R.id.prompt);
		mOk.setVisibility(View.GONE);
		mOk.setText("确认");
		mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveChannel();
				Log.d(TAG, "数据发生改变");
			}
		});
		// Re-enabled by handleChannelGroup once data exists.
		mOk.setEnabled(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isMove) {// 当移动时，返回
			return;
		}
		// The group-1 grid passes the field adapters. The four fixed group grids pass their own
		// views, whose adapters come from setChannelDate. The group items grid uses
		// mGroupItemsAdapter.
		switch (parent.getId()) {
		case R.id.userGridView:
			onUserItemClicked(parent, view, position, id);
			break;
		case R.id.otherGridView:
			onOtherItemClicked(userGridView, userAdapter, otherGridView, otherAdapter, parent, view, position, id);
			break;
		case R.id.groupGridView:
			onGroupItemClicked(parent, view, position, id);
			break;
		case R.id.groupOtherGridView:
			onGroupDetailItemClicked(parent, view, position, id);
			break;
		case R.id.channelGridView1:
			onGroupDetailItemClicked(parent, view, position, id,channelGridView1);
			break;
		case R.id.channelGridView2:
			onGroupDetailItemClicked(parent, view, position, id,channelGridView2);
			break;
		case R.id.channelGridView3:
			onGroupDetailItemClicked(parent, view, position, id,channelGridView3);
			break;
		case R.id.channelGridView4:
			onGroupDetailItemClicked(parent, view, position, id,channelGridView4);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a tap in the subscribed grid. Outside edit mode it opens the channel; in edit mode
	 * it moves the channel back to the grid of its group.
	 */
	private void onUserItemClicked(AdapterView<?> parent, View view, final int position, long id) {
		final NewsChannel channel = ((DragAdapter) parent.getAdapter()).getItem(position);
		if(channel != null){
			if(!updateSwitch){
				
				// If the grid count differs from the baseline, for example 8 channels loaded and
				// now 9 in the grid, changes are saved before navigating away.
				int uDex = userGridView.getCount();
				
				if(userChannelDex != uDex){
					saveUpdateChannel();
				}
				
				MobclickAgent.onEvent(this, "jump_column");
				// Listeners pick up the channel name appended to "openChannel"; this activity then
				// closes.
				EventBus.getDefault().post("openChannel" + channel.getName());
				finish();
			}else{
				// Channels with ids 70 and 175 cannot be removed and show their own tips. A
				// removal is also refused while 4 or fewer channels remain: with 5 channels one
				// can go, leaving 4, but with 4 the tip is shown.
				if (70 == channel.getId()) {
					showAlert(getResources().getString(R.string.channel_tip2));
				} else if (175 == channel.getId()) {
					showAlert(getResources().getString(R.string.channel_tip3));
				} else if (userAdapter.getCount() <= 4) {
					showAlert(getResources().getString(R.string.channel_tip1));
				} else {
					// A bitmap copy of the tapped cell is what gets animated; the real cell stays
					// in the grid.
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view.findViewById(R.id.text_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						OtherAdapter adapter = null;
						final OtherGridView otherView;
						// The destination is picked by the channel's group: group 1 goes to
						// otherGridView, groups 2 to 5 go to their fixed grids, and any other id
						// goes to the group items grid.
						ChannelGroup group = mChannelInfo.getGroup(channel);
						if (group != null) {
							final int groupId = group.getGroupId();
							switch (groupId) {
							case 1:
								adapter = otherAdapter;
								otherView = otherGridView;
								break;
								
							case 2:
								adapter = (OtherAdapter)channelGridView1.getAdapter();
								otherView = channelGridView1;
								break;
								
							case 3:
								adapter = (OtherAdapter)channelGridView2.getAdapter();
								otherView = channelGridView2;
								break;
								
							case 4:
								adapter = (OtherAdapter)channelGridView3.getAdapter();
								otherView = channelGridView3;
								break;
								
							case 5:
								adapter = (OtherAdapter)channelGridView4.getAdapter();
								otherView = channelGridView4;
								break;
								
							default:
								adapter = mGroupItemsAdapter;
								otherView = mGroupItemsGridView;
								break;
							}

							final OtherAdapter adap = adapter;
							
							int selectedGroupPos = mGroupAdapter.getSelectedPosition();
							mGroupAdapter.getItem(selectedGroupPos);
							// For ids of 1 or more, the channel is added to the destination
							// adapter while it is set invisible. After 50 ms it is shown, and the
							// tapped position is marked and removed from the subscribed list. This
							// path has no animation.
							if (groupId >= 1) {
								adap.setVisible(false);
								if (1 != groupId) {
									mTips.setVisibility(View.GONE);
								} else {
									mTips.setVisibility(View.GONE);
									otherView.setVisibility(View.VISIBLE);
									// When the group-1 grid had no items before this add, the
									// group tab grid gets a 14 dp top margin.
									if (adap.getCount() == 0) {
										LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupGridView.getLayoutParams();
										lp.topMargin = DensityUtils.dp2px(this, 14.0F);
										mGroupGridView.requestLayout();
									}
								}
								adap.addItem(channel);
								// The Handler is created on the click thread, so the runnable runs
								// 50 ms later on the same looper. Any exception just ends the
								// runnable, leaving the channel in both lists.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										try {
											//设置重复频道隐藏
											userAdapter.setRemove(position);
											adap.setVisible(true);
											adap.notifyDataSetChanged();
											userAdapter.remove();
											// The section may have been hidden when it emptied
											// earlier, so it is shown again once it has items.
											if (otherView.getCount() > 0) {
												((LinearLayout)otherView.getParent()).setVisibility(View.VISIBLE);
											}
										} catch (Exception e) {
											return;
										}
									}
								}, 50L);
							} else {
								// For ids below 1, the channel is appended to that group's cached
								// list and the snapshot flies to the group's tab. Only setRemove
								// runs here; the removal itself happens when the first MoveAnim
								// ends.
								List<NewsChannel> channelList = getGroupChannelList(groupId);
								if (channelList != null) {
									channelList.add(channel);
									new Handler().postDelayed(new Runnable() {
										public void run() {
											try {
												final int[] endLocation = new int[2];
												int pos = mGroupAdapter.getPositionByGroupId(groupId);
												// getPositionByGroupId returns -1 when the group has
												// no tab, and then nothing is animated or marked.
												if (-1 != pos) {
													mGroupGridView.getChildAt(pos).getLocationInWindow(endLocation);
													MoveAnim(moveImageView, startLocation, endLocation);
													userAdapter.setRemove(position);
												}
											} catch (Exception e) {
											}
										}
									}, 50L);
								}
							}
						}
					}
				}
				
			}
		}
		
	}

	/**
	 * Moves a tapped channel from any optional grid into the subscribed grid. The parameters
	 * shadow the fields of the same names, so ChannelActivity.this is used wherever the field
	 * itself is meant.
	 */
	private void onOtherItemClicked(final DragGrid userGridView, final DragAdapter userAdapter,
			final OtherGridView otherGridView, final OtherAdapter otherAdapter, 
			AdapterView<?> parent,View view,final int position, long id){
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationInWindow(startLocation);
			final NewsChannel channel = ((OtherAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
			
			// The channel is first added hidden at the end of the subscribed grid, so that its
			// last visible child is the target of the animation.
			userAdapter.setVisible(false);
			userAdapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int grp_count = otherAdapter.getCount();
						//列表中只剩最后一个频道时，延迟更新提示和列表的显示
						if (1 == grp_count) {
							mTips.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Reference comparison decides which grid was emptied; the
									// fixed group grids fall through both tests and get no hint.
									if (otherGridView == mGroupItemsGridView) {
										mTips.setVisibility(View.VISIBLE);
									} else if (otherGridView == ChannelActivity.this.otherGridView) {
										if (mGroupAdapter == null || mGroupAdapter.getCount() == 0) {
											mTips.setVisibility(View.VISIBLE);
										}
										ChannelActivity.this.otherGridView.setVisibility(View.GONE);
									}
								}
							}, 400);
						}
						final int[] endLocation = new int[2];
						// Throws if no child is visible at that position. The catch below then
						// completes the move without the animation.
						userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
						// Passing the optional grid as clickGridView makes the animation end
						// reveal the new subscribed item and remove the marked optional item.
						MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView,userAdapter,otherAdapter);
						// Only marks the item; otherAdapter.remove() runs when the animation ends.
						otherAdapter.setRemove(position);
					} catch (Exception e) {
						L.e(TAG, "move channel without animation: " + e);
						// Without an animation, the same end state is reached at once: the item is
						// marked and removed, the subscribed list is shown, and the section is
						// hidden if it is now empty.
						otherAdapter.setRemove(position);
						otherAdapter.remove();
						userAdapter.setVisible(true);
						userAdapter.notifyDataSetChanged();
						if (otherGridView.getCount() <= 0) {
							((LinearLayout) otherGridView.getParent()).setVisibility(View.GONE);
						}
					}
				}
			}, 50);
		}
	}
	
	/**
	 * Group items grid variant: it uses mGroupItemsAdapter, which onGroupItemClicked replaces
	 * whenever the selected group changes.
	 */
	private void onGroupDetailItemClicked(AdapterView<?> parent, View view, final int position, long id) {
		onOtherItemClicked(userGridView, userAdapter, mGroupItemsGridView, mGroupItemsAdapter, parent, view, position, id);
	}
	
	/**
	 * Fixed group grid variant: it takes the adapter from the grid itself, because setChannelDate
	 * keeps no field per section.
	 */
	private void onGroupDetailItemClicked(AdapterView<?> parent, View view, final int position, long id,OtherGridView channelView) {
		onOtherItemClicked(userGridView, userAdapter, channelView, (OtherAdapter)channelView.getAdapter(), parent, view, position, id);
	}

	/**
	 * Acts only when a different tab is chosen. The adapter is rebuilt from the cached list, so
	 * channels appended to that list by onUserItemClicked appear here.
	 */
	private void onGroupItemClicked(AdapterView<?> parent, View view, int position, long id) {
		if (mGroupAdapter.getSelectedPosition() != position) {
			mGroupAdapter.setSelectedPosition(position);
			mGroupAdapter.notifyDataSetChanged();
			ChannelGroup group = mGroupAdapter.getItem(position);
			if (group != null) {
				List<NewsChannel> groupChannelList = getGroupChannelList(group.getGroupId());
				mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
				mGroupItemsGridView.setAdapter(mGroupItemsAdapter);
				if (groupChannelList == null || groupChannelList.isEmpty()) {
					mTips.setVisibility(View.VISIBLE);
				} else {
					if (!groupChannelList.isEmpty()) {
						mTips.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 将频道从my category移动到所属的频道组标签
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation) {
		// Animates the snapshot from the tapped cell toward a group tab on a fresh overlay in the
		// decor view. TranslateAnimation takes the two window locations as from and to deltas over
		// 300 ms; fill-after is off, so the view does not stay at the end point.
		final int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0],
				startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is removed and the pending removal marked with setRemove is applied,
				// then isMove is cleared so taps work again.
				moveViewGroup.removeView(mMoveView);
				removeMoveViewGroup(moveViewGroup);
				userAdapter.remove();
				isMove = false;
			}
		});
	}

	/**
	 * 点击Item在两个频道列表之间移动
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			final int[] endLocation, final NewsChannel moveChannel,
			final GridView clickGridView, final DragAdapter userAdapter,
			final OtherAdapter otherAdapter) {
		// Same overlay and 300 ms translation as the other MoveAnim. At its end, the branch chosen
		// by whether clickGridView is a DragGrid decides which adapter reveals its new item and
		// which drops its marked one.
		final int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], 
				startLocation[1],endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				removeMoveViewGroup(moveViewGroup);
				// When the tap came from the subscribed grid, the optional side is revealed and
				// the subscribed side drops its marked item.
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
					// An optional grid left with no items has its parent section hidden.
					if (clickGridView.getCount() <= 0) {
						((LinearLayout) clickGridView.getParent()).setVisibility(View.GONE);
					}
				}
				isMove = false;
			}
		});
	}

	/**
	 * Attaches the view to the overlay, using LinearLayout margins equal to initLocation to place
	 * it, and returns that same view.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}


	/**
	 * Each call adds a new full-size LinearLayout to the decor view; removeMoveViewGroup takes it
	 * away after the animation.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Removal is posted to the decor view's queue instead of done at once inside the animation
	 * callback.
	 */
	private void removeMoveViewGroup(final ViewGroup moveLayout) {
		final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		decor.post(new Runnable() {
			@Override
			public void run() {
				decor.removeView(moveLayout);
			}
		});
	}

	/**
	 * Drops any old drawing cache so the snapshot shows the cell as it is now, and copies it with
	 * Bitmap.createBitmap before the cache is turned off again.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * Does nothing but finish when the data never loaded. Otherwise it numbers the subscribed
	 * channels 1, 2, 3 and so on in grid order and marks them status 1. Group-1 optional channels
	 * and every group's cached list are written with status 0. Without a user the activity closes
	 * at once with RESULT_OK. With a user, the subscribed list is uploaded and
	 * handleUploadChannelList closes the activity on success.
	 */
	private void saveChannel() {
		if (userAdapter == null || otherAdapter == null || mChannelInfo == null) {
			finish();
			return;
		}
		
		showLoadingDlg("保存中,请稍后...");
		int num = 1;
		List<NewsChannel> channnelLst =	userAdapter.getChannnelLst();
		// With subscribed [A, B, C], the loop sets A to order 1, B to order 2 and C to order 3.
		for (NewsChannel fc : channnelLst) {
			// 当前分组在“我的频道”
			fc.setmStatus(Integer.valueOf("1"));
			fc.setOrder(num++);// 排序
		}
		List<NewsChannel> userChannels = userAdapter.getChannnelLst();
		NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(userChannels, Integer.valueOf("1"));
		
		List<NewsChannel> otherChannels = otherAdapter.getChannnelLst();
		NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(otherChannels, Integer.valueOf("0"));
		
		List<ChannelGroup> groupList = mChannelInfo.getChannelGroup();
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				ChannelGroup group = groupList.get(i);
				// getGroupChannelList may query the database here for groups never opened, so
				// every group is written.
				List<NewsChannel> groupChannelList = getGroupChannelList(group.getGroupId());
				NewsChannelManager.getInstance(
						AppContext.getInstance().getDatabaseHelper())
						.updateChannelInfoV2(groupChannelList, Integer.valueOf("0"));
			}
		}
		
		User user = Config.getInstance().getUser(this);
		if (user == null) {
			dismissLoadingDlg();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			setOnRemoteCallBack(mRemoteCallback);
			if (userChannels != null && !userChannels.isEmpty()) {
				List<DeviceChannel> userChannelList = new ArrayList<DeviceChannel>();
				for (int i = 0; i < userChannels.size(); i++) {
					NewsChannel newsChannel = userChannels.get(i);
					DeviceChannel userChannel = new DeviceChannel();
					userChannel.setAreaCode(newsChannel.getAreaCode());
					userChannel.setChannelId(newsChannel.getId());
					userChannel.setChannelName(newsChannel.getName());
					userChannel.setGroupId(newsChannel.getGroupId());
					// Each uploaded row carries the device identifier from AppUtils.getGuid().
					userChannel.setDeviceImei(AppUtils.getGuid());
					userChannelList.add(userChannel);
				}
				ChannelInfoUploadServiceV2 service = new ChannelInfoUploadServiceV2(
						userChannelList);
				invokeRemoteInterface(service);
			}
		}
	}
	
	//保存编辑后的频道
	private void saveUpdateChannel(){
		// Persists the same way as saveChannel but stays on screen: it also resets the edit-mode
		// label, hint and switch. It installs updateButtonCallback so that the upload result only
		// broadcasts "updateChannel".
		if (userAdapter == null || otherAdapter == null || mChannelInfo == null) {
			T.show(AppContext.getInstance(), "数据异常,数据保存失败", 1, 2);
			return;
		}
		int num = 1;
		for (NewsChannel fc : userAdapter.getChannnelLst()) {
			// 当前分组在“我的频道”
			fc.setmStatus(Integer.valueOf("1"));
			fc.setOrder(num++);// 排序
		}
		List<NewsChannel> userChannels = userAdapter.getChannnelLst();
		NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(userChannels, Integer.valueOf("1"));
		
		List<NewsChannel> otherChannels = otherAdapter.getChannnelLst();
		NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(otherChannels, Integer.valueOf("0"));
		
		List<ChannelGroup> groupList = mChannelInfo.getChannelGroup();
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				ChannelGroup group = groupList.get(i);
				List<NewsChannel> groupChannelList = getGroupChannelList(group.getGroupId());
				NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
						.updateChannelInfoV2(groupChannelList, Integer.valueOf("0"));
			}
		}
		
		my_category_tip.setVisibility(View.INVISIBLE);
		update_button.setText("删除/排序");
		updateSwitch = false;
		
		User user = Config.getInstance().getUser(this);
		if (user == null) {
			// Without a user, RESULT_OK is set and a network toast is shown, but nothing is
			// uploaded.
			setResult(Activity.RESULT_OK);
			T.show(AppContext.getInstance(), "网络异常,请检查您的网络", 1, 2);
		} else {
			setOnRemoteCallBack(updateButtonCallback);
			if (userChannels != null && !userChannels.isEmpty()) {
				List<DeviceChannel> userChannelList = new ArrayList<DeviceChannel>();
				for (int i = 0; i < userChannels.size(); i++) {
					NewsChannel newsChannel = userChannels.get(i);
					DeviceChannel userChannel = new DeviceChannel();
					userChannel.setAreaCode(newsChannel.getAreaCode());
					userChannel.setChannelId(newsChannel.getId());
					userChannel.setChannelName(newsChannel.getName());
					userChannel.setGroupId(newsChannel.getGroupId());
					userChannel.setDeviceImei(AppUtils.getGuid());
					userChannelList.add(userChannel);
				}
				ChannelInfoUploadServiceV2 service = new ChannelInfoUploadServiceV2(userChannelList);
				invokeRemoteInterface(service);
			}
		}
	}

	/**
	 * Lazy lookup: the first call for a group, say 3, reads the subscribed list and asks the
	 * manager for group "3"'s optional channels excluding those, then caches the result. Later
	 * calls for 3 return that cached list. A null result is stored as null, so the next call
	 * queries again.
	 */
	private List<NewsChannel> getGroupChannelList(int groupId) {
		List<NewsChannel> groupChannelList = mGroupId2Channels.get(groupId);
		if (groupChannelList == null) {
			List<NewsChannel> selectedChannels = NewsChannelManager.getInstance(
					AppContext.getInstance().getDatabaseHelper()).getChannelList("1");
			groupChannelList = NewsChannelManager.getInstance(
					AppContext.getInstance().getDatabaseHelper())
					.getOptionalChannelByGroup(Integer.valueOf(groupId).toString(), selectedChannels);
			mGroupId2Channels.put(groupId, groupChannelList);
		}
		return groupChannelList;
	}

	/**
	 * Shows a tip view with Crouton inside mRootLayout, recoloured for night mode; onDestroy
	 * cancels any still pending.
	 */
	private void showAlert(String tip) {
		View alertView = getLayoutInflater().inflate(R.layout.channel_alert, null);
		TextView tipTv = (TextView) alertView.findViewById(R.id.tip);
		tipTv.setText(tip);
		ImageView tip_img = (ImageView) alertView.findViewById(R.id.tip_img);
		ImageView channel_img = (ImageView) alertView.findViewById(R.id.channel_img);
		if(isNight){
			alertView.setBackgroundResource(R.color.white_night);
			tip_img.setImageResource(R.drawable.icon_tips_channel_add_night);
			tipTv.setTextColor(0xff898989);
			channel_img.setImageResource(R.drawable.channel_alert_line_night);
		}
		Crouton.show(this, alertView, mRootLayout);
	}

	/**
	 * Croutons are cancelled and EventBus unregistered so that neither refers to this activity
	 * after it is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed and routed through saveChannel only when the adapter reports that its
		// list changed; otherwise the default back handling closes the activity without saving.
		if (keyCode == KeyEvent.KEYCODE_BACK && userAdapter != null && userAdapter.isListChanged()) {
			saveChannel();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * EventBus delivers String events here on the main thread. This includes "updateChannel" and
	 * "openChannel…" posted by this activity, which are ignored; only "isLongClick" enters edit
	 * mode.
	 */
	public void onEventMainThread(String event) {
		if(event != null && event.equals("isLongClick")){
			showUpdateView();
		}
	}
}
