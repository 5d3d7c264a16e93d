/*
 * Shows one news channel as a pull-to-refresh list with a big-image banner slider as its header
 * and a footer row that loads older items. loadData chooses "new" (refresh) or "old" (older page),
 * then runs a ContentIndexDigestService on a new thread with mHandler attached; the handler's 4098
 * branch reads the finished service from msg.obj and either replaces the list through
 * handleRefresh or appends to it. The fields mCurrentOperator, LOADING_MORE_INDEX and mActionType
 * carry state between loadData and the handler. Scroll direction and back-to-top state go out as
 * EventBus strings. An inline video player's row is tracked through the adapter's play position
 * and handed over through AppContext across pause and resume.
 */
package com.melrario.news.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.ImageSlider.ImageSliderBigImgLayout;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

public class BigImageNewsFragment extends BaseCtrlFragment {
    private static final String TAG = "BigImageNewsFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mChannel and onCreateView reads it back.
     */
    private static final String BIGIMAGE_NEWS_CHANNEL = "bigimage_news_channel";
    private ListView mListView;
    private NewsListAdapter mAdapter;
    private PullToRefreshListView mRefreshableView;
    private View mRootView;
    private PtrClockHeader mPtrClockHeader;
    private NewsChannel mChannel;
    private ImageSliderBigImgLayout mImageSliderLayout;
    private LinearLayout mFooter;
    private View mToast;
    private TextView mToastMsg;
    /**
     * Last non-empty banner list given to the slider. Whether it is non-empty also decides the
     * one-row offset used to turn a tapped list position into a video play position.
     */
    private List<ContentDigestVo> mBannerList;
    /**
     * Raw banner list from the latest successful refresh, possibly null. onResume feeds it to the
     * slider again.
     */
    private List<ContentDigestVo> bannerList;
    private boolean isNight;
    public MainTabNewsFragment parentFragment;
    private View foot_view;
    /**
     * True when a load-more request may start. It is cleared just before a request is fired and
     * set back when the "old" response is handled or when loadData returns early, so repeated
     * scroll callbacks start only one request at a time.
     */
    private boolean LOADING_MORE_INDEX = true;
    /**
     * "none" until the first loadData. After that it is "new" or "old", and it both selects the
     * handler branch and is passed to the service as its operation.
     */
    private String mCurrentOperator = "none";
    /**
     * Set only for a manual pull-down, so the "N updates" toast appears only after a user pull.
     * handleRefresh resets it.
     */
    private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
    private boolean mIsFirst = true;
    /**
     * While it is still -1, the elapsed time computed in the handler is very large, so the
     * one-second minimum wait is skipped.
     */
    private long mRefreshStartTime = -1L;//开始刷新的时间
    private TextView foot_view_tv;
    private String logoPosition;
    private View headBanner;
    /**
     * Mirrors the user-visible hint. The scroll detector and the video event handler only act
     * while this is true.
     */
    public Boolean isShow = true;
    /**
     * Set to false only when a tapped video row hands its player to the detail screen, so that
     * onPause keeps the play position. Reset to true on visibility change and on resume.
     */
    public Boolean isClosePlayer = true;
    /**
     * 视频播放的record父容器
     */
    public RelativeLayout mVideo_player_view_full;
    public VideoPlayer mVideoPlayer;
    /**
     * Adapter position of the tapped video row, already corrected for the banner header. It is -1
     * when no row is pending. onResume uses it once and then clears it.
     */
    public int mVideoPosition = -1;
    private FrameLayout new_list_layout;
    AppContext appContext;
    /**
     * The night flag is read from shared preferences with a default of false. The no-argument
     * constructor leaves mChannel null until onCreateView fills it from saved state or arguments.
     */
    public BigImageNewsFragment(NewsChannel channel) {
        mChannel = channel;
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    public BigImageNewsFragment() {
        super();
    }

    /**
     * Banner click handler: logs a "focus_news" analytics event and opens the digest with mode 2.
     * A null digest is only logged.
     */
    ImageSliderBigImgLayout.ImageSliderClickListener mSliderClickListener = new ImageSliderBigImgLayout.ImageSliderClickListener() {

        @Override
        public void onImageSliderClick(ContentDigestVo digest) {
            if (digest != null) {
                Activity act = getActivity();
                if (act != null) {
                    MobclickAgent.onEvent(BigImageNewsFragment.this.getActivity(), "focus_news");
                    IntentSelector.openActivity(act, digest, 2);
                }
            } else {
                L.e("NewsFragment.imageSliderClickListener, null digest");
            }

        }
    };

    /**
     * Runs on the thread that built the fragment. It returns early once the activity is gone or
     * finishing, so no view is touched after teardown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            if (parent == null || parent.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 4098: {
                    // Stops the spinner as soon as any response arrives, whether the request was a
                    // refresh or a load-more.
                    mRefreshableView.onRefreshComplete();
                    L.e("channel name:" + mChannel.getName() + " 获取新闻列表");
                    final ContentIndexDigestService service = (ContentIndexDigestService) msg.obj;
                    if ("new".equals(mCurrentOperator)) {
                        L.e("channel name:" + mChannel.getName() + " 刷新结束");
                        // 刷新至少持续1秒
                        long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000L;
                        if (delayTime < 0L) {
                            delayTime = -delayTime;
                            // Posted on this same handler, so the removeCallbacksAndMessages calls
                            // in onDestroyView and onDestroy also drop a pending delayed refresh.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleRefresh(service);
                                }
                            }, delayTime);
                            break;
                        }
                        handleRefresh(service);
                        break;
                    }
                    if ("old".equals(mCurrentOperator)) {
                        if (service.isOperationSuccess()) {
                            List<ContentDigestVo> digestList = service.getDigestList();
                            L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId：" + mChannel.getId());
                            if (digestList != null && !digestList.isEmpty()) {
                                int oldItemCount = mAdapter.getCount() + mListView.getHeaderViewsCount();
                                mAdapter.appendList(digestList, true);
                                // Re-arms load-more so the next scroll to the end can request
                                // another page.
                                LOADING_MORE_INDEX = true;
                                break;
                            }
                            // An empty page shows a toast and the "no more" footer text. The
                            // footer stays clickable, so a tap asks again.
                            T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
                            ErrorMoreFootView();
                            LOADING_MORE_INDEX = true;
                            break;
                        }
                        // A failed load-more switches the footer to the clickable retry text.
                        L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
                        ErrorFootView();
                        LOADING_MORE_INDEX = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * On success it stores the update time under the key channel id + area code, removes the items
     * in the service's delete list, and replaces the whole list with the new digests. It then
     * shows and caches the banners and, after a manual pull only, shows the update count. It ends
     * by showing the content state whether the request succeeded or failed.
     */
    private void handleRefresh(ContentIndexDigestService service) {
        L.e("channel name:" + mChannel.getName() + " handleRefresh, onRefreshComplete();");
        mRefreshableView.onRefreshComplete();

        if (service.isOperationSuccess()) {

            mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            // New items are counted only when the current head list is at least as long as the
            // response. Example: 10 rows shown and 10 returned, 3 of them not already present,
            // gives the toast "有3条更新". With 4 rows shown and 10 returned the count stays 0.
            int differenceCount = 0; // 差异数量
            List<ContentDigestVo> digestList = service.getDigestList();
            mAdapter.cancel(service.getDelList());
            if (digestList != null && !digestList.isEmpty()) {
                L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: " + digestList.toString());
                //小视播放器隐藏
                mAdapter.setPlayPosition(-1);
                List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter.getCount());
                if (digests.size() >= digestList.size()) {
                    for (ContentDigestVo item : digestList) {
                        if (!digests.contains(item)) {
                            differenceCount++;
                        }
                    }
                }
                // The list is replaced rather than merged, so stale rows do not survive a refresh.
                mAdapter.clear();
                mAdapter.appendList(digestList, false);

            }
            bannerList = service.getBannerList();
            L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " bannerList: " + bannerList);
            refreshImageSlider(bannerList);
            // The digest cache is written with whatever list came back, including null or empty.
            // The banner cache is only written for a non-empty list, so older banners remain
            // cached.
            CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel),
                    digestList);
            if (bannerList != null && !bannerList.isEmpty()) {
                CacheUtils.putContentDigestList(CacheUtils.getBannerCacheKey(mChannel),
                        bannerList);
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

        // Runs on both success and failure, so the loading state is always replaced by the list.
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
    }

    /**
     * Null or empty input is ignored, so the slider keeps its previous banners. mBannerList
     * changes only here.
     */
    private void refreshImageSlider(List<ContentDigestVo> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            mBannerList = bannerList;
            mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
    }

    /**
     * isClosePlayer is reset to true here, so moving away from this page always stops the inline
     * player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShow = isVisibleToUser;
        isClosePlayer = true;
        if (!isVisibleToUser && mAdapter != null && isClosePlayer) {  // 不可见
            mAdapter.setPlayPosition(-1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes both onEventMainThread overloads. onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // The parent fragment must be a MainTabNewsFragment. The scroll detector calls it on every
        // scroll while the page is visible.
        parentFragment = (MainTabNewsFragment) getParentFragment();
        appContext = (AppContext) getActivity().getApplicationContext();
        if (savedInstanceState != null) {
            mChannel = (NewsChannel) savedInstanceState.getSerializable(BIGIMAGE_NEWS_CHANNEL);
        }

        // Read after the saved state, so fragment arguments override a restored channel when both
        // are present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannel = (NewsChannel) bundle.getSerializable("arguments");
            logoPosition = (String) bundle.getSerializable("BigImgLogo");

        }
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // The root view is inflated once and then kept. On later calls the same view is returned,
        // because onDestroyView detaches it from its old parent. A refresh is started if the
        // stored stamp is missing or older than 30 minutes (1000 * 60 * 30 = 1,800,000 ms).
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_news_bigimg, container, false);
            mVideo_player_view_full = (RelativeLayout) mRootView.findViewById(R.id.video_player_tx_full);
            new_list_layout = (FrameLayout) mRootView.findViewById(R.id.new_list_layout);
            initView(mRootView);
            updateDayAndNight();
            L.e("channel name:" + mChannel.getName() + " onCreateView, initView;");
        } else {
            final long oldTime = (long) SPUtils.get(getActivity(), "oldCurrentTime", (long) 0);
            final long nowTime = System.currentTimeMillis();
            if (oldTime == 0 || (nowTime - oldTime) > 1000 * 60 * 30) {
                // Posted so the selection and refresh run after the list is attached again.
                mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(0);
                        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mRefreshableView.setRefreshing(true);
                        L.e("channel name:" + mChannel.getName() + " channel id:" + mChannel.getId() + "onCreateView, setRefreshing(true);");
                        // Stamps the time so another re-attach within 30 minutes skips the
                        // automatic refresh.
                        SPUtils.put(BigImageNewsFragment.this.getActivity(), "oldCurrentTime", System.currentTimeMillis());
                    }
                });
            }
        }

        return mRootView;
    }

    /**
     * Chooses backgrounds and slider colours from isNight. It dereferences views made in initView,
     * so it must run after initView.
     */
    public void updateDayAndNight() {
        if (isNight) {
            new_list_layout.setBackgroundResource(R.drawable.bg_fragment_news_night);
            mImageSliderLayout.setTextNightColor(0xff999999);
            mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            mImageSliderLayout.setUpDataDayOrNight();
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);
        } else {
            new_list_layout.setBackgroundResource(R.color.news_digest_background_color);
            mImageSliderLayout.setTextNightColor(Color.WHITE);
            mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background);
            mImageSliderLayout.setUpDataDayOrNight();
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.coclor_f8f8f8);
        }
        if (null != mImageSliderLayout) {
            mImageSliderLayout.initDayAndNight();
        }
    }

    /**
     * 平滑滚动到顶部
     */
    public void smoothToTop() {
        if (mListView != null) {
            // Jumps to row 4 first so the animated scroll to the top only covers a few rows,
            // however far down the list was.
            mListView.setSelection(4);
            mListView.smoothScrollToPosition(0);
            // Posts the same "gone_button" event the scroll detector posts below position 5, and
            // resets the tracked position.
            EventBus.getDefault().post("gone_button");
            posIndex = 0;
        }
    }

    /**
     * 回到顶部，如果当前没有在刷新就刷新
     */
    public void smoothToOne() {
        // Jumps to the top without animation, then starts a visible refresh unless one is already
        // running.
        if (mListView != null) {
            mListView.setSelection(0);
            EventBus.getDefault().post("gone_button");
            posIndex = 0;
            //加载新闻
            if (mRefreshableView != null && !mRefreshableView.isRefreshing()) {
                if (mRootView == null) {
                    L.i("refreshMain", "refreshMain  mRootView == null");
                } else {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshableView.setRefreshing(true);
                            L.e("channel name:" + mChannel.getName() + " channel id:" + mChannel.getId() + "onCreateView, setRefreshing(true);");
                        }
                    });
                    L.i("refreshMain", "refreshMain  mRootView != null ----");
                }
                L.i("refreshMain", "refreshMain  newTime: loadnews");
            }
        }
    }

    /**
     * 第一个可见条目的位置，用于显示或隐藏回顶按钮
     */
    private int posIndex = 0;


    /**
     * The threshold is row 5. Example: a first visible position of 7 posts "show_button", and 3
     * posts "gone_button".
     */
    public void isShowView() {

        posIndex = mListView.getFirstVisiblePosition();
        if (posIndex >= 5) {
            EventBus.getDefault().post("show_button");

        } else if (posIndex < 5) {
            EventBus.getDefault().post("gone_button");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initToast(View rootView) {
        mToast = rootView.findViewById(R.id.toast);
        mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
        mToast.setVisibility(View.GONE);
    }

    /**
     * The toast appears 300 ms after the call. 500 ms later a one-second fade from alpha 1 to 0.1
     * starts, and the toast is hidden when the fade ends, about 1.8 s after the call.
     */
    private void showToast(final String msg) {
        if (mToast != null && mToastMsg != null) {
            mToast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToast.setVisibility(View.VISIBLE);
                    mToastMsg.setText(msg);

                    mToast.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
                            alphaAnimation.setDuration(1000);
                            mToast.startAnimation(alphaAnimation);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mToast.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 500);
                }
            }, 300);
        }
    }

    /**
     * 添加尾部view
     */
    public void initFootView() {
        // Inflated without a parent. Tapping its text shows the loading text and asks for an older
        // page.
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
     * 正在加载中...
     */
    public void addFootView() {
        foot_view_tv.setText("正在加载中...");
        // The text is not clickable while loading, so taps cannot fire a second request. The error
        // and no-more variants make it clickable again.
        foot_view_tv.setClickable(false);
    }

    /**
     * 网络错误
     */
    public void ErrorFootView() {
        foot_view_tv.setText("网络好像有点问题，请点击重试");
        foot_view_tv.setClickable(true);
    }

    /**
     * 无更多
     */
    public void ErrorMoreFootView() {
        foot_view_tv.setText(getString(R.string.no_more_news));
        foot_view_tv.setClickable(true);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        initFootView();
        initToast(rootView);

        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        mListView = mRefreshableView.getRefreshableView();


        // Added before setAdapter, as ListView requires for header and footer views on older
        // Android versions. The header is added before setAdapter for the same reason.
        mListView.addFooterView(foot_view);
        // The initializer block binds the detector to this list so getTopItemScrollY reads its
        // children. setScrollThreshold is never called here, so the threshold stays 0 and any
        // pixel change within one row counts as a scroll.
        mListView.setOnScrollListener(new AbsListViewScrollDetector() {
            int dex;
            int pos;
            {
                setListView(BigImageNewsFragment.this.mListView);
            }

            @Override
            void onScrollUp() {
                pos = BigImageNewsFragment.this.mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("up");
                if (pos >= 5) {
                    EventBus.getDefault().post("show_button");

                } else if (pos < 5) {
                    EventBus.getDefault().post("gone_button");
                }

                // getAdapter() returns the wrapping adapter, whose count includes the header and
                // footer rows. Example: a count of 20 gives dex 16, so loading starts when row 16
                // is the last visible, three rows before the footer at 19. A count of 10 gives dex
                // 9, the footer itself.
                if (BigImageNewsFragment.this.mListView.getAdapter().getCount() > 14) {
                    dex = BigImageNewsFragment.this.mListView.getAdapter().getCount() - 4; // 数据还需要加上头尾部
                } else {
                    dex = BigImageNewsFragment.this.mListView.getAdapter().getCount() - 1; // 数据还需要加上头尾部
                }
                if (BigImageNewsFragment.this.mListView.getLastVisiblePosition() == dex && LOADING_MORE_INDEX) {
                    MobclickAgent.onEvent(BigImageNewsFragment.this.getActivity(), "news_list_old");
                    // Cleared before loadData so further scroll callbacks during the request do
                    // not fire another one.
                    LOADING_MORE_INDEX = false;
                    loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
                }
            }

            @Override
            void onScrollDown() {
                pos = BigImageNewsFragment.this.mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("down");
                if (pos < 5) {
                    EventBus.getDefault().post("gone_button");
                } else if (pos >= 5) {
                    EventBus.getDefault().post("show_button");
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1) && LOADING_MORE_INDEX) {
                        LOADING_MORE_INDEX = false;
                        addFootView();
                        loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
                    }
                }
            }

        });
        // Only pull-down refresh is enabled. Older items come from reaching the footer.
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");

        mFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);

        headBanner = LayoutInflater.from(getActivity()).inflate(R.layout.head_banner_bigimg, null);

        mImageSliderLayout = (ImageSliderBigImgLayout) headBanner.findViewById(R.id.image_slider);
        mImageSliderLayout.setLayoutVisibility(logoPosition);

        if ((mChannel != null && 71 == mChannel.getId() && mChannel.getAreaCode() != null && !"1018".equals(mChannel.getAreaCode())) || (mChannel != null && 1 == mChannel.getIsLocal())) {
            mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
        } else {
            mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
        }

        mImageSliderLayout.setAreaSwitchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exceptions from the area screen launch are printed and swallowed, so the click
                // cannot crash the list.
                try {
                    switchArea();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        L.e("channel name:" + mChannel.getName() + " listview child count:" + mListView.getChildCount());
        // With the banner header at list position 0, data rows appear one position later in the
        // list than in the adapter.
        mListView.addHeaderView(headBanner);
        mAdapter = new NewsListAdapter(getActivity());
        mAdapter.setVideoView(mVideo_player_view_full);
        mListView.setAdapter(mAdapter);
        mAdapter.setParentFragment(parentFragment);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records when the pull began, for the one-second minimum in the handler.
                mRefreshStartTime = System.currentTimeMillis();
                MobclickAgent.onEvent(getActivity(), "news_list_new");
                L.e("channele name:" + mChannel.getName() + " onPullDownToRefresh");
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MobclickAgent.onEvent(getActivity(), "news_list_old");
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        mRefreshableView.setSearchListener(new ISearchListener() {

            @Override
            public void onSearchViewClicked() {
                Activity act = getActivity();
                if (act != null) {
                    IntentSelector.openActivity(act, NewsSearchActivity1.class, null,
                            0,
                            2);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The wrapping adapter reports id -1 for header and footer rows, so only data rows
                // pass. For those the id is used as the index into mAdapter.
                if (id >= 0) {
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                    // For rows with content type 7 and show type 4, the tapped list position is
                    // converted to the adapter play position. Example: with banners present, list
                    // position 3 becomes play position 2. Without banners it stays 3.
                    if (digest.getContentType()==7 && digest.getContentShowType()==4 && mAdapter != null) {
                        int playPosition = mAdapter.getPlayPosition();
                        boolean isSame = false;
                        if (mBannerList != null && !mBannerList.isEmpty()) {
                            if (playPosition == position - 1) {  // 为同一视频播放条目
                                isSame = true;
                            }
                        } else {
                            if (playPosition == position) {  // 为同一视频播放条目
                                isSame = true;
                            }
                        }
                        // 改变标志位，区分Fragment切换生命周期
                        VideoPlayer mPlayer = mAdapter.getVideoPlayer();
                        // When the tapped row is the one already playing, the player is detached
                        // from the row and kept in AppContext for onResume to reattach.
                        // isClosePlayer is set false so onPause does not clear it.
                        if (null != mPlayer && isSame) {
                            isClosePlayer = false;
                            // 小播放器parent移除
                            mAdapter.removeVideoPlayerParent();
                            appContext.setPlayer(mPlayer);
                        }
                        if (mBannerList != null && !mBannerList.isEmpty()) { // 判断是否存在轮播图
                            mVideoPosition = position - 1;
                        } else {
                            mVideoPosition = position;
                        }
                    }

                    // Every data row opens its detail screen, video or not.
                    enterDetailActivity(digest);
                }
            }
        });

        // 上次更新时间
        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // The key joins the int id and the area code string. Example: id 71 with area "1018" gives
        // "711018", and a null area gives "71null". -1 is the initial time. handleRefresh later
        // stores the current time under the same key.
        mPtrClockHeader.setLastUpdateTime(mChannel.getId() + mChannel.getAreaCode(), -1);
        mRefreshableView.setPullListener(mPtrClockHeader);
        mPtrClockHeader.setChannelName(mChannel.getName());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait turns pull-down back on and shows the top bars. Landscape disables pulling and
        // hides them.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {  // 切换到竖屏
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), true, isNight);
            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            updateTopBarStatus(true);
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) { // 切换到横屏
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), false, isNight);
            mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
            updateTopBarStatus(false);
        }
    }

    /**
     * Tells both the activity and the parent fragment if they implement the interface. Nothing
     * happens unless both are non-null.
     */
    private void updateTopBarStatus(boolean show) {
        Activity act = getActivity();
        Fragment frg = getParentFragment();
        if (act != null && frg != null) {
            if (act instanceof IUpdateTopBarStatus) {
                ((IUpdateTopBarStatus) act).updateTopBarStatus(show);
            }

            if (frg instanceof IUpdateTopBarStatus) {
                ((IUpdateTopBarStatus) frg).updateTopBarStatus(show);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 通过反射置空 mChildFragmentManager
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field after detach, so a later
            // attach starts with a new one. Any reflection failure is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void enterDetailActivity(ContentDigestVo digest) {
        Activity act = getActivity();
        if (act != null) {
            IntentSelector.openActivity(act, digest, 2);
            // Marks the item read in the newsRead preferences, keyed by its content id as a
            // string. commit writes synchronously.
            AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
        }
    }

    /**
     * 获取刷新参照的摘要，当前总是返回null
     */
    private ContentDigestVo getRefreshDigest() {
        return null;
    }

    /**
     * Load data of mChannel.<br>
     */
    private void loadData(Constant.ActionType type) {
        // Since getRefreshDigest always returns null, a refresh always has isFirstUpdate true and
        // sends a null date. A load-more uses the last adapter item as its anchor.
        ContentDigestVo digest = null;
        boolean isFirstUpdate = false;

        switch (type) {
            case AUTO_PULL_DOWN_TO_REFRESH:
            case PULL_DOWN_TO_REFRESH: // 下拉刷新
                mCurrentOperator = "new";
                digest = getRefreshDigest();
                if (null == digest) {
                    isFirstUpdate = true;
                }
                if (Constant.ActionType.PULL_DOWN_TO_REFRESH == type) {
                    mActionType = Constant.ActionType.PULL_DOWN_TO_REFRESH;
                }
                // Going offline only shows a toast. The code continues to the cache or network
                // path.
                boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
                if (!isConnected) {
                    showToast(getString(R.string.network_error));
                }
                int count = mAdapter.getCount();
                // With isFirstUpdate always true, cached data is used when offline or when the
                // list is empty. If cached digests exist they are shown and the spinner stops.
                // Offline, the method then returns. Online, a visible refresh starts 500 ms later
                // and the method returns without a network call of its own.
                if ((isFirstUpdate && !isConnected) || count == 0) { // 首次更新无网或列表为空时，加载缓存数据

                    List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils
                            .getDigestCacheKey(mChannel));
                    if (digestList != null && digestList.size() > 0) {
                        mAdapter.appendList(digestList, false);
                    } else if (count == 0 && (digestList == null || digestList.isEmpty())) {
                        // An empty list with no cache skips the cached banners and falls through
                        // to the network request.
                        break;
                    }
                    List<ContentDigestVo> bannerList = CacheUtils.getContentDigestList(CacheUtils
                            .getBannerCacheKey(mChannel));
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
                            // Starts a refresh only if none is running and the refresh header has
                            // a size greater than zero, so the header can be shown.
                            if (!mRefreshableView.isRefreshing() && mRefreshableView.getHeaderSize() > 0) {
                                L.e("channel name:" + mChannel.getName() + "loadData, setRefreshing(true);");
                                mListView.setSelection(0);
                                mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mRefreshableView.setRefreshing(true);
                            }
                        }
                    }, 500);
                    return;
                }

                break;
            case PULL_UP_TO_LOAD_MORE: // 上拉加载更多
                // A running refresh blocks load-more. The flag is re-armed so a later attempt can
                // go ahead.
                if (mRefreshableView.isRefreshing()) {
                    LOADING_MORE_INDEX = true;
                    return;
                }
                mCurrentOperator = "old";
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    LOADING_MORE_INDEX = true;
                    return;
                }
                // The last adapter row is the paging anchor. Its sort date, formatted as
                // "yyyy-MM-dd HH:mm:ss", is sent as the date.
                digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
                break;
            default:
                return;
        }

        String date = null;

        if (digest != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }

        L.e("当前新闻频道：" + mChannel.getName() + " 当前频道地域code：" + mChannel.getAreaCode());
        String channelId = Integer.valueOf(mChannel.getId()).toString();
        String areaCode = mChannel.getAreaCode();
        // An empty area code becomes null, so the service gets a single "no area" value.
        if (areaCode != null) {
            if (TextUtils.isEmpty(areaCode)) {
                areaCode = null;
            }
        }
        // Requests pages of 10 on a new thread. The result comes back through mHandler.
        ContentIndexDigestService service = new ContentIndexDigestService(channelId,
                areaCode, date, 10, mCurrentOperator);
        service.setHandler(mHandler);
        (new Thread(service)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
        // Stops any spinner left running, copies the latest night flag into the adapter, and stops
        // the inline player unless it was handed to a detail screen.
        if (mRefreshableView != null) {
            mRefreshableView.onRefreshComplete();
        }
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mAdapter.isNight = isNight;
        if (isClosePlayer) {
            mAdapter.setPlayPosition(-1);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onEventMainThread(FragmentChangeByVideoPlayerEventBusModel event) {
        if (null != event) {
            boolean isStop = event.getVideoType();
            // 当前Fragment可见时，关闭列表中的播放器
            if (!isStop && isShow && null != mAdapter) {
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
        L.i(TAG, "onResume");
        // Focus is taken so the key listener below receives back-key events for this view.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. In landscape mode it leaves
                // landscape and lets the event pass on. Otherwise the back release also passes
                // on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mAdapter.getLandscapeMode()) { // 横屏模式
                            mAdapter.setLandscapeMode(false);
                            return false;
                        }
                        return false;
                    }
                }
                return false;
            }
        });
        updateDayAndNight();
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mAdapter.isNight = isNight;
        // Only the visible page takes the player parked in AppContext. The saved video position is
        // applied once and then cleared. Without a parked player, inline playback is stopped.
        if (isShow) {
            isClosePlayer = true;
            // resume时，判断是否有播放器，进行播放器设置  mVideoPlayer
            mVideoPlayer = appContext.getPlayer();
            if (null != mVideoPlayer) {
                mAdapter.setVideoPlayer(mVideoPlayer);
                if (-1 != mVideoPosition) {
                    mAdapter.setPlayPosition(mVideoPosition);
                }
                mVideoPosition = -1;
            } else {
                mAdapter.setPlayPosition(-1);

            }
        }
        mAdapter.notifyDataSetChanged();
        // Feeds the last refresh's banners to the slider again. A null list leaves the slider as
        // it is.
        refreshImageSlider(bannerList);
        if (mImageSliderLayout != null) {
            mImageSliderLayout.setDayAndNight();
        }

        loadDataByTime();
    }

    /**
     * 列表没有数据时，去请求服务器
     */
    private void loadDataByTime() {
        // Requests data only when the list is empty. The stamp lets onCreateView's 30-minute check
        // count from this load.
        if (mAdapter.getCount() <= 0) {
            loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
            long currentTime = System.currentTimeMillis();
            SPUtils.put(BigImageNewsFragment.this.getActivity(), "oldCurrentTime", currentTime);
        }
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
        // A view can have only one parent, so the cached root is detached here and onCreateView
        // can return it into a new container.
        if (mRootView != null && (mRootView.getParent() != null)) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Drops pending responses and delayed handleRefresh runnables, so none of them reach views
        // after this point.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BIGIMAGE_NEWS_CHANNEL, mChannel);
    }

    @Override
    public void onInvisible() {
        // On hide, the search view is closed. The clock header only logs.
        if (mRefreshableView != null) {
            mRefreshableView.hideSearchView();
        }
        if (null != mPtrClockHeader) {
            L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.disableRefreshing();");
        }
    }

    @Override
    public void onVisible() {
        if (null != mPtrClockHeader) {
            L.e("channel id:" + mChannel.getName() + "mPtrClockHeader.enableRefreshing();");
        }
    }

    /**
     * 切换地域
     */
    public void switchArea() {
        Bundle bundle = new Bundle();
        bundle.putString("news_detail", "subscribe_choice");
        Activity parent = getActivity();
        if (null != parent) {
            // Opens the area screen with request code 257 and mode 2. Nothing is opened when
            // detached, but the analytics event is still sent.
            IntentSelector.openActivity(parent, AreaSubscribeActivity.class, bundle, 257, 2);
        }
        MobclickAgent.onEvent(parent, "area_change");
    }

    /**
     * Estimates the vertical scroll offset. Example: at first position 0 with the header's top at
     * -120, it returns 120. At position 2 with top -30 and a header height of 400, it returns 30 +
     * 2 * 400 = 830, counting every row above with the header's height.
     */
    public int getScrollY() {
        View c = mListView.getChildAt(0); // 得到第一个子项
        int scrollY = 0;
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition(); // 第一个可见viewItem的位置
            if (firstVisiblePosition == 0) {
                scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
                return scrollY;
            } else {
                scrollY = -c.getTop() + firstVisiblePosition * headBanner.getHeight();
                return scrollY;
            }
        }
        return scrollY;
    }

    public void stopPlayVideo() {
        mAdapter.setPlayPosition(-1);
    }

    /**
     * "back_top" scrolls up with animation, "back_one" jumps to the top and refreshes. An event
     * equal to this channel's name recomputes the back-to-top button state.
     */
    public void onEventMainThread(String event) {
        if (null != event) {
            if (event.equals("back_top")) {
                smoothToTop();
            } else if (event.equals("back_one")) {
                smoothToOne();
            }
            if (mChannel != null && event.equals(mChannel.getName())) {
                isShowView();
            }
        }
    }

    /**
     * Turns raw scroll callbacks into up or down calls. It compares the pixel top of the first
     * child while the same row stays first, and compares row indexes when the first row changes.
     */
    abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

        private int mLastScrollY;
        private int mPreviousFirstVisibleItem;
        private int mScrollThreshold;
        private AbsListView mListView;

        abstract void onScrollDown();

        abstract void onScrollUp();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list has nothing to measure.
            if (totalItemCount == 0) {
                return;
            }
            // While visible, the scroll offset is passed to the parent's title bar and to the
            // banner's logo position.
            if (isShow != null && isShow) {
                int moveY = getScrollY();
                parentFragment.setNewsTitleHideOrShowByScroll(moveY);
                mImageSliderLayout.setLogoLayoutXY(moveY);
            }
            boolean isSignificantDelta = false;
            // Within one row, a smaller top value means the content moved up. Example: last -10
            // and new -40 differ by 30, which exceeds the threshold of 0, so onScrollUp runs.
            if (isSameRow(firstVisibleItem)) {
                int newScrollY = getTopItemScrollY();
                isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (mLastScrollY > newScrollY) {
                        onScrollUp();
                    } else {
                        onScrollDown();
                    }
                }
                mLastScrollY = newScrollY;
            } else {
                // A larger first index means the list moved up. The row and offset are stored for
                // the next callback.
                if (firstVisibleItem > mPreviousFirstVisibleItem) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
                mLastScrollY = getTopItemScrollY();
                mPreviousFirstVisibleItem = firstVisibleItem;
            }
			/* 处理视频播放处理，listview移动时处理逻辑 */
            int position = mAdapter.getPlayPosition();
            if (-1 != position) {
                if ((position < firstVisibleItem - 1 || position >= firstVisibleItem + visibleItemCount - 1)
                        && !(position == totalItemCount - 1 && firstVisibleItem + visibleItemCount == totalItemCount - 1)) {
                    stopPlayVideo();
                }
            }
        }

        public void setScrollThreshold(int scrollThreshold) {
            this.mScrollThreshold = scrollThreshold;
        }

        public void setListView(AbsListView listView) {
            this.mListView = listView;
        }

        private boolean isSameRow(int firstVisibleItem) {
            return firstVisibleItem == mPreviousFirstVisibleItem;
        }

        private int getTopItemScrollY() {
            // Returns 0 when no list is bound or it has no children yet.
            if (mListView == null || mListView.getChildAt(0) == null) {
                return 0;
            }
            View topChild = mListView.getChildAt(0);
            return topChild.getTop();
        }
    }
}
