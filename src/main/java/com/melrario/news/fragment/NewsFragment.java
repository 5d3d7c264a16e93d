/*
 * Shows one news channel as a pull-to-refresh list with a banner slider header and a tap-to-retry
 * footer, and fetches pages on background threads. loadData builds a ContentIndexDigestService,
 * attaches mHandler and starts it on a new thread. mHandler expects message 4098 carrying that
 * service. It then picks the branch by reading mCurrentOperator at that moment: "new" replaces the
 * list through handleRefresh, "old" appends history rows. LOADING_MORE_INDEX lets only one
 * load-more run at a time, the digest and banner caches fill an empty or offline list, and
 * EventBus strings plus the adapter's play position tie the list to the back-to-top button and
 * inline video playback.
 */
package com.melrario.news.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.adapter.NewsListAdapter;
import com.melrario.news.bean.FragmentChangeByVideoPlayerEventBusModel;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.net.api.TestGetListService;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.ImageSlider.ImageSliderLayout;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsFragment extends BaseCtrlFragment {
	/**
	 * 是否加载更多
	 */
	private boolean LOADING_MORE_INDEX=true;
	/**
	 * Turns raw scroll callbacks into onScrollUp/onScrollDown. While the same row stays first, it
	 * compares that row's top pixel offset against the threshold; when the first row changes, it
	 * compares row indices instead. It also stops inline video once the playing row leaves the
	 * visible range.
	 */
	abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
		// 前一个可视项 
		private int mPreviousFirstVisibleItem;
		// 前一个childView的Y坐标
		private int mPreviousFirstPos = 0;
		// 前一个结束的childView坐标
		private int mPreviousLastPos = 0;
		// 每次滑动完成后的Y坐标 
		private int mLastScrollY;
		private View itemview;
		// 判断是否为有效滑动的距离阈值
		private int mScrollThreshold;
		// 监听的listView                
		private AbsListView mListView;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@SuppressWarnings("deprecation")
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(totalItemCount != 0) {
				boolean isSignificantDelta = false;

				// Same first row: a top offset going from -20 to -50 gives a delta of 30, which is
				// above the threshold. Because last (-20) is greater than new (-50), the content
				// moved up, and onScrollUp runs.
				if(isSameRow(firstVisibleItem)) {
					int newScrollY = getTopItemScrollY();
					isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
					if(isSignificantDelta) {
						if(mLastScrollY > newScrollY) {
							onScrollUp();
						} else {
							onScrollDown();
						}
					}

					// The baseline is updated only after the comparison, so each callback measures
					// movement since the previous callback.
					mLastScrollY = newScrollY;

				} else {
					// A larger first index means the list advanced toward later items, which
					// counts as scrolling up.
					if(firstVisibleItem > mPreviousFirstVisibleItem) {
						onScrollUp();
					} else {
						onScrollDown();
					}
					// Re-bases the pixel offset on the new top row; the next same-row comparison
					// then starts from that row rather than the old one.
					mLastScrollY = getTopItemScrollY();
					mPreviousFirstVisibleItem = firstVisibleItem;
				}
				// With total=20, first=12 and visible=7, a playing position below 11 or at 18 or
				// above stops video. The exception is position 19, the last item, when 12+7 equals
				// 19 (total-1); then playback continues.
				int position=mAdapter.getPlayPosition();
				//播放中  且 不在可视中
				if(-1!=position && (position<firstVisibleItem-1 || position>=firstVisibleItem+visibleItemCount-1)
						&& (position!=totalItemCount-1 || firstVisibleItem+visibleItemCount!=totalItemCount-1)){
					stopPlayVideo();
				}
			}
		}

		public void setScrollThreshold(int scrollThreshold) {
			mScrollThreshold = scrollThreshold;
		}

		public void setListView(AbsListView listView) {
			mListView = listView;
		}

		private boolean isSameRow(int firstVisibleItem) {
			return firstVisibleItem == mPreviousFirstVisibleItem;
		}

		/**
		 * Returns the top pixel of the first attached child, or 0 when no list is set or no child
		 * is laid out yet.
		 */
		private int getTopItemScrollY() {
			if(mListView == null || mListView.getChildAt(0) == null) {
				return 0;
			}

			View topChild = mListView.getChildAt(0);
			return topChild.getTop();
		}

		abstract void onScrollUp();

		abstract void onScrollDown();
	}

	private static final String TAG = "NewsFragment123";

	/**
	 * Bundle key for the channel written in onSaveInstanceState and read back in onCreateView.
	 */
	private static final String NEWS_CHANNEL = "news_channel";

	// 资讯频道类别
	private NewsChannel mChannel;
	private NewsListAdapter mAdapter;
	
	private PullToRefreshListView mRefreshableView;
	private ListView mListView;
	private ImageSliderLayout mImageSliderLayout;
    /**
     * 轮播图model
     */
    private List<ContentDigestVo> bannerList;
	/**
	 * 视图根
	 */
	private View mRootView;
	/**
	 * 列表底部
	 */
	private LinearLayout mFooter;
	// 当前网络数据请求的操作类型，为"new"则表示刷新新数据，为"old"则表示请求历史数据
	private String mCurrentOperator = "none";
	/**
	 * Set to PULL_DOWN_TO_REFRESH only by a manual pull. handleRefresh reads it to show the
	 * update-count toast and then resets it to ACTION_NONE.
	 */
	private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
	private boolean mIsFirst = true;

	/**
	 * Time the pull started, used by the handler to keep the refresh spinner up for at least one
	 * second. It stays -1 until the first manual pull.
	 */
	private long mRefreshStartTime = -1;

	private View mToast;
	private TextView mToastMsg;

	/**
	 * banner数据
	 */
	private List<ContentDigestVo> mBannerList;
	private PtrClockHeader mPtrClockHeader;
	/**
	 * When false, onPause keeps the adapter's play position. It is set false only when the user
	 * taps the row that is already playing, and set back to true in onResume and
	 * setUserVisibleHint.
	 */
	public Boolean isClosePlayer=true;//是否关闭当前视频播放
	
	/**
	 * Row index (list position minus the header) of the tapped video. onResume restores it as the
	 * play position and then sets it back to -1.
	 */
	public int mVideoPosition=-1;//记录退出视频播放时的位置
	public Boolean mVisibleToUser=true;//判断Fragment是否可见
	/**
	 * 所属fragment
	 */
	MainTabNewsFragment parentFragment;
	
	public RelativeLayout mVideo_player_view_full;								//整个fragement
	//播放器控件
	public VideoPlayer mVideoPlayer;
	private boolean isNight;													//日夜间模式判断
	private FrameLayout new_list_layout;
	
	/**
	 * With this constructor, mChannel comes from the arguments bundle or saved state in
	 * onCreateView.
	 */
	public NewsFragment() {
		
	}
	
	public NewsFragment(NewsChannel channel) {
		mChannel = channel;
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
	}
	AppContext appContext;
    //分页加载的数据列表 脚view
    private View foot_view;
    private TextView foot_view_tv;
    /**
     * 刷新或加载历史数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Activity parent = getActivity();
            
            // A result that arrives after the fragment has lost its activity, or while the
            // activity is finishing, is dropped.
            if(parent == null || parent.isFinishing())
                return;
            
            switch(msg.what) {
            case 4098:
                mRefreshableView.onRefreshComplete();
                AppLoggerPlaceholder:
                L.e("channel name:" + mChannel.getName() + " 获取新闻列表");
                final ContentIndexDigestService service = (ContentIndexDigestService) msg.obj;
                
                if ("new".equals(mCurrentOperator)) {// 刷新新闻列表
                	
                    L.e("channel name:" + mChannel.getName() + " 刷新结束");
                    
                    // If the pull began 300 ms ago, 300-1000 gives -700, so handleRefresh runs
                    // after 700 ms and the spinner lasts one second in total. With
                    // mRefreshStartTime still -1, the value is positive and handleRefresh runs at
                    // once.
                    long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000L;
                    if (delayTime < 0) {
                        delayTime = -delayTime;
                        // Posted on this handler itself, so removeCallbacksAndMessages in
                        // onDestroyView also cancels the delayed refresh.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleRefresh(service);
                            }}, 
                        delayTime);
                    } else {
                        handleRefresh(service);
                    }
                } else if ("old".equals(mCurrentOperator)) {// 加载历史新闻列表
                    if (service.isOperationSuccess()) {
                        List<ContentDigestVo> digestList = service.getDigestList();
                        L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId：" + mChannel.getId());
                        // An empty history page switches the footer to its no-more-news text and
                        // re-enables load-more; the break skips the append.
                        if (digestList == null || digestList.isEmpty()) {
                            T.showShort(AppContext.getInstance(),getString(R.string.no_more_news),2);
                            ErrorMoreFootView();
                            LOADING_MORE_INDEX=true;
                            break;
                        }
                        
                        int i = mAdapter.getCount() + mListView.getHeaderViewsCount();
                        // Passing true appends to the existing rows; the refresh path clears the
                        // adapter first and passes false.
                        mAdapter.appendList(digestList,true);
                        LOADING_MORE_INDEX=true;
                    } else {
                        L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
                        ErrorFootView();
                        LOADING_MORE_INDEX=true;
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Applies a refresh result. On success it records the update time for the clock header,
     * removes deleted items, replaces the rows, updates the banners and both caches, and shows the
     * update count toast after a manual pull. On both success and failure it shows the content
     * view.
     */
    private void handleRefresh(ContentIndexDigestService service) {
        
        L.e("channel name:" + mChannel.getName() + " handleRefresh, onRefreshComplete();");
        mRefreshableView.onRefreshComplete();
        
                                                    
        if (service.isOperationSuccess()) {
            
            // The key concatenates the int id with the area code string: id 12 and area code "34"
            // give "1234". The same key is used in initView.
            mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            
            List<ContentDigestVo> digestList = service.getDigestList();
            mAdapter.cancel(service.getDelList());
            
            int differenceCount = 0;
            if (digestList != null && !digestList.isEmpty()) {
                
            	L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: " + digestList.toString());
            	
            	// Rows are about to be replaced, so any inline playback position is cleared first.
            	mAdapter.setPlayPosition(-1);
                // 计算本次刷新数据与现有列表的差异条数
                List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter.getCount());
                // Counts only when the current head list is at least as long as the new page.
                // Example: 15 existing rows and 10 new ones, 3 of which are not contained in the
                // existing list (by equals), give differenceCount 3 and the toast text "有3条更新".
                if (digests.size() >= digestList.size()) {
                    for (ContentDigestVo item : digestList) {
                        if (!digests.contains(item))
                            ++differenceCount;
                    }
                }
                // A null or empty page skips this block, so the existing rows stay on screen.
                mAdapter.clear();
                mAdapter.appendList(digestList,false);
            }
            
            bannerList = service.getBannerList();
            L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " bannerList: " + bannerList);
            refreshImageSlider(bannerList);
            // The digest cache is written with whatever came back, including null or empty. The
            // banner cache is written only when there are banners, so earlier banners stay cached.
            CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel), digestList);
            if (bannerList != null && !bannerList.isEmpty()) {
                CacheUtils.putContentDigestList(CacheUtils.getBannerCacheKey(mChannel), bannerList);
            }
            
            if (Constant.ActionType.PULL_DOWN_TO_REFRESH == mActionType) {
                if (differenceCount > 0) {
                    String tips = "有" + differenceCount + "条更新";
                    showToast(tips);
                }
                mActionType = Constant.ActionType.ACTION_NONE;
            }
            
            L.i(TAG, "刷新新闻列表成功，channelId：" + mChannel.getId());
        } else {
            L.i(TAG, "刷新新闻列表失败，channelId：" + mChannel.getId());
        }
        
        if (mIsFirst) {
            mIsFirst = false;
        }
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
    }
    /**
     * 轮播图事件监听
     */
    ImageSliderLayout.ImageSliderClickListener mSliderClickListener = new ImageSliderLayout.ImageSliderClickListener() {
        @Override
        public void onImageSliderClick(ContentDigestVo digest) {
        	if(digest != null){
        		Activity act = getActivity();
        		if(act != null) {
        			MobclickAgent.onEvent(getActivity(), "focus_news");
					IntentSelector.openActivity(act, digest, 2);
				}
        	}else{
                L.e("NewsFragment.imageSliderClickListener, null digest");
        	}
        };
    };
    
    /**
     * Stores the banners in mBannerList and shows the slider; a null or empty list hides the
     * slider and leaves mBannerList unchanged.
     */
    private void refreshImageSlider(List<ContentDigestVo> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            mImageSliderLayout.setVisibility(View.VISIBLE);
            mBannerList = bannerList;
            mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
        } else {
            mImageSliderLayout.setVisibility(View.GONE);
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
		// Registered for the two onEventMainThread handlers and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(TAG, "onCreateView");
		// The parent must be a MainTabNewsFragment, otherwise this cast throws.
		parentFragment=((MainTabNewsFragment)getParentFragment());
		parentFragment.setMainNewsTitleHideOrShow(1);
		
		appContext= (AppContext) getActivity().getApplicationContext();
		if(savedInstanceState != null) {
			mChannel = (NewsChannel)savedInstanceState.getSerializable(NEWS_CHANNEL);
		}
		Bundle bundle = getArguments();
		// The arguments are read after saved state, so when both exist the argument channel wins.
		if(bundle != null) {
			mChannel = (NewsChannel)bundle.getSerializable("arguments");
		}
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		
		// mRootView is kept across view destruction; onDestroyView detaches it from its parent so
		// it can be returned again here without rebuilding.
		if(mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_news, container, false);
			
			mVideo_player_view_full=(RelativeLayout) mRootView.findViewById(R.id.video_player_tx_full);
			new_list_layout = (FrameLayout) mRootView.findViewById(R.id.new_list_layout);
			initView(mRootView);
			updateDayAndNight();
			L.e("channel name:" + mChannel.getName() + " onCreateView, initView;");
		} else {
			
			// 判断最后一次刷新的时间戳与当前系统时间戳之间的差，如果大于30分钟，就自动刷新
			long oldTime = (long)SPUtils.get(getActivity(), "oldCurrentTime", 0L);
			long nowTime = System.currentTimeMillis();
			 // 1000*60*30 is 1,800,000 ms. An oldTime of 0 means no refresh time was ever stored,
			 // which also triggers the automatic refresh.
			 if(oldTime == 0 || (nowTime - oldTime) > (1000*60*30)){
		        	// Posted so the selection and refresh run after the list has been laid out.
		        	mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.setSelection(0);//滚动至第一项
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			                mRefreshableView.setRefreshing(true);
			                L.e("channel name:" + mChannel.getName() + 
			                        " channel id:" + mChannel.getId() + "onCreateView, setRefreshing(true);");
			                SPUtils.put(getActivity(), "oldCurrentTime", System.currentTimeMillis());
						}
					});
		        }
		}
		
		return mRootView;
	}

	/**
	 * Needs initView to have run, because it uses new_list_layout, mImageSliderLayout and
	 * mRefreshableView.
	 */
	public void updateDayAndNight() {
		if (isNight) {
			new_list_layout.setBackgroundResource(R.drawable.bg_fragment_news_night);
			mImageSliderLayout.setTextNightColor(0xff999999);
			mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			mImageSliderLayout.setUpDataDayOrNight();
			mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);
		}else{
			new_list_layout.setBackgroundResource(R.color.news_digest_background_color);
			mImageSliderLayout.setTextNightColor(0xffffffff);
			mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background);
			mImageSliderLayout.setUpDataDayOrNight();
			mRefreshableView.getRefreshableView().setBackgroundResource(R.color.coclor_f8f8f8);
		}
	}

	private int posIndex=0;
	/**
	 * Jumps to position 4 first, so the smooth scroll to the top covers only a few rows however
	 * deep the list was.
	 */
	public void smoothToTop(){
		if(mListView != null){//点击回到top
			mListView.setSelection(4);
			mListView.smoothScrollToPosition(0);
			EventBus.getDefault().post("gone_button");
			posIndex =0;
		}
		
	}
	
	/**回到顶部并自动刷新*/
	public void smoothToOne(){
		if(mListView != null){//点击回到top
			mListView.setSelection(0);
			EventBus.getDefault().post("gone_button");
			posIndex =0;
			//自动刷新
			if(mRefreshableView != null && !mRefreshableView.isRefreshing()){
				if(mRootView == null){
					L.i("refreshMain", "refreshMain  mRootView == null");
				}else{
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.setSelection(0);//滚动至第一项
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			                mRefreshableView.setRefreshing(true);
			                
			                L.e("channel name:" + mChannel.getName() + 
					                " channel id:" + mChannel.getId() +  "onCreateView, setRefreshing(true);");
						}
					});
					L.i("refreshMain", "refreshMain  mRootView != null ----");
				}
				L.i("refreshMain", "refreshMain  newTime: loadnews");
			}
		}
		
	}
	
	/**根据当前位置显示或隐藏回到顶部按钮*/
	public void isShowView(){
		posIndex = mListView.getFirstVisiblePosition();
		 if(posIndex >= 5){
			 EventBus.getDefault().post("show_button");//显示
		 }else if(posIndex < 5){
			 EventBus.getDefault().post("gone_button");//隐藏
		 }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	//toast
	private void initToast(View rootView) {
		mToast = rootView.findViewById(R.id.toast);

		mToastMsg = (TextView) rootView
				.findViewById(R.id.new_data_toast_message);
		mToast.setVisibility(View.GONE);
	}
	/**
	 * The message appears after 300 ms and starts fading 500 ms later, going from alpha 1 to 0.1
	 * over 1000 ms. The view is then set to GONE, about 1.8 s in total.
	 */
	private void showToast(final String msg) {
		if (mToast != null && mToastMsg != null)
			mToast.postDelayed(new Runnable() {
				public void run() {
					mToast.setVisibility(View.VISIBLE);
					mToastMsg.setText(msg);
					mToast.postDelayed(new Runnable() {

						@Override
						public void run() {
							AlphaAnimation aa = new AlphaAnimation(1, 0.1f);
							aa.setDuration(1000);
							mToast.startAnimation(aa);
							aa.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									mToast.setVisibility(View.GONE);

								}
								
							});
						}
					}, 500);

				}
			}, 300);
	}
	
	
	/**
	 * Builds a TestGetListService without calling setHandler, unlike loadData. It sets
	 * mCurrentOperator to "new", and since getRefreshDigest returns null, the date stays null.
	 */
	public void TestGetData(String mCount)
	{		
    	mCurrentOperator = "new";
        ContentDigestVo digest = getRefreshDigest();
        String channelId = Integer.valueOf(mChannel.getId()).toString();
        String areaCode = mChannel.getAreaCode();
        // A blank area code is turned into null, so blank and missing codes are passed the same
        // way.
        if (areaCode != null && TextUtils.isEmpty(areaCode)) {
            areaCode = null;
        }
        // 处理时间格式
        String date = null;
        if(digest != null)
        {
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }    
          
        int pageSize = 10;
        String count = mCount;

        TestGetListService service = new TestGetListService(channelId, areaCode, date, pageSize, mCurrentOperator, count);
        
        long timeStampSec = System.currentTimeMillis();
        // A millisecond timestamp already has 13 digits, so the zero padding to 10 adds nothing;
        // the value is only logged.
        String timestamp = String.format("%010d", timeStampSec);
        Log.d("时间  StartTime",timestamp);     
        
        new Thread(service).start();
			
	}

	/**
     *	设置 FootView(加载更多) 
     */
    public void initFootView() {
    	// Tapping the footer text starts another load-more, which lets the user retry after an
    	// error.
    	foot_view = getActivity().getLayoutInflater().inflate(R.layout.list_bottom, null);
    	foot_view_tv=(TextView) foot_view.findViewById(R.id.textView);
    	foot_view_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFootView();
				loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}
		});
    	
    }
    /**
     * Shows the loading text and makes the footer unclickable, so it cannot start a second request
     * while one is running.
     */
    public void addFootView(){
    	foot_view_tv.setText("正在加载中...");
        foot_view_tv.setClickable(false);
    }
    /**
     * Footer text for a failed history load; clickable again so the user can retry.
     */
    public void ErrorFootView(){
    	foot_view_tv.setText("网络好像有点问题，请点击重试");
        foot_view_tv.setClickable(true);
    }
    public void ErrorMoreFootView(){
    	foot_view_tv.setText(getString(R.string.no_more_news));
        foot_view_tv.setClickable(true);
    }
    
    

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		
		initFootView();
		
		/**
	     * 初始化提示toast
	     */
		initToast(rootView);
		
		
		/** 
		 * testButton : 手动刷新列表*/
		ImageButton testButton = (ImageButton) (mRootView.findViewById( R.id.testButton));
		testButton.setOnClickListener(new View.OnClickListener() {					
			
			@Override
			public void onClick(View arg0) {
	
				for(int i = 0; i < 100; i++)
				{
				}
				
			}
		});
		
		mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
		mListView = mRefreshableView.getRefreshableView();
		//加载脚view
		mListView.addFooterView(foot_view);
		//设置滚动监听
		mListView.setOnScrollListener(new AbsListViewScrollDetector() {
			int dex;
			int pos;
			{
				setListView(NewsFragment.this.mListView);
			}
			void onScrollUp() {

				 pos = NewsFragment.this.mListView.getFirstVisiblePosition(); 
				 EventBus.getDefault().post("up");						 
				 if(pos >= 5){
					 EventBus.getDefault().post("show_button");//显示
				 }else if(pos < 5){
					 EventBus.getDefault().post("gone_button");//隐藏
				 }
				 
				 	
					// getAdapter here returns the header/footer wrapper, so its count includes
					// those rows. With 20 rows, dex is 16, so load-more starts 4 rows before the
					// end; with 10 rows, dex is 9, the last row. The equality test means only that
					// exact last-visible position triggers it.
					dex=NewsFragment.this.mListView.getAdapter().getCount() > 14 ? NewsFragment.this.mListView.getAdapter().getCount() - 4 : NewsFragment.this.mListView.getAdapter().getCount() - 1;
					if(NewsFragment.this.mListView.getLastVisiblePosition() == dex && LOADING_MORE_INDEX){
						MobclickAgent.onEvent(getActivity(), "news_list_old");
						LOADING_MORE_INDEX=false;
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
			}

			void onScrollDown() {                
				pos = NewsFragment.this.mListView.getFirstVisiblePosition();
				EventBus.getDefault().post("down");
				if(pos < 5){
					EventBus.getDefault().post("gone_button");//隐藏					
				}else if(pos >= 5){
					EventBus.getDefault().post("show_button");//显示		
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					super.onScrollStateChanged(view, scrollState);
					//滚到最低部加载更多   
					if (scrollState == 0  &&  view.getLastVisiblePosition()  ==  view.getCount()-1 && LOADING_MORE_INDEX)  {
						LOADING_MORE_INDEX=false;
						addFootView();
						loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
					}
			}
			
		});
		
		//关闭上啦功能
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		
		//无用
		mFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
		
		//从xml 读取Banner控件
		View headBanner = LayoutInflater.from(getActivity()).inflate(R.layout.head_banner, null);
		mImageSliderLayout = (ImageSliderLayout) headBanner.findViewById(R.id.image_slider);
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mImageSliderLayout.getLayoutParams();
        mParams.height = ScreenUtils.getImageSliderLayoutHeight(getActivity());
        mImageSliderLayout.setLayoutParams(mParams);
        
		/*切换地域*/
		//判断时候是属于本地频道
		if((mChannel != null && 71 == mChannel.getId() && mChannel.getAreaCode() != null && !"1018".equals(mChannel.getAreaCode()))
				||	(mChannel != null && 1 == mChannel.getIsLocal())){
			mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
		}else{
			mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
		}
		
		//地域切换点击事件
		mImageSliderLayout.setAreaSwitchClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					switchArea();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		L.e("channel name:" + mChannel.getName() + " listview child count:" + mListView.getChildCount());
		mListView.addHeaderView(headBanner);
		
		mAdapter = new NewsListAdapter(getActivity());
		mAdapter.setVideoView(mVideo_player_view_full);
		mListView.setAdapter(mAdapter);
		mAdapter.setParentFragment(parentFragment);
		mAdapter.notifyDataSetChanged();
		
		mListView.setSelection(0);
		//下拉刷新、上拉加载历史数据
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Recorded so the handler can hold the spinner for at least one second.
				mRefreshStartTime = System.currentTimeMillis();
				/*友盟统计加载新闻*/
				MobclickAgent.onEvent(getActivity(), "news_list_new");
				L.e("channele name:" + mChannel.getName() + " onPullDownToRefresh");
        	    loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//加载历史数据
				MobclickAgent.onEvent(getActivity(), "news_list_old");
        	    loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
				mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		});
		
		// 设置搜索框的监听 
		mRefreshableView.setSearchListener(new ISearchListener() {

			@Override
			public void onSearchViewClicked() {
				Activity act = getActivity();
				if(act != null) {
					IntentSelector.openActivity(act, NewsSearchActivity1.class, null, 0, 2);
				}
			}
			
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Header and footer rows report a negative id and are ignored. Otherwise the id is
				// used as the index into mAdapter.
				if (id < 0)
					return;
				
				L.d("position",""+position);
				ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int)id);
				
				// 如果点击的是视频新闻，需要暂存起来，并判断两次点的是否是用一篇文章，判断是否需要重新加载 
				if(digest.getContentType() == 7 && digest.getContentShowType() == 4&&mAdapter != null){
					int playPosition=mAdapter.getPlayPosition();
					boolean isSame=false;
					//头部始终存在，位置需减去头部
					if(mBannerList != null && !mBannerList.isEmpty()){
						// Both branches subtract one for the header, which is always present:
						// tapping list position 3 compares against row 2.
						isSame=playPosition==position-1;
					}else{
						isSame=playPosition==position-1;
					}
					
					VideoPlayer mPlayer = mAdapter.getVideoPlayer();
					// Tapping the row that is already playing detaches the player from the row and
					// stores it in AppContext. isClosePlayer=false then keeps the play position
					// through onPause, so onResume can reattach the player.
					if(mPlayer != null && isSame){
						isClosePlayer=false;
						mAdapter.removeVideoPlayerParent();
						appContext.setPlayer(mPlayer);
					}
					
					if(mBannerList != null && !mBannerList.isEmpty()){
						mVideoPosition=position-1;
					}else{
						mVideoPosition=position-1;
					}
					
				}
				enterDetailActivity(digest);
			}
		});
		mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
		// -1 is passed as the time for the id-plus-area key, the same key handleRefresh later
		// stamps with the current time.
		mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), -1); 
		mRefreshableView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(mChannel.getName());
		
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//适配屏幕旋转
		if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			UIHelper.initWindowByMainActivityWithFragment(getActivity(), true, isNight);
			mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			updateTopBarStatus(true);
		}else if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			UIHelper.initWindowByMainActivityWithFragment(getActivity(), false, isNight);
			// Pull-to-refresh is disabled in landscape. Portrait re-enables it.
			mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
			updateTopBarStatus(false);
		}
	}
	/**
	 * 通出该信息告知Activity 是横屏还是竖排
	 */
	private void updateTopBarStatus(boolean show) {
		Activity act = getActivity();
		Fragment frg = getParentFragment();
		
		if(act != null && frg != null) {
			if(act instanceof IUpdateTopBarStatus) {
				((IUpdateTopBarStatus)act).updateTopBarStatus(show);
			}
			if(frg instanceof IUpdateTopBarStatus) {
				((IUpdateTopBarStatus)frg).updateTopBarStatus(show);
			}
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
	}

	

	/**
	 * After detaching, uses reflection to set the support Fragment's private mChildFragmentManager
	 * field to null. If the field is missing or inaccessible, the exception is rethrown as a
	 * RuntimeException.
	 */
	@Override
	public void onDetach() {
		
		super.onDetach();
		
		try {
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
	 * 点击某新闻时进入其详细页面，并记录为已读。
	 */
	public void enterDetailActivity(ContentDigestVo digest) {
		Activity act = getActivity();
		if(act != null) {
			IntentSelector.openActivity(act, digest, 2);
			AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
		}
		
	}

	//刷新时参照的摘要，当前始终为空
    private ContentDigestVo getRefreshDigest() {
        return null;
    }
    
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		L.i(TAG, "onPause");
		
		if(mRefreshableView != null)
			mRefreshableView.onRefreshComplete();
		
		// Reloads the night-mode flag so the adapter draws with the current setting when the user
		// comes back.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		mAdapter.isNight = isNight;
		
		if(isClosePlayer){
			mAdapter.setPlayPosition(-1);
		}
	}

	/**
	 * Refresh path: getRefreshDigest always returns null, so isFirstUpdate is always true. When
	 * offline, or when the adapter is empty, the list is filled from the cache. If the cache and
	 * the list are both empty, the break goes on to a network request. Otherwise it shows the
	 * cached rows and banners and stops the spinner. Offline it returns; online it triggers one
	 * refresh after 500 ms and returns. Load-more path: the last item's sort date is used as the
	 * cursor.
	 */
	private void loadData(Constant.ActionType type) {
	    ContentDigestVo digest = null;
		switch (type) {
	    case AUTO_PULL_DOWN_TO_REFRESH:
	    case PULL_DOWN_TO_REFRESH:
	        boolean isFirstUpdate = false;
            mCurrentOperator = "new";
            digest = getRefreshDigest();
            if (digest == null) {
                isFirstUpdate = true;    
            }
            
            if (Constant.ActionType.PULL_DOWN_TO_REFRESH == type) {
                mActionType = Constant.ActionType.PULL_DOWN_TO_REFRESH;
            }
            boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
            if (!isConnected) {
                showToast(getString(R.string.network_error));
            }
            int count = mAdapter.getCount();
            // Example: online with 0 rows and 8 cached rows, the cached rows are shown and a
            // refresh starts after 500 ms. Offline with 0 rows and no cache, the request is still
            // sent.
            if ((isFirstUpdate && !isConnected) || (count == 0)) {
                List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));
                if (digestList != null && digestList.size() > 0) {
                    mAdapter.appendList(digestList,false);
                } else {
                    if (count == 0 && (digestList == null || digestList.isEmpty())) {
                       break;
                    }
                }
                List<ContentDigestVo> bannerList = CacheUtils.getContentDigestList(CacheUtils.getBannerCacheKey(mChannel));
                refreshImageSlider(bannerList);
                mRefreshableView.post(new Runnable() {

                    @Override
                    public void run() {
                        mRefreshableView.onRefreshComplete();                        
                    }
                    
                });
                
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                
                if (isFirstUpdate && !isConnected) {
                    return;
                }
            
                mRefreshableView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The delayed refresh starts only if none is already running and the
                        // header has been measured; setMode is called before setRefreshing.
                        if (!mRefreshableView.isRefreshing() && mRefreshableView.getHeaderSize() > 0) {
                            
                            L.e("channel name:" + mChannel.getName() + 
                                    "loadData, setRefreshing(true);");
                            
                            mListView.setSelection(0);//滚动至第一项
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshableView.setRefreshing(true);
                        }
                    }
                    
                }, 500);
                return;
            }
            
	        break;
	   case PULL_UP_TO_LOAD_MORE:
		   mCurrentOperator = "old";
            // 不允许 列表为空的时候，进行加载历史操作
	        if (mAdapter.getCount() == 0) {
	            L.i(TAG, "当前新闻列表为空，不允许取历史操作");
	            // An empty list has no last item to page from, so the flag is re-enabled and no
	            // request is made.
	            LOADING_MORE_INDEX=true;
	            return;
	        }
	        digest = (ContentDigestVo)mAdapter.getItem(mAdapter.getCount() - 1);
			break;
		default:
			// ACTION_NONE and any other action type return without sending a request.
			return;
		}
		
		// 处理时间格式
		String date = null;
		if(digest != null) {
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	         date = sdf.format(digest.getSortDate());
		}
			
		L.e("当前新闻频道：" + mChannel.getName() + " 当前频道地域code：" + mChannel.getAreaCode());
        String channelId = Integer.valueOf(mChannel.getId()).toString();
        String areaCode = mChannel.getAreaCode();
        if (areaCode != null && TextUtils.isEmpty(areaCode)) {
            areaCode = null;
        }
        
        int pageSize = 10;
        ContentIndexDigestService service = new ContentIndexDigestService(channelId, areaCode, date, pageSize, mCurrentOperator);
        
        long timeStampSec = System.currentTimeMillis();
        String timestamp = String.format("%010d", timeStampSec);
        Log.d("时间  StartTime",timestamp);     
        
        // The handler must be attached before the thread starts, or the result would not reach
        // mHandler.
        service.setHandler(mHandler);
        new Thread(service).start();
	}
	   
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onEventMainThread(FragmentChangeByVideoPlayerEventBusModel event){
		   if(event !=null){
			  boolean isStop= event.getVideoType();
			  //如果回到文章详情游戏没有关闭 且 Fragment可见 停止播放
			   if(!isStop&&mVisibleToUser&&mAdapter != null){
				   mAdapter.setPlayPosition(-1);
			   }
		   }
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		
		L.i(TAG, "onStop");
		
	}

	@Override
	public void onResume() {

		super.onResume();
	    getView().setFocusableInTouchMode(true);  
	    getView().requestFocus();  
	    // On back-key release, landscape video mode is left and the event passes on (false).
	    // Otherwise the key is consumed (true).
	    getView().setOnKeyListener(new View.OnKeyListener() {  

	       @Override  
	       public boolean onKey(View v, int keyCode, KeyEvent event) {  
	            boolean isIntercept=false;
	            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){  
	            	if(mAdapter.getLandscapeMode()){
	            		mAdapter.setLandscapeMode(false);
	            	}else{
	            		isIntercept=true;
	            	} 
	            }  
	            return isIntercept;  
	          }  
	    });
		
		L.i(TAG, "onResume");
		updateDayAndNight();
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		mAdapter.isNight = isNight;
		// When visible, reclaims any player parked in AppContext and restores the saved video row.
		// With no player, it clears the play position.
		if(mVisibleToUser){
			mAdapter.notifyDataSetChanged();
			isClosePlayer=true;
			mVideoPlayer = appContext.getPlayer();// 播放器控件
			if(mVideoPlayer != null){
				//设置引用
				mAdapter.setVideoPlayer(mVideoPlayer);
				if(mVideoPosition!=-1){
					mAdapter.setPlayPosition(mVideoPosition);
				}
				mVideoPosition=-1;
			}else{
				//清理引用
				mAdapter.setPlayPosition(-1);
			}
		}
		
		refreshImageSlider(bannerList);
        if (mImageSliderLayout != null) {
            mImageSliderLayout.setDayAndNight();
        }
        
        // Runs after the UI is restored, so an empty list is filled automatically on resume.
        loadDataByTime();
	}
	
	/**
	 * Only runs when the list is empty; it stores the time that onCreateView compares against its
	 * 30-minute limit.
	 */
	private void loadDataByTime() {
		if (mAdapter.getCount() > 0) {
			return;
		}
		loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
		long currentTime = System.currentTimeMillis();
		SPUtils.put(getActivity(), "oldCurrentTime", currentTime);
	}

	@Override
	public void onStart() {
		
		super.onStart();
		
		L.i(TAG, "onStart");
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		L.i(TAG, "onDestroyView");
		
		// Detaching the cached root lets the next onCreateView return it. Clearing the handler
		// stops pending results and delayed refreshes from touching a destroyed view.
		if(mRootView != null && mRootView.getParent() != null) {
			((ViewGroup)mRootView.getParent()).removeView(mRootView);
		}
		if(mHandler != null) {
		    mHandler.removeCallbacksAndMessages(null);
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		mVisibleToUser=isVisibleToUser;
		// isClosePlayer has just been set true, so playback stops whenever the fragment becomes
		// invisible and the adapter exists.
		isClosePlayer=true;
		//当前Fragment不可见时 且 有播放视频时
		if(!isVisibleToUser&&mAdapter != null&& isClosePlayer){
			mAdapter.setPlayPosition(-1);
		}
	}
	 
    

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if(mHandler != null) {
		    mHandler.removeCallbacksAndMessages(null);
		}
		
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView under the same key.
		outState.putSerializable(NEWS_CHANNEL, mChannel);
	}

	@Override
	public void onInvisible() {
		if(mRefreshableView != null)
			mRefreshableView.hideSearchView();
		if(mPtrClockHeader != null) {
			L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.disableRefreshing();");
		}
	}
	
	@Override
	public void onVisible() {
		if(mPtrClockHeader != null) {
			L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.enableRefreshing();");
		}
	}

	/**
	 * 切地域操作
	 */
	public void switchArea() {
		
		Bundle bundle = new Bundle();
		bundle.putString("news_detail", "subscribe_choice");
		Activity parent = getActivity();
		if(parent != null) {
			IntentSelector.openActivity(parent, AreaSubscribeActivity.class, 
					bundle, 257, 2);
		}
		/*地域切换计数：友盟统计*/
		MobclickAgent.onEvent(parent, "area_change"); 
	}
	
	/**
	* 停止播放事件
	*/
	public void stopPlayVideo(){
		mAdapter.setPlayPosition(-1);
	}

	/*添加点击事件：监听按钮显示、listView回到顶部*/
	public void onEventMainThread(String event) {
		
		if(event != null){
			if(event.equals("back_top")){
				smoothToTop();
			}else if(event.equals("back_one")){
				smoothToOne();
			}
			if (mChannel != null && event.equals(mChannel.getName())) {
				isShowView();
			}
			
		}
	}
}
