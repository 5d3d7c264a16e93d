/*
 * Shows a pull-to-refresh feed of recommended news for the signed-in user, with a block of hot
 * subscribable columns placed among the news rows, plus header buttons that lead to the recommend
 * and my-subscriptions screens. Pull-down, auto refresh on resume and scroll-driven paging all go
 * through loadData, which builds QueryRecommendContentListService and sends it with the shared
 * mRemoteCallback. That callback routes each result by command code to handleRefresh,
 * handleAddColumn, handleHotColumn or handleSpecialColumn, which update NewsSubscribeAdapter and
 * the local subscription table. mCurrentOperator and LOADING_MORE_INDEX carry state between the
 * request and its result, so a result is read as either a full replacement or an appended page.
 * EventBus String events sync the floating back-to-top button with the host screen.
 */
package com.melrario.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.ColumnDetailActivity;
import com.melrario.news.activity.MySubscribeActivity;
import com.melrario.news.activity.RecommendSubScribeActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.adapter.NewsSubscribeAdapter;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.GetHotSubscribeUserChannelService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.net.api.QueryRecommendContentListService;
import com.melrario.news.net.api.SpecialColumnGetListService;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.news.widget.galleryview.GalleryView;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻订阅
 */
public class NewsSubscribeFragment extends BaseCtrlFragment
{
	
	private static final String TAG = "NewsFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores mChannel and onCreateView reads it back.
	 */
	private static final String NEWS_CHANNEL = "NewsSubscribeFragment";

	/**
	 * Holds "none", "new" or "old"; the code only ever assigns string literals, which Java
	 * interns, so the == comparisons against literals elsewhere in this class hold.
	 */
	private String mCurrentOperator = "none";
	private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
	/**
	 * Gate for paging: true means no load-more request is pending. Scroll triggers set it false
	 * before calling loadData, and handleRefresh or the early exits in loadData set it back to
	 * true.
	 */
	private boolean LOADING_MORE_INDEX = true;

	/**
	 * <h1>mRootView</h1>
	 * fragment的根View
	 */
	private View mRootView;

	/**
	 * <h1>mListView</h1>
	 * 订阅详细内容的listView
	 */
	private ListView mListView;



	/**
	 * <h1>mAdapter</h1>
	 * listView列表的适配器
	 */
	private NewsSubscribeAdapter mAdapter;

	/**
	 * <h1>mToast</h1>
	 * toast
	 */
	private View mToast;
	private TextView mToastMsg;

	/**
	 * <h1>mIsFirst</h1>
	 * 判断是否是第一次进入app
	 */

	private boolean mIsFirst = true;


	/**
	 * Time the last manual pull-down started; it stays -1 until the first pull, which makes the
	 * elapsed time in the callback huge, so the result is applied at once.
	 */
	private long mRefreshStartTime= -1;




	/**
	 * <h1>channel</h1>
	 * 作为fragment唯一判断的标识
	 */
	private NewsChannel mChannel;



	private PullToRefreshListView mRefreshableView;


	private PtrClockHeader mPtrClockHeader;


	private View mHeadView;
	private View itemHot;


	private User mUser;
	/**
	 * One callback serves every service this fragment sends; each case casts the result to the
	 * service type its handler expects.
	 */
	BaseCtrlFragment.RemoteCallback mRemoteCallback = new BaseCtrlFragment.RemoteCallback()
	{
		@Override
		public void onRemoteCallback(int cmd,final BaseRemoteInterface mInterfaceBase)
		{
			switch (cmd) {
				case 4179: //请求新增的稿件内容
				{
					if("new" == mCurrentOperator){
						// Holds the spinner for at least one second after a pull: a response after
						// 300 ms gives 300 - 1000 = -700, so handleRefresh runs 700 ms later;
						// after 1500 ms the value is 500 and it runs at once.
						long timestamp = (System.currentTimeMillis() - mRefreshStartTime) - 1000;
						if(timestamp < 0) {
							mRefreshableView.postDelayed(new Runnable() {
								@Override
								public void run () {
									handleRefresh(mInterfaceBase);
								}
							},0-timestamp);
						} else {
							handleRefresh(mInterfaceBase);
						}
					} else {
						// Load-more and automatic results skip the minimum spinner time.
						handleRefresh(mInterfaceBase);
					}

				}
				break;

				case 4100://添加一个订阅
				{
					handleAddColumn(mInterfaceBase);
				}
				break;
				case 4180:
					handleHotColumn(mInterfaceBase);
					break;
				case 4117://获取专栏列表
					handleSpecialColumn(mInterfaceBase);
					break;
				default:
					break;
			}
		}

	};

	public NewsSubscribeFragment()
	{
	}


	/**
	 * mChannel must be set by this constructor, by the "arguments" bundle entry or by saved state,
	 * because initView and later logs call mChannel methods unconditionally.
	 */
	@SuppressLint("ValidFragment")
	public NewsSubscribeFragment(NewsChannel channel)
	{
		mChannel = channel;
	}



	/**
	 * Restores the "change batch" button to its resting look, which the click handler switched to
	 * the pressed look before sending the hot-column request, then swaps in the new batch through
	 * the adapter.
	 */
	private void handleHotColumn (BaseRemoteInterface mInterfaceBase) {
		if(changeSubscribe != null ){
			if(isNight){
				changeSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
				changeSubscribe.setTextColor(getActivity().getResources().getColor(R.color.red_night));
			}else{
				changeSubscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed);
				changeSubscribe.setTextColor(getActivity().getResources().getColor(R.color.subscribed_color));
			}
		}
		// On failure the old batch stays in the list and only a retry toast shows.
		if (!mInterfaceBase.isOperationSuccess()) {
			T.showShort(getActivity(), getString(R.string.retry_tip), 2);
		} else {
			GetHotSubscribeUserChannelService service = (GetHotSubscribeUserChannelService) mInterfaceBase;
			List<UserChannelVo> channelList = service.getResult();
			if (channelList != null && !channelList.isEmpty()) {
				mAdapter.changeHotSubscribe(channelList);
			} else {
				T.showShort(getActivity(), "可订阅栏目库存不足了", 2);
			}
		}

	}
	/**
	 * Runs only while the host activity is alive; on success the adapter updates the matching
	 * channel's subscribe state so the row redraws.
	 */
	private void handleAddColumn(BaseRemoteInterface mInterfaceBase){
		if(getActivity() != null  && !getActivity().isFinishing()) {

			InsertSpecialColumnService insert = (InsertSpecialColumnService) mInterfaceBase;
			if (insert.isOperationSuccess()) {

				mAdapter.updateChannelStatus(insert.getChannel());
				T.showShort(getActivity(), "订阅成功", 1);
			} else {
				T.showShort(getActivity(), "订阅失败", 0);
			}
			// Cleared whether the request worked or not, ending the add started by the "+" click.
			mCurrentAddPosition = -1;
		}
	}


	/**
	 * Mirrors the server's list of the user's columns into the local subscription table, inserting
	 * only ids not yet stored, so repeated results add no duplicates; the UI is not touched.
	 */
	private void handleSpecialColumn(BaseRemoteInterface mInterfaceBase){
		SpecialColumnGetListService serviceSpecial = (SpecialColumnGetListService) mInterfaceBase;
		List<UserChannelVo> columnList = serviceSpecial.getResult();
		if (columnList != null&&columnList.size()>0) {
			for(int i = 0 ;i<columnList.size();i++){
				UserChannelVo channelVo=columnList.get(i);
				boolean isColumnSubscribed = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).isColumnSubscribed(channelVo.getChannelId().toString());
				if(!isColumnSubscribed) {
					ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(channelVo);
				}
			}
		}
	}

	/**
	 * 处理新闻数据列表的请求结果
	 */

	private void handleRefresh(BaseRemoteInterface mInterfaceBase) {

		// The spinner is stopped first so it closes even when the result is a failure.
		mRefreshableView.onRefreshComplete();
		if (!mInterfaceBase.isOperationSuccess()) {
			showContent(BaseCtrlActivity.BackGroundType.CONTENT);
			if ("old" == mCurrentOperator) {
				ErrorFootView();
			}
		} else {
			// Rows are of mixed types: each ContentDigestVo is one row, and the whole hot-channel
			// List is added as a single element, which the click handler later casts back to
			// List<UserChannelVo>.
			List<Object> dataList = new ArrayList<>();
			QueryRecommendContentListService service = (QueryRecommendContentListService) mInterfaceBase;
			List<ContentDigestVo> digestList = service.getDigestList();
			if ("new" == mCurrentOperator) {
				List<UserChannelVo> channelList = service.getHotChannel();
				if (digestList != null && !digestList.isEmpty()) {
					mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), System.currentTimeMillis());
					mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
					dataList.addAll(digestList);


					// With five digests the rows become d0, d1, d2, hot list, d3, d4; with two
					// digests the hot list goes at index 2, after both of them.
					if (channelList != null && !channelList.isEmpty()) {
						// 存在热门订阅时
						if (digestList.size() >= 3) {
							// 存在3个以上新闻，将包含热门订阅数据的列表插入到index为3的位置
							dataList.add(3, channelList);

						} else {
							// 存在3个以下新闻，将包含热门订阅数据的列表插入到index为list size 的位置
							dataList.add(digestList.size(), channelList);
						}

					}
					mAdapter.clear();
					mAdapter.appendDataList(dataList, false);

					// Only a non-empty digest list is cached, so the cache still holds the last
					// good page for offline starts in loadData.
					CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel), digestList);
					if (mIsFirst) {
						mIsFirst = false;
					}

					showContent(BaseCtrlActivity.BackGroundType.CONTENT);

				} else {
					// No digests came back: digestList is null or empty, so the hot list, if any,
					// lands at index 0 and becomes the only row; without it the list is cleared
					// and left empty.
					if (channelList != null && !channelList.isEmpty()) {
						// 存在热门订阅时
						if (digestList != null && digestList.size() >= 3) {
							// 存在3个以上新闻，将包含热门订阅数据的列表插入到index为3的位置
							dataList.add(3, channelList);

						} else {
							// 存在3个以下新闻，将包含热门订阅数据的列表插入到index为list size 的位置
							dataList.add(digestList == null ? 0 : digestList.size(), channelList);
						}
					}
					mAdapter.clear();
					mAdapter.appendDataList(dataList, false);
					showContent(BaseCtrlActivity.BackGroundType.CONTENT);
				}
			} else if ("old" == mCurrentOperator) {


				// Paging appends after the current rows; an empty page shows the no-more-news
				// footer, and both branches reopen the paging gate.
				if (digestList != null && !digestList.isEmpty()) {
					dataList.addAll(digestList);
					// 获取到当前显示的第一个新闻，用于更新数据之后的选中第一条新闻的位置
					int i = mAdapter.getCount() + mListView.getHeaderViewsCount();
					mAdapter.appendDataList(dataList, true);
					LOADING_MORE_INDEX = true;
				} else {
					T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
					ErrorMoreFootView();
					LOADING_MORE_INDEX = true;
				}


			}
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; needed for onEventMainThread to receive String
		// events.
		EventBus.getDefault().register(this);
	}

	private boolean isNight;
	RelativeLayout add_sub_layout,my_sub_layout;
	TextView add_subscribe,my_subscribe;

	View top_line,bottom_line,line_center;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i(TAG,"onCreateView");

		((MainTabNewsFragment)getParentFragment()).setMainNewsTitleHideOrShow(1);



		// Arguments are read after saved state, so an "arguments" entry wins over the saved
		// channel.
		if (savedInstanceState != null) {
			mChannel = (NewsChannel) savedInstanceState.getSerializable(NEWS_CHANNEL);
		}
		Bundle args = getArguments();
		if (args != null ) {
			mChannel = (NewsChannel) args.getSerializable("arguments");
		}
		isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight", false);

		// A fresh header is inflated on each call, but only the one inflated before the first
		// initView has its views bound and is added to the list.
		mHeadView = inflater.inflate(R.layout.item_add_subscribe,null);
		mUser= Config.getInstance().getUser(AppContext.getInstance());

		//rootview只创建一次，已存在时直接刷新列表
		if (mRootView == null) {
			// The root view is built once and kept across view recreation; onDestroyView detaches
			// it from its parent so it can be returned here again.
			mRootView = inflater.inflate(R.layout.fragment_news, container, false);
			new_list_layout = (FrameLayout) mRootView.findViewById(R.id.new_list_layout);
			initView();
			L.e("channel name:" + mChannel.getName() + " onCreateView, initView;");
		} else {
			// On reuse the list is already set up, so it scrolls to the top and starts a refresh;
			// posting defers this until the view is attached and laid out.
			mListView.post(new Runnable() {
				@Override
				public void run () {
					mListView.setSelection(0);
					mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mRefreshableView.setRefreshing(true);
					L.e("channel name:" + mChannel.getName() + " channel id:" + mChannel.getId()+"onCreateView, setRefreshing(true);");
				}
			});
		}

		// Needs the header views bound in initView, so it must run after the root view exists.
		updateDayAndNight();

		return mRootView;
	}



	LinearLayout item_add_sub;
	/**
	 * Applies the day or night palette to the list, its container and the header; isNight is read
	 * from preferences in onCreateView.
	 */
	public void updateDayAndNight() {

		if (isNight) {
			mListView.setBackgroundResource(R.color.news_digest_background_color_night);
			new_list_layout.setBackgroundResource(R.color.news_digest_background_color_night);

			item_add_sub.setBackgroundResource(R.color.news_digest_background_color_night);
			add_sub_layout.setBackgroundResource(R.drawable.bg_item_news_night);
			my_sub_layout.setBackgroundResource(R.drawable.bg_item_news_night);

			Drawable subsrcibe_night = getResources().getDrawable(R.drawable.icon_subscribe_m);
			// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
			// sized to its intrinsic minimum before being set.
			subsrcibe_night.setBounds(0,0,subsrcibe_night.getMinimumWidth(),subsrcibe_night.getMinimumHeight());
			my_subscribe.setCompoundDrawables(subsrcibe_night,null,null,null);

			Drawable recommend = getResources().getDrawable(R.drawable.icon_recommend_m);
			recommend.setBounds(0,0,recommend.getMinimumWidth(),recommend.getMinimumHeight());
			add_subscribe.setCompoundDrawables(recommend,null,null,null);

			top_line.setBackgroundResource(R.color.coclor_dddddd_night);
			line_center.setBackgroundResource(R.color.coclor_dddddd_night);
			bottom_line.setBackgroundResource(R.color.coclor_dddddd_night);
		} else {
			mListView.setBackgroundResource(R.color.news_digest_background_color);
			new_list_layout.setBackgroundResource(R.color.news_digest_background_color);

			item_add_sub.setBackgroundResource(R.color.news_digest_background_color);
			add_sub_layout.setBackgroundResource(R.drawable.my_subscribe_button_selector);
			my_sub_layout.setBackgroundResource(R.drawable.my_subscribe_button_selector);

			Drawable subsrcibe = getResources().getDrawable(R.drawable.icon_subscribe);
			subsrcibe.setBounds(0,0,subsrcibe.getMinimumWidth(),subsrcibe.getMinimumHeight());
			my_subscribe.setCompoundDrawables(subsrcibe,null,null,null);

			Drawable recommend = getResources().getDrawable(R.drawable.icon_recommend);
			recommend.setBounds(0,0,recommend.getMinimumWidth(),recommend.getMinimumHeight());
			add_subscribe.setCompoundDrawables(recommend,null,null,null);

			top_line.setBackgroundResource(R.color.coclor_dddddd);
			line_center.setBackgroundResource(R.color.coclor_dddddd);
			bottom_line.setBackgroundResource(R.color.coclor_dddddd);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * <h1>initToast</h1>
	 * 初始化更新提示toast
	 *
	 * @param rootView
	 */
	private void initToast(View rootView) {
		mToast = rootView.findViewById(R.id.toast);
		mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
		mToast.setVisibility(View.GONE);
	}

	/**
	 * <h1>showToast</h1>
	 * 显示更新提示toast
	 *
	 * @param msg
	 */
	private void showToast(final String msg) {
		// Skipped until initToast has bound the views. Otherwise the banner appears after 300 ms,
		// stays 500 ms, fades from alpha 1 to 0.1 over 1000 ms and is then hidden, about 1.8 s in
		// all.
		if (mToast == null || mToastMsg == null) {
			return;
		}
		mToast.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.setVisibility(View.VISIBLE);
				mToastMsg.setText(msg);
				mToast.postDelayed(new Runnable() {
					@Override
					public void run() {
						AlphaAnimation aa = new AlphaAnimation(1f, 0.1f);
						aa.setDuration(1000);
						mToast.startAnimation(aa);
						aa.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation arg0)
							{
								mToast.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						});
					}
				}, 500);
			}
		}, 300);
	}

	private View foot_view;
	private TextView foot_view_tv;

	/**
	 * <h1>initFootView</h1>
	 * ListView initFootView
	 */
	public void initFootView() {
		// Must run before initView adds the footer to the list and before any of the footer text
		// methods are used, since all of them write to foot_view_tv.
		foot_view = getActivity().getLayoutInflater().inflate(R.layout.list_bottom, null);
		foot_view_tv = (TextView) foot_view.findViewById(R.id.textView);
		foot_view_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFootView();
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});
	}

	/**
	 * <h1>addFootView</h1>
	 * ListView addFootView
	 */
	public void addFootView() {
		// Loading state: not clickable, so a tap cannot start a second request.
		foot_view_tv.setText("正在加载中...");
		foot_view_tv.setClickable(false);
	}

	/**
	 * <h1>ErrorFootView</h1>
	 * ListView ErrorFootView
	 */
	public void ErrorFootView() {
		// Error state stays clickable; a tap runs the listener from initFootView and asks for the
		// next page again.
		foot_view_tv.setText("网络好像有点问题，请点击重试");
		foot_view_tv.setClickable(true);
	}

	/**
	 * <h1>ErrorMoreFootView</h1>
	 * ListView ErrorMoreFootView
	 */

	public void ErrorMoreFootView() {
		// The end-of-list footer also stays clickable, so a tap retries paging.
		foot_view_tv.setText(getString(R.string.no_more_news));
		foot_view_tv.setClickable(true);
	}

	//订阅领域内容


	private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// Without a signed-in user id no request can be built, so only a retry toast shows.
			// Otherwise the click is matched against the widgets inside each visible hot-column
			// row.
			if(mUser!= null && mUser.getUserId() != null ) {
			for(int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && mAdapter.getCount() > 0; i++) {
				// getChildAt takes an index among visible children, so the list position is
				// shifted by the first visible position.
				itemHot = mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.item_hot);
				if(itemHot != null ){
					//点击换一换的图标
					changeSubscribe = (MyTextView)itemHot.findViewById(R.id.change_subscribe);
					// "Change batch": switch to the pressed look and request a new batch;
					// handleHotColumn switches it back when the result arrives.
					if(v == changeSubscribe){
						if(isNight){
							changeSubscribe.setBackgroundResource(R.drawable.bg_item_subscribed_night);
							changeSubscribe.setTextColor(getActivity().getResources().getColor(R.color.subscribed_color_night));
						}else{
							changeSubscribe.setBackgroundResource(R.drawable.bg_item_subscribed);
							changeSubscribe.setTextColor(getActivity().getResources().getColor(R.color.subscribed_color));
						}
						GetHotSubscribeUserChannelService service = new GetHotSubscribeUserChannelService(Integer.valueOf(mUser.getUserId()));
						setOnRemoteCallBack(mRemoteCallback);
						invokeRemoteInterface(service);
						return;
					}
					// The three item slots map to indexes 0, 1 and 2 of the hot-channel list held
					// by that row.
					int[] itemId = new int[]{R.id.item1, R.id.item2, R.id.item3};
					for (int j = 0; j < itemId.length; j++) {
						View item = itemHot.findViewById(itemId[j]);

						View img = item.findViewById(R.id.image_layout_gallery);
						if(v == img){//点击图片跳转到详情页面
							Bundle bundle = new Bundle();
							// List positions count header rows first; with one header, position 4
							// maps to adapter item 3, where handleRefresh places the hot list when
							// at least three news rows exist.
							List<UserChannelVo> channelList =  (List<UserChannelVo>) mAdapter.getItem(i - mListView.getHeaderViewsCount());
							UserChannelVo channel = channelList.get(j);
							// A channel with no status is marked not-subscribed and given the user
							// id before being handed to the detail screen.
							if(channel.getStatus() == null ){
								channel.setStatus(Constant.STATUS_NO.toString());
								channel.setUserId(Integer.valueOf(mUser.getUserId()));
							}
							bundle.putSerializable("news_detail", channel);
							Activity parent = getActivity();
							if(parent != null && !parent.isFinishing()){
								IntentSelector.openActivity(parent, ColumnDetailActivity.class, bundle, 0, 2);
							}
							return;
						}

						View swit = item.findViewById(R.id.switch_subscribe);
						if(v == swit){//点击 + 图标
							// Login is judged by the "login_status" preference, not by mUser; when
							// it is false the login screen opens and nothing is subscribed.
							boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
							if(status == false){
								Bundle bundle = new Bundle();
								IntentSelector.openActivity(getActivity(), UserLoginActivity.class,bundle,0,2);

								return;
							}
							List<UserChannelVo> channelList =  (List<UserChannelVo>) mAdapter.getItem(i - mListView.getHeaderViewsCount());
							if(j < channelList.size()) {
								UserChannelVo channel = channelList.get(j);
								// Already subscribed channels are ignored, so a second tap sends
								// no duplicate request.
								if( channel.getStatus() != null && Constant.STATUS_OK.toString().equals(channel.getStatus())){
									return;
								}
								UserChannel column = new UserChannel();
								column.setChannelId(channel.getChannelId());
								column.setChannelImg(channel.getChannelImg());
								column.setChannelName(channel.getChannelName());
								column.setUserId(Integer.valueOf(mUser.getUserId()));
								// The row position is kept until handleAddColumn clears it. The
								// column is written to the local table before the server call, so
								// the local record exists even if the request later fails.
								mCurrentAddPosition = i;
								ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(channel);
								setOnRemoteCallBack(mRemoteCallback);
								invokeRemoteInterface(new InsertSpecialColumnService(column));
								MobclickAgent.onEvent(getActivity(), "subscribe_on");
							}
							return;
						}
					}
				}
			}
			} else {
				T.showShort(getActivity(), getString(R.string.retry_tip), 2);
			}
		}
	};
	private int mCurrentAddPosition = -1;
	private FrameLayout new_list_layout;
	private List<GalleryView> mGalleryList = new ArrayList<GalleryView>();
	MyTextView changeSubscribe;//换一批订阅

	/**
	 * <h1>initView</h1>
	 * 初始化内部的ListView
	 */
	protected void initView()
	{
		// Order matters: the footer must exist before it is added to the list, and the header
		// widgets must be bound before their listeners are set.
		super.initView(mRootView);
		initFootView();
		initToast(mRootView);

		item_add_sub = (LinearLayout) mHeadView.findViewById(R.id.item_add_sub);
		add_sub_layout = (RelativeLayout) mHeadView.findViewById(R.id.add_sub_layout);
		add_subscribe = (TextView) mHeadView.findViewById(R.id.add_subscribe);
		my_sub_layout = (RelativeLayout) mHeadView.findViewById(R.id.my_sub_layout);
		my_subscribe = (TextView) mHeadView.findViewById(R.id.my_subscribe);

		top_line = mHeadView.findViewById(R.id.top_line);
		line_center = mHeadView.findViewById(R.id.line_center);
		bottom_line = mHeadView.findViewById(R.id.bottom_line);

		add_sub_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				IntentSelector.openActivity(getActivity(),RecommendSubScribeActivity.class,null,0,2);

			}
		});

		my_sub_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
				if(status == false){
					Bundle bundle = new Bundle();
					IntentSelector.openActivity(getActivity(), UserLoginActivity.class,bundle,0,2);
					return;
				} else {
					IntentSelector.openActivity(getActivity(),MySubscribeActivity.class,null,0,2);
				}

			}
		});

		mRefreshableView = (PullToRefreshListView) mRootView.findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView();
		// Adding the footer before setAdapter keeps older ListView versions from rejecting it.
		mListView.addFooterView(foot_view);
		mListView.setOnScrollListener(new AbsListViewScrollDetector() {

			int pos;
			int dex;
			{
				// Instance initializer of the anonymous subclass: gives the detector the list
				// whose top child it measures.
				setListView(mListView);
			}
			@Override
			void onScrollUp()
			{

				pos = mListView.getFirstVisiblePosition();
				EventBus.getDefault().post("up");
				// Position 5 is the threshold for the back-to-top button, the same one isShowView
				// uses.
				if(pos >= 5){
					EventBus.getDefault().post("show_button");
				}

				// The adapter here wraps headers and footer. Past 14 rows the preload fires when
				// the last visible row is four from the end: 20 rows gives 16; with 10 rows it
				// fires only at row 9, the last one. The check is an exact match and needs the
				// gate open.
				dex = mListView.getAdapter().getCount() > 14 ? (mListView.getAdapter().getCount() - 4) : (mListView.getAdapter().getCount() -1);
				if (mListView.getLastVisiblePosition() == dex && LOADING_MORE_INDEX) {
					MobclickAgent.onEvent(getActivity(), "news_list_old");
					LOADING_MORE_INDEX = false;
					loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
				}
			}

			@Override
			void onScrollDown()
			{
				pos = mListView.getFirstVisiblePosition();
				EventBus.getDefault().post("down");
				if(pos < 5){
					EventBus.getDefault().post("gone_button");
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				// Scroll state 0 is idle. Stopping with the last row, the footer, in view asks for
				// more, unless a load-more request is already pending.
				if (scrollState == 0 && view.getLastVisiblePosition() == (view.getCount() - 1) && LOADING_MORE_INDEX){
						LOADING_MORE_INDEX = false;
						addFootView();
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
				}
			}
		});
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置刷新模式,只允许下拉刷新
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		L.e("channel name:" + mChannel.getName() + " listview child count:" + mListView.getChildCount());
		mAdapter = new NewsSubscribeAdapter(getActivity(),mOnChildItemClickListener);
		mAdapter.setClickListener(mOnChildItemClickListener);
		mListView.setAdapter(mAdapter);

		// The header is added after setAdapter, so the header count used by the click handler
		// includes it.
		mListView.addHeaderView(mHeadView);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(0);

		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mRefreshStartTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getActivity(), "news_list_new");
				L.e("channele name:"+mChannel.getName()+" onPullDownToRefresh");
				loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				MobclickAgent.onEvent(getActivity(), "news_list_old");

				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list wraps the adapter with its header and footer, which report a negative
				// id and are skipped; for other rows the id is used as the index into mAdapter,
				// and only news rows open a detail screen.
				if (id >= 0 ) {
					Object item = mAdapter.getItem((int) id);
					if (item instanceof ContentDigestVo) {
						ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
						enterDetailActivity(digest);
					}

				}
			}
		});

		mPtrClockHeader = (PtrClockHeader)mRootView.findViewById(R.id.ptr_clock_header);
		// Same key expression as in handleRefresh, so the header shows this channel's last
		// successful refresh time; -1 is the initial value.
		mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), -1);
		mRefreshableView.setPullListener(mPtrClockHeader);

		mPtrClockHeader.setChannelName(mChannel.getName());

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 分离时清除子Fragment管理器，避免Fragment嵌套时重新加载出错
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Any reflection failure becomes a RuntimeException, so a support library without this
			// private field would crash on detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * <h1>enterDetailActivity</h1>
	 *
	 * @param digest
	 */

	public void enterDetailActivity(ContentDigestVo digest)
	{
		Activity act = getActivity();
		if (null != act)
		{
			// Marks the item as read under its content id; commit writes synchronously before
			// returning.
			IntentSelector.openActivity(act, digest,2);
			/** 设置新闻已被阅览标记 */
			AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
		}
	}
	/**
	 * <h1>loadData</h1>
	 * 请求新闻列表
	 *
	 * @param type 请求类型
	 */
	private void loadData(Constant.ActionType type) {
		// Nothing is requested without a user id, since every request below is built from it.
		if(mUser == null || mUser.getUserId() == null){
			return;
		}
		ContentDigestVo digest = null;
		switch (type) {
			case AUTO_PULL_DOWN_TO_REFRESH:
			case PULL_DOWN_TO_REFRESH: {

				mCurrentOperator = "new";
				// Never changes, so the check below reduces to: connected and list not empty skips
				// the cache and sends the request.
				boolean isFirstUpdate = true;
				if (Constant.ActionType.PULL_DOWN_TO_REFRESH == type) {
					mActionType = Constant.ActionType.PULL_DOWN_TO_REFRESH;
				}
				boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
				//离线状态时显示提示
				if (!isConnected) {
					showToast(getString(R.string.network_error));
				}

				int count = mAdapter.getCount();
				if ((!isFirstUpdate || isConnected) && count > 0) {
					break;
				}
				//没有网络或列表为空时，从缓存读出数据
				List<Object> dataList = new ArrayList<>();
				// Offline or with an empty list, cached digests are shown first. With nothing
				// cached and nothing shown it breaks out and still sends the request.
				List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));

				if (digestList != null  && digestList.size() > 0) {
					dataList.addAll(digestList);
					mAdapter.appendDataList(dataList, false);

				} else if (count == 0 && (digestList == null || digestList.isEmpty())) {
					break;
				}
				mRefreshableView.post(new Runnable(){

					@Override
					public void run() {
						mRefreshableView.onRefreshComplete();

					}

				});
				showContent(BaseCtrlActivity.BackGroundType.CONTENT);
				// Offline with rows shown: stop after showing cached data and send no request.
				if (isFirstUpdate && !isConnected) {
					return;
				}
				// Online with an empty list: after 500 ms it starts the pull-to-refresh, whose
				// listener calls this method again with PULL_DOWN_TO_REFRESH; the list is no
				// longer empty if cache rows were added, so that call sends the request.
				mRefreshableView.postDelayed(new Runnable() {
					@Override
				    public void run () {
						if (!mRefreshableView.isRefreshing() && mRefreshableView.getHeaderSize() > 0) {
							L.e("channel name:"+mChannel.getName()+"loadData, setRefreshing(true);");
							mListView.setSelection(0);
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mRefreshableView.setRefreshing(true);
						}
				    }
				},500);
				return;
			}
			case PULL_UP_TO_LOAD_MORE: {
				// Paging uses the last news row's sort date as the cursor for older items.
				mCurrentOperator = "old";

				if (mAdapter.getCount() == 0) {
					L.i(TAG, "当前新闻列表为空，不允许取历史操作");
					LOADING_MORE_INDEX = true;
					mRefreshableView.onRefreshComplete();
					return;
				}
				// 取最后一条新闻，最后一条为热门订阅时取倒数第二条
				Object o = mAdapter.getItem(mAdapter.getCount() - 1);//新闻,专题
				// When the hot-column list is the last row, the row before it is used; the cast
				// assumes that row is a news item. A list with only the hot row has no cursor, so
				// it ends with the no-more-news footer.
				if(o instanceof ContentDigestVo) {
					digest = (ContentDigestVo) o;
				} else if (mAdapter.getCount() < 2) {
					ErrorMoreFootView();
					LOADING_MORE_INDEX = true;
					mRefreshableView.onRefreshComplete();
					return;
				} else {
					//倒数索引数据为订阅数据
					digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 2);//新闻,专题
				}
				break;
			}
			// Sends the request with no cursor and whatever operator was set last.
			case ACTION_NONE:
				break;
			default:
				return;
		}

		String date = null;
		if (digest != null)
		{
			// The cursor is formatted as "yyyy-MM-dd HH:mm:ss"; it stays null for refreshes, so
			// the server gets no date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(digest.getSortDate());
		}
		setOnRemoteCallBack(mRemoteCallback);
		QueryRecommendContentListService service = new QueryRecommendContentListService(Integer.valueOf(mUser.getUserId()), date, mCurrentOperator);
		invokeRemoteInterface(service);
		// Signed-in users also get their column list re-synced; its result goes to
		// handleSpecialColumn through the callback set above.
		boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
		if(status ){
			SpecialColumnGetListService Columnservice = new SpecialColumnGetListService(Integer.valueOf(mUser.getUserId()));
			invokeRemoteInterface(Columnservice);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		L.i(TAG,"onPause");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		L.i(TAG,"onStop");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		L.i(TAG,"onResume");

		// Reapplies the theme each time the fragment resumes, then hands the flag to the adapter
		// and drops its old hot-column batch before redrawing.
		updateDayAndNight();
		mAdapter.isNight = isNight;
		mAdapter.setClearOldHotSubscribe();
			mAdapter.notifyDataSetChanged();
		// Every resume starts an automatic refresh through the cache-or-network path in loadData.
		loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
	}


	private void getHotSubscribeData(){

		// Requests a new hot-column batch; mUser must be non-null, as Integer.valueOf reads its id
		// without a check.
		GetHotSubscribeUserChannelService service = new GetHotSubscribeUserChannelService(Integer.valueOf(mUser.getUserId()));
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service);
	}

	/**
	 * 程序没有新闻数据显示时，进行新闻请求
	 */
	private void loadDataByTime()
	{
		// Requests only when the adapter has no rows, so existing content is not replaced.
		if(mAdapter.getCount() <= 0){
			loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		L.i(TAG,"onStart");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i(TAG, "onDestroyView");
		// Detaching the kept root view lets the next onCreateView return it; a view that still has
		// a parent cannot be added to another one.
		if(mRootView != null) {
			ViewParent p = mRootView.getParent();
			if (p != null) {
				ViewGroup parent = (ViewGroup) p;
				parent.removeView(mRootView);
			}
		}

		/** 清理handler消息 */
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		/** 清理handler消息 */
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreateView under the same key.
		outState.putSerializable(NEWS_CHANNEL,mChannel);
	}


	@Override
	public void onInvisible()
	{
		// Besides hiding the search view these visibility hooks only log.
		if (mRefreshableView != null) {
			mRefreshableView.hideSearchView();
		}
		if (mPtrClockHeader != null) {
			L.e("channel id:"+mChannel.getName()+"mPtrClockHeader.disableRefreshing();");
		}

	}

	@Override
	public void onVisible()
	{
		if (mPtrClockHeader != null) {
			L.e("channel id:"+mChannel.getName()+"mPtrClockHeader.enableRefreshing();");
		}

	}

	public void smoothToTop(){
		if( mListView != null ){
			// Jumping to row 4 first keeps the smooth scroll to the top short however far down the
			// list was.
			mListView.setSelection(4);
	 		mListView.smoothScrollToPosition(0);
			EventBus.getDefault().post("gone_button");
		}
	}

	public void isShowView () {
		int posIndex = mListView.getFirstVisiblePosition();
		// Same threshold of 5 as the scroll detector, so the button state matches what scrolling
		// would have set.
		if(posIndex >= 5){
			EventBus.getDefault().post("show_button");
		} else if (posIndex < 5) {
			EventBus.getDefault().post("gone_button");
		}
	}



	public void onEventMainThread(String event) {

		// "back_top" scrolls this list up; an event equal to this channel's name asks it to
		// re-sync the back-to-top button.
		if (event != null) {

			if (event.equals("back_top")) {

				smoothToTop();
			} else if (event.equals(mChannel.getName())) {
				isShowView();
			}
		}
	}

	/**
	 * Tells scroll direction from onScroll calls: within one first row it compares that row's top
	 * offset, and when the first visible row changes it compares row indexes. The inner mListView
	 * is separate from the fragment's and must be set with setListView.
	 */
	abstract class AbsListViewScrollDetector implements
			AbsListView.OnScrollListener {

		private int mLastScrollY;
		private int mPreviousFirstVisibleItem;
		private AbsListView mListView;

		private int mScrollThreshold;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// ignore
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Scroll callbacks on an empty list are ignored.
			if(totalItemCount != 0) {
				// Same first row: a smaller top means content moved up. Top -20 then -35 gives a
				// change of 15; the threshold is 0 unless setScrollThreshold is called, so any
				// move counts and onScrollUp runs.
				if (isSameRow(firstVisibleItem)) {
					int newScrollY = getTopItemScrollY();
					boolean isSignificantDelta = Math.abs(mLastScrollY
							- newScrollY) > mScrollThreshold;
					if (isSignificantDelta) {
						if (mLastScrollY > newScrollY) {
							onScrollUp();
						} else {
							onScrollDown();
						}
					}
					mLastScrollY = newScrollY;
				} else {
					// A higher first visible index means scrolling toward later rows; the stored
					// top and index are reset so the next same-row comparison starts from here.
					if (firstVisibleItem > mPreviousFirstVisibleItem) {
						onScrollUp();
					} else {
						onScrollDown();
					}
					mLastScrollY = getTopItemScrollY();
					mPreviousFirstVisibleItem = firstVisibleItem;
				}
			}
		}

		abstract void onScrollUp();

		abstract void onScrollDown();

		/**
		 * Minimum change in pixels of the top row's offset before a direction is reported within
		 * one row.
		 */
		public void setScrollThreshold(int scrollThreshold) {
			mScrollThreshold = scrollThreshold;
		}

		public void setListView(AbsListView listView) {
			mListView = listView;
		}

		private boolean isSameRow(int firstVisibleItem) {
			return firstVisibleItem == mPreviousFirstVisibleItem;
		}

		private int getTopItemScrollY() {
			// Without a list or a visible child the offset counts as 0.
			if (mListView == null || mListView.getChildAt(0) == null)
				return 0;
			int i = 0;
			View topChild = mListView.getChildAt(0);
			i = topChild.getTop();
			return i;
		}
	}
}
