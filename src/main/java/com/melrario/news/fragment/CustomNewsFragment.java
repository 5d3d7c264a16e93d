/*
 * Shows one news channel as a pull-to-refresh list with a banner slider header, a footer for
 * loading older items and a floating sub-column bar, and keeps inline video playback tied to that
 * list. loadData builds a QueryIndividuationListServiceV2 request and runs it on a new thread; the
 * service reports back through mHandler, which either appends an older page (requests recorded in
 * mHistoryServices) or passes the reply to handleRefresh, which replaces the list, banner,
 * sub-columns and cache. A scroll detector drives automatic load-more, the floating sub-column
 * bar, the top-button events posted on EventBus and stopping video that scrolls away. Lifecycle
 * methods re-read the stored night-mode flag, reuse the inflated root view, and hand the playing
 * VideoPlayer over through AppContext when a detail page is opened.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.ISearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.adapter.CustomNewsListAdapter;
import com.melrario.news.bean.FragmentChangeByVideoPlayerEventBusModel;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.QueryIndividuationListServiceV2;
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
import com.melrario.news.widget.SubColumnOnlyTextLayout;
import com.melrario.news.widget.SubColumnWithIconLayout;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment for a single NewsChannel; the channel comes from the constructor, saved state or the
 * "arguments" bundle entry, and most methods read mChannel without a null check, so it must be set
 * before onCreateView.
 */
public class CustomNewsFragment extends BaseCtrlFragment {
    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private CustomNewsListAdapter mAdapter;
    private PtrClockHeader mPtrClockHeader;
    /**
     * Gate that lets only one load-more request run at a time: the scroll listener sets it false
     * when it starts loading older items, and the handler sets it back to true on success, an
     * empty page or failure.
     */
    private boolean LOADING_MORE_INDEX = true;

    /**
     * Filled in onResume from AppContext, where the item click listener parks the player before a
     * detail page opens.
     */
    public VideoPlayer mVideoPlayer;
    public RelativeLayout mVideo_player_view_full;//视频全屏

    private LinearLayout mFooter;
    private View foot_view;
    private TextView foot_view_tv;

    //region 成员变量
    private static final String TAG = "CustomNewsFragment";
    private static final String NEWS_CHANNEL = "news_channel";
    private List<ChannelInfoVo> channelList;//副栏目
    private List<ChannelInfoVo> mSubColumnList;//频道列表
    private List<ContentDigestVo> mBannerList;//焦点图

    private View mRootView;

    private View mSubColumnWithIconHeader;//带图标的副栏目
    private View mSubColumnOnlyTextHeader;//不带图标的副栏目
    private View mImageSliderHeader;//Banner
    private View mToast;
    private TextView mToastMsg;
    private ImageSliderLayout mImageSliderLayout;//轮播图
    private SubColumnWithIconLayout mSubColumnWithIconLayout;//带图标的副栏目布局
    private SubColumnOnlyTextLayout mSubColumnOnlyTextLayout;//不带图标的副栏目布局

    /**
     * Computed once in initView and passed both to the adapter and to the text-only sub-column
     * layout.
     */
    private String mSubColumnOnlyTextLayoutId;//不带图标的副栏目 本地频道 areaCode 非本地频道 channelId

    /**
     * Set by loadData and sent with each request. A reply to a history request appends; any other
     * reply replaces the list.
     */
    private String mCurrentOperator = "none";//数据获取的方式
    /**
     * Holds each "old" request object until its reply arrives, so the handler can tell a history
     * reply (append) from a refresh reply (replace) by the reply's own service object.
     */
    private final Set<QueryIndividuationListServiceV2> mHistoryServices = new HashSet<QueryIndividuationListServiceV2>();
    /**
     * Remembers that the current refresh was started by a manual pull-down; handleRefresh only
     * shows the "N updates" toast in that case and then resets it to ACTION_NONE.
     */
    private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;
    private boolean mIsFirst = true;//是否是第一次获取数据
    /**
     * Time the user last pulled down; the handler uses it to keep the refresh indicator up for at
     * least one second after the pull.
     */
    private long mRefreshStartTime = -1;
    public Boolean isClosePlayer = true; //关闭播放器 标识  用户退出Activity页面和频道是切换时  关闭当前播放器,其他页面返回时,要恢复播放器到原来的页面

    /**
     * Adapter index of the video item that was opened as a detail page; onResume restores playback
     * there and resets it to -1.
     */
    public int mVideoPosition = -1;
    /**
     * Last value passed to setUserVisibleHint; onResume and the video-player event only touch
     * playback while the page is visible.
     */
    public Boolean mVisibleToUser = true;

    private FrameLayout new_list_layout;
    private RelativeLayout collapse_bar_layout;//不带图标的 副栏目 handler
    private RelativeLayout sub_icon_banner_layout;//带图标的副栏目 背景
    private RelativeLayout sub_text_banner_layout;//不带图标的副栏目 背景
    private ImageView subcolumn_with_icon_seperator_line;
    private ImageView subcolumn_only_text_seperator_line;

    /**
     * Set in onCreateView by casting getParentFragment, so this fragment must be nested inside a
     * MainTabNewsFragment.
     */
    MainTabNewsFragment parentFragment;

    private NewsChannel mChannel;
    AppContext appContext;
    /**
     * 是否为夜间模式
     */
    private boolean isNight = false;

    /**
     * The framework recreates fragments through this no-argument constructor; the channel is then
     * read back from saved state or the arguments bundle in onCreateView.
     */
    public CustomNewsFragment() {
    }

    /**
     * Reads the night flag from shared preferences so it is known before the view is built;
     * onCreateView, onPause and onResume read it again.
     */
    public CustomNewsFragment(NewsChannel newsChannel) {
        mChannel = newsChannel;
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    //endregion

    //region Banner点击
    /**
     * Banner点击
     */
    ImageSliderLayout.ImageSliderClickListener mSliderClickListener = new ImageSliderLayout.ImageSliderClickListener() {

        @Override
        public void onImageSliderClick(ContentDigestVo digest) {
            // A null digest is only logged; the detail page opens only while the fragment is
            // attached to an activity.
            if (digest != null) {
                Activity act = getActivity();
                if (act != null) {
                    MobclickAgent.onEvent(getActivity(), "focus_news");
                    IntentSelector.openActivity(act, digest, 2);
                }
            } else {
                L.e("NewsFragment.imageSliderClickListener, null digest");
            }
        }
    };
    //endregion

    //region 副栏目点击
    /**
     * 副栏目点击
     */
    SubColumnClickListener mSubColumnClickListener = new SubColumnClickListener() {

        @Override
        public void onSubColumnClick(ChannelInfoVo subColumn) {
            // Clicks that arrive after the fragment has been detached are dropped without logging.
            Activity act = getActivity();
            if (act != null) {
                if (subColumn != null) {
                    IntentSelector.openSubColumn(act, subColumn);
                } else {
                    L.e("NewsFragment.imageSliderClickListener, null digest");
                }
            }
        }
    };
    //endregion

    //网络请求
    //region Handler数据处理
    private Handler mHandler = new Handler() {

        // This Handler is created with the no-argument constructor, so it is bound to the Looper
        // of the thread that builds the fragment and the service threads' results run there.
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity is gone or finishing are ignored so no views
            // of a dead screen are touched.
            Activity parent = getActivity();
            if (parent == null || parent.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Message code the list service posts when a request finishes, whatever its
                // outcome; msg.obj is the service object itself.
                case 4160://获取新闻列表返回
                    mRefreshableView.onRefreshComplete();
                    final QueryIndividuationListServiceV2 service = (QueryIndividuationListServiceV2) msg.obj;
                    // remove returns true only for an object that loadData put in the set for an
                    // "old" request, and removing it keeps the set from growing with finished
                    // requests.
                    final boolean isHistory = mHistoryServices.remove(service);
                    if (!isHistory) {
                        // Holds the result so the pull indicator stays at least one second: a
                        // reply 400 ms after the pull gives 400 - 1000 = -600, so handleRefresh
                        // runs 600 ms later; a reply after 1500 ms gives 500 and runs at once.
                        long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                        if (delayTime < 0) {
                            delayTime = -delayTime;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleRefresh(service);
                                }
                            }, delayTime);
                        } else {
                            handleRefresh(service);
                        }
                    } else {
                        if (service.isOperationSuccess()) {
                            List<ContentDigestVo> digestList = service.getDigestList();
                            L.i(TAG, (digestList == null ? 0 : digestList.size()) + "条历史更新，channelId：" + mChannel.getId());
                            // An empty history page means nothing older exists: the footer
                            // switches to the "no more news" text, which stays clickable to retry,
                            // and the gate is reopened.
                            if (digestList == null || digestList.isEmpty()) {
                                T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
                                ErrorMoreFootView();
                                LOADING_MORE_INDEX = true;
                                return;
                            }
                            int i = mAdapter.getCount() + mListView.getHeaderViewsCount();
                            // The true flag appends the older page after the current items, unlike
                            // the false used when a refresh replaces the list.
                            mAdapter.appendList(digestList, true);
                            LOADING_MORE_INDEX = true;
                        } else {
                            L.i(TAG, "加载新闻列表失败，channelId：" + mChannel.getId());
                            // A failed history request leaves the list as it is and turns the
                            // footer into a clickable retry prompt.
                            ErrorFootView();
                            LOADING_MORE_INDEX = true;
                        }
                    }
                    break;
            }
        }
    };
    //endregion

    //region 处理标题刷新数据
    /**
     * 处理标题刷新数据
     *
     * @param newsListService 返回的Bean
     */
    private void handleRefresh(QueryIndividuationListServiceV2 newsListService) {
        // Called again here because this method may run from the delayed runnable after the
        // handler's own onRefreshComplete.
        mRefreshableView.onRefreshComplete();
        if (newsListService.isOperationSuccess()) {
            if (mChannel != null) {
                // Stores the refresh time under TAG plus the channel id, the same key initView
                // seeds with -1, so each channel's clock header keeps its own time.
                mPtrClockHeader.setLastUpdateTime(TAG + mChannel.getId(), System.currentTimeMillis());
            }
            // 更新最后刷新时间
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());

            List<ContentDigestVo> bannerList = newsListService.getBannerList();
            L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " bannerList: " + bannerList);
            // Kept in a field because the item click offset math and onResume's refreshSubColumns
            // call both read it later.
            channelList = newsListService.getChannelList();
            refreshImageSlider(bannerList);
            refreshSubColumns(channelList);
            List<ContentDigestVo> digestList = newsListService.getDigestList();
            // The reply's delete list goes to the adapter before the new items replace the list.
            mAdapter.cancel(newsListService.getDelList());

            // Counts reply items not already at the head of the list; it is counted only when the
            // current list has at least as many items as the reply. Example: 10 items shown, 10
            // returned, 3 of them new gives a toast of 3 updates.
            int differenceCount = 0;
            if (digestList != null && !digestList.isEmpty()) {
                L.e("刷新新闻列表成功，channelId：" + mChannel.getId() + " digestList: " + digestList.toString());
                mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
                List<ContentDigestVo> digests = mAdapter.getHeadList(mAdapter.getCount());
                if (digests.size() >= digestList.size()) {
                    for (ContentDigestVo item : digestList) {
                        if (!digests.contains(item)) {
                            differenceCount++;
                        }
                    }
                }
                // When the reply carries sub-columns, an extra entry of content type 616 is put at
                // index 0 of the new list, ahead of every news item.
                if (channelList != null && !channelList.isEmpty()) {
                    ContentDigestVo digest = new ContentDigestVo();
                    digest.setContentType(616);
                    digestList.add(0, digest);
                }
                // Clearing first and appending with false replaces the whole list rather than
                // merging with what was shown.
                mAdapter.clear();
                mAdapter.appendList(digestList, false);
            }

            // 更新缓存
            CacheUtils.putContentDigestList(CacheUtils.getDigestCacheKey(mChannel), digestList);
            if (bannerList != null && !bannerList.isEmpty()) {
                CacheUtils.putContentDigestList(CacheUtils.getBannerCacheKey(mChannel), bannerList);
            }

            // The update count toast only follows a manual pull-down; automatic refreshes update
            // silently.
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
            // On failure the current list stays, but the floating sub-column bar is hidden.
            hideSubColumnLayout();
        }

        if (mIsFirst) {
            mIsFirst = false;
        }
        // Switches the base fragment to its content state whether or not the request succeeded, so
        // a failure never leaves a loading screen.
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
    }
    //endregion

    //region 刷新副栏目
    /**
     * 刷新副栏目
     *
     * @param columnList
     */
    private void refreshSubColumns(List<ChannelInfoVo> columnList) {
        // 增加副栏目部分
        if (columnList == null || columnList.isEmpty()) {
            // With no sub-columns both floating headers are hidden and the adapter and layouts
            // keep their previous columns.
            hideSubColumnLayout();
            return;
        }

        // Adapter中配置数据
        if (mAdapter != null) {
            // The adapter gets the columns on every call so its in-list sub-column row matches the
            // floating bar.
            mAdapter.setSubColumnList(columnList);
        }

        boolean needRefresh = true;
        if (mSubColumnList == null
                || mSubColumnList.isEmpty()) {
            needRefresh = true;
        } else if (mSubColumnList.size() != columnList.size()) {
            needRefresh = true;
        } else {
            for (ChannelInfoVo column1 : columnList) {
                boolean isSame = false;
                for (ChannelInfoVo column2 : mSubColumnList) {
                    // Two columns match only when both the numeric channel id and the channel name
                    // are equal.
                    if (column2.getChannelId() == column1.getChannelId() && column2.getChannelName().equals(column1.getChannelName())) {
                        isSame = true;
                        break;
                    }
                }

                if (!isSame) {
                    needRefresh = true;
                    break;
                }
            }
        }

        if (needRefresh) {
            // The accepted list is kept as the baseline for the next comparison and is the list
            // showSubColumnLayout checks.
            mSubColumnList = columnList;

            L.i("update111", "刷新了" + isNight);

            // 带图标的副栏目
            if (mSubColumnWithIconHeader != null && mSubColumnWithIconLayout != null) {
                mSubColumnWithIconLayout.isNight = isNight;
                // The night flag is copied into the layout before addColumns so the new column
                // views are built in the current theme.
                mSubColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
            }
            // 不带图标的副栏目
            if (mSubColumnOnlyTextLayout != null) {
                mSubColumnOnlyTextLayout.isNight = isNight;
                // The text-only layout receives the area code or channel id computed in initView
                // along with the columns.
                mSubColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, mSubColumnList, mSubColumnClickListener);
                mSubColumnOnlyTextLayout.requestLayout();
            }
        }

    }
    //endregion

    /**
     * 隐藏副栏目布局
     */
    private void hideSubColumnLayout() {
        // The text-only header becomes INVISIBLE, keeping its space in the layout, while the icon
        // header becomes GONE and frees its space.
        if (mSubColumnOnlyTextHeader != null) {
            mSubColumnOnlyTextHeader.setVisibility(View.INVISIBLE);
        }

        if (mSubColumnWithIconHeader != null) {
            mSubColumnWithIconHeader.setVisibility(View.GONE);
        }
    }

    //region 显示副栏目
    /**
     * 显示副栏目
     */
    private void showSubColumnLayout() {
        // Called from the scroll detector; with no channel nothing changes.
        if (mChannel == null) {
            return;
        }

        if (mSubColumnList != null && !mSubColumnList.isEmpty()) {
            // Display type 1 shows the icon bar and display type 2 the text-only bar; any other
            // type leaves both headers as they were.
            if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1.getType() == mChannel.getDisplayType()) {
                mSubColumnWithIconHeader.setVisibility(View.VISIBLE);
                mSubColumnOnlyTextHeader.setVisibility(View.GONE);
            } else if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2.getType() == mChannel.getDisplayType()) {
                mSubColumnWithIconHeader.setVisibility(View.GONE);
                // restoreColumnsState is called before the text bar becomes visible so it shows
                // the layout's saved column state.
                mSubColumnOnlyTextLayout.restoreColumnsState();
                mSubColumnOnlyTextHeader.setVisibility(View.VISIBLE);
            }
        } else {
            // Without sub-columns both headers go INVISIBLE rather than GONE.
            mSubColumnWithIconHeader.setVisibility(View.INVISIBLE);
            mSubColumnOnlyTextHeader.setVisibility(View.INVISIBLE);
        }
    }
    //endregion

    //region 刷新轮播图
    /**
     * 刷新轮播图
     *
     * @param bannerList
     */
    private void refreshImageSlider(List<ContentDigestVo> bannerList) {
        // A null or empty list hides the slider but leaves mBannerList at its previous value.
        if (bannerList == null || bannerList.isEmpty()) {
            mImageSliderLayout.setVisibility(View.GONE);
        } else {
            // mBannerList is also read by the item click listener to work out the header offset of
            // a video item.
            mBannerList = bannerList;
            mImageSliderLayout.addSliders(mBannerList, mSliderClickListener);
            mImageSliderLayout.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //Fragment生命周期
    //region onAttach(Activity activity)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
    }
    //endregion

    //region onCreate(Bundle savedInstanceState)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread methods below with the default EventBus; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
    }
    //endregion

    //region onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        // Asks the parent to show the main news title each time the view is created.
        parentFragment = (MainTabNewsFragment) getParentFragment();
        //显示title
        parentFragment.setMainNewsTitleHideOrShow(1);
        appContext = (AppContext) getActivity().getApplicationContext();

        // Saved state restores the channel first; a non-null arguments bundle then replaces it, so
        // arguments win when both exist.
        if (savedInstanceState != null) {
            mChannel = (NewsChannel) savedInstanceState.getSerializable(NEWS_CHANNEL);
        }

        final Bundle bundle = getArguments();

        if (bundle != null) {
            // 通过getArguments传递进fragment的NewsChannel对象，优先级高于存于Bundle对象
            mChannel = (NewsChannel) bundle.getSerializable("arguments");
        }

        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // The root view is inflated only once and kept across onDestroyView, which detaches it
        // from its old parent so it can be returned again here.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_custom_news, container, false);
            mVideo_player_view_full = (RelativeLayout) mRootView.findViewById(R.id.video_player_tx_full);
            new_list_layout = (FrameLayout) mRootView.findViewById(R.id.new_list_layout);

            initView(mRootView);

        } else {
            // When the kept view is reused, the list is put back at the top and a refresh is
            // started, after the list has been laid out.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(0);
                    mRefreshableView.setRefreshing(true);
                    hideSubColumnLayout();
                }
            });
        }
        // Safe only after initView has run, since updateDayAndNight uses the views it finds
        // without null checks.
        updateDayAndNight();
        return mRootView;
    }
    //endregion

    /*************回到顶部**************/
    public void smoothToTop() {
        if (mListView != null) {
            // Jumping to row 4 first keeps the smooth scroll short however far down the list is;
            // the "gone_button" event then hides the back-to-top button.
            mListView.setSelection(4);
            mListView.smoothScrollToPosition(0);
            EventBus.getDefault().post("gone_button");
        }
    }

    /*************日夜间切换*************/

    public void updateDayAndNight() {
        // Uses fields set in initView without null checks; the night branch returns early so only
        // one theme is applied.
        if (isNight) {
            new_list_layout.setBackgroundResource(R.drawable.bg_fragment_news_night);
            mImageSliderLayout.setTextNightColor(0xff999999);
            mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            mImageSliderLayout.setUpDataDayOrNight();
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);
            mSubColumnWithIconLayout.setBackgroundResource(R.color.news_digest_background_color_night);
            mSubColumnOnlyTextLayout.setBackgroundResource(R.color.news_digest_background_color_night);
            mSubColumnOnlyTextHeader.setBackgroundResource(R.color.news_digest_background_color_night);
            mSubColumnWithIconHeader.setBackgroundResource(R.color.news_digest_background_color_night);
            collapse_bar_layout.setBackgroundResource(R.color.news_digest_background_color_night);
            subcolumn_with_icon_seperator_line.setBackgroundResource(R.color.separator_line_color_night);
            subcolumn_only_text_seperator_line.setBackgroundResource(R.color.separator_line_color_night);

            mImageSliderLayout.setTextNightColor(0xff999999);
            mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            mImageSliderLayout.setUpDataDayOrNight();
            return;
        }

        new_list_layout.setBackgroundResource(R.color.news_digest_background_color);
        mImageSliderLayout.setTextNightColor(0xffffffff);
        mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background);
        mImageSliderLayout.setUpDataDayOrNight();
        mRefreshableView.getRefreshableView().setBackgroundResource(R.color.coclor_f8f8f8);
        mSubColumnWithIconLayout.setBackgroundResource(R.color.news_digest_background_color);
        mSubColumnOnlyTextLayout.setBackgroundResource(R.color.news_digest_background_color);
        mSubColumnOnlyTextHeader.setBackgroundResource(R.color.news_digest_background_color);
        mSubColumnWithIconHeader.setBackgroundResource(R.color.news_digest_background_color);
        collapse_bar_layout.setBackgroundResource(R.color.news_digest_background_color);
        subcolumn_with_icon_seperator_line.setBackgroundResource(R.drawable.seperator_line);
        subcolumn_only_text_seperator_line.setBackgroundResource(R.drawable.seperator_line);

        mImageSliderLayout.setTextNightColor(0xffffffff);
        mImageSliderLayout.setBackgroundResource(R.drawable.image_holder_vision_background);
        mImageSliderLayout.setUpDataDayOrNight();
    }

    //region onViewCreated(View view, Bundle savedInstanceState)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    //endregion

    //region 初始化Toast
    private void initToast(View rootView) {
        // The toast view starts hidden; showToast makes it visible only for a short time.
        mToast = rootView.findViewById(R.id.toast);
        mToastMsg = (TextView) rootView.findViewById(R.id.new_data_toast_message);
        mToast.setVisibility(View.GONE);
    }

    private void showToast(final String msg) {
        if (mToast != null && mToastMsg != null) {
            // The message appears 300 ms after the call, starts fading from alpha 1.0 to 0.1 over
            // 1000 ms another 500 ms later, and is set GONE when the fade ends.
            mToast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToast.setVisibility(View.VISIBLE);
                    mToastMsg.setText(msg);
                    mToast.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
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
    }
    //endregion

    //ListView   FootView
    public void initFootView() {
        // Inflated without a parent so it can be added as the list footer in initView.
        foot_view = getActivity().getLayoutInflater().inflate(R.layout.list_bottom, null);
        foot_view_tv = (TextView) foot_view.findViewById(R.id.textView);
        foot_view_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the footer text shows the loading text and requests the next older
                // page.
                addFootView();
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });
    }

    public void addFootView() {
        // Making the text unclickable while loading keeps a second tap from sending another
        // request.
        foot_view_tv.setText("正在加载中...");
        foot_view_tv.setClickable(false);
    }

    public void ErrorFootView() {
        // Clickable again so the user can retry the failed load.
        foot_view_tv.setText("网络好像有点问题，请点击重试");
        foot_view_tv.setClickable(true);
    }

    public void ErrorMoreFootView() {
        // Stays clickable, so a later tap asks the server for older items again.
        foot_view_tv.setText(getString(R.string.no_more_news));
        foot_view_tv.setClickable(true);
    }

    //region 初始化布局
    @Override
    protected void initView(View rootView) {
        // The footer and toast are set up before the list because the footer view is added to the
        // list further down.
        super.initView(rootView);

        initFootView();

        initToast(rootView);

        // Only pull-from-start is enabled, so the library's pull-up gesture is off and older items
        // load from the scroll listener or the footer instead.
        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        mListView = mRefreshableView.getRefreshableView();
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");

        // Inflated here, but mFooter is not added to the list.
        mFooter = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);

        // 增加轮播图部分
        mImageSliderHeader = LayoutInflater.from(getActivity()).inflate(R.layout.head_banner, null);
        mImageSliderLayout = (ImageSliderLayout) mImageSliderHeader.findViewById(R.id.image_slider);

        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mImageSliderLayout.getLayoutParams();
        // The banner height comes from ScreenUtils so the slider scales with the screen.
        mParams.height = ScreenUtils.getImageSliderLayoutHeight(getActivity());
        mImageSliderLayout.setLayoutParams(mParams);

        // The area switch shows for channel id 71 with an area code other than "1018", or for any
        // channel with isLocal equal to 1; in those cases the text sub-columns are keyed by the
        // area code.
        if ((mChannel != null && 71 == mChannel.getId() && mChannel.getAreaCode() != null && !"1018".equals(mChannel.getAreaCode())) || (mChannel != null && 1 == mChannel.getIsLocal())) {
            mImageSliderLayout.setAreaSwitchVisibility(View.VISIBLE);
            mSubColumnOnlyTextLayoutId = mChannel.getAreaCode();
        } else {
            mImageSliderLayout.setAreaSwitchVisibility(View.GONE);
            // Other channels key the text sub-columns by the channel id as a string, for example
            // id 12 gives "12".
            mSubColumnOnlyTextLayoutId = mChannel.getId() + "";
        }
        mImageSliderLayout.setAreaSwitchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", "subscribe_choice");
                    Activity parent = getActivity();
                    if (parent != null) {
                        // Opens the area subscription screen with request code 257; any exception
                        // from opening it is only printed.
                        IntentSelector.openActivity(parent, AreaSubscribeActivity.class, bundle, 257, 2);
                        MobclickAgent.onEvent(parent, "area_change");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        L.i("channel id:" + mChannel.getId() + " listview child count:" + mListView.getChildCount());
        // Header and footer are added before setAdapter is called below; older Android versions
        // accept header views only before the adapter is set.
        mListView.addHeaderView(mImageSliderHeader);
        mListView.addFooterView(foot_view);

        mListView.setOnScrollListener(new AbsListViewScrollDetector() {
            // Row index at which scrolling up starts an automatic load of older items.
            int dex; //显示底部出现底部摁钮的操作
            int pos; //判断当前 listview 的位置

            // Called when the content moves up; past the fifth visible row the back-to-top button
            // is asked to show.
            protected void onScrollUp() {
                pos = mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("up");
                if (pos >= 5){
                    EventBus.getDefault().post("show_button");
                }


                int count = mListView.getAdapter().getCount();
                // For more than 14 rows the trigger is four rows before the end, otherwise the
                // last row: 20 rows give 16, 14 rows give 13; the count includes header and footer
                // rows.
                dex = (count > 14) ? (count - 4) : (count - 1);
                if (mListView.getLastVisiblePosition() == dex && LOADING_MORE_INDEX) {
                    MobclickAgent.onEvent(getActivity(), "news_list_old");
                    LOADING_MORE_INDEX = false;
                    loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
                }
            }

            public void onScrollDown() {
                pos = mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("down");
                if (pos < 5){
                    EventBus.getDefault().post("gone_button");
                }

            }

            // Second trigger: when scrolling stops with the last row visible and no load running,
            // older items are loaded and the footer shows its loading text.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动到底部时加载更多
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && LOADING_MORE_INDEX) {
                        LOADING_MORE_INDEX = false;
                        addFootView();
                        loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
                    }
                }
            }
        });

        // 带图标的副栏目
        mSubColumnWithIconHeader = rootView.findViewById(R.id.subcolumn_with_icon_banner);
        // The floating sub-column headers live in the root layout, outside the list, so they can
        // stay pinned above it.
        mSubColumnWithIconLayout = (SubColumnWithIconLayout) rootView.findViewById(R.id.subColumnWithIcon);

        //设置分割线
        subcolumn_with_icon_seperator_line = (ImageView) rootView.findViewById(R.id.subcolumn_with_icon_seperator_line);
        sub_icon_banner_layout = (RelativeLayout) rootView.findViewById(R.id.sub_icon_banner_layout);

        subcolumn_with_icon_seperator_line.setVisibility(View.VISIBLE);

        // 不带图标的副栏目
        mSubColumnOnlyTextHeader = rootView.findViewById(R.id.subcolumn_only_text_banner);
        mSubColumnOnlyTextLayout = (SubColumnOnlyTextLayout) rootView.findViewById(R.id.subColumnOnlyText);

        collapse_bar_layout = (RelativeLayout) mSubColumnOnlyTextHeader.findViewById(R.id.collapse_bar_layout);

        //设置分割线
        subcolumn_only_text_seperator_line = (ImageView) rootView.findViewById(R.id.subcolumn_only_text_seperator_line);
        sub_text_banner_layout = (RelativeLayout) rootView.findViewById(R.id.sub_text_banner_layout);
        subcolumn_only_text_seperator_line.setVisibility(View.VISIBLE);
        // Both floating headers start hidden until the scroll detector decides otherwise.
        hideSubColumnLayout();

        // Display type 1 is the default, so a channel with any other display type, or none, is
        // treated like type 1 by the adapter.
        Constant.ChannelDisplayType type = Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1;

        if ((mChannel != null && Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1.getType() == mChannel.getDisplayType())) {
            type = Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1;//CHANNEL_DISPLAY_TYPE1 带图标的 副栏目
        } else if (mChannel != null && Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2.getType() == mChannel.getDisplayType()) {
            type = Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2;//CHANNEL_DISPLAY_TYPE2 不带图标的 副栏目
        }

        // The adapter receives the same id, listener and type used by the sub-column layouts so
        // its in-list sub-column row behaves like the floating bar.
        mAdapter = new CustomNewsListAdapter(getActivity(), mSubColumnOnlyTextLayoutId, mSubColumnClickListener, type);

        mListView.setAdapter(mAdapter);
        //视频界面问题
        mAdapter.setVideoView(mVideo_player_view_full);
        mAdapter.setParentFragment(parentFragment);
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // The pull start time is recorded before loadData so the handler can hold the
            // indicator for one second.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 重置时间
                mRefreshStartTime = System.currentTimeMillis();
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        mRefreshableView.setSearchListener(new ISearchListener() {

            @Override
            public void onSearchViewClicked() {
                Activity act = getActivity();
                if (act != null) {
                    IntentSelector.openActivity(act, NewsSearchActivity1.class, null, 0, 2);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows report id -1 through ListView's header wrapper, so only
                // adapter rows pass, and the id is used as the adapter index.
                if (id >= 0) {
                    try {
                        ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                        /**
                         * 判断为视频新闻、且属于新闻详情页是  记录position 方便进入详情页回来  对应的对象还是对应的Position
                         */
                        if(digest.getContentType() == 7
                                && digest.getContentShowType() == 4
                                && mAdapter != null){
                            // Converts the list position to an adapter index by subtracting one
                            // row per present header kind: with both banner and sub-columns,
                            // position 5 gives 3; with one of them, 4; with neither, 5.
                            int playPosition = mAdapter.getPlayPosition();
                            boolean hasBanner = ((mBannerList != null && !mBannerList.isEmpty()) ? true : false);
                            boolean hasChannels = ((channelList != null && !channelList.isEmpty()) ? true : false);
                            boolean isPaly = false;
                            if (hasBanner && hasChannels) {
                                isPaly = (playPosition == position - 2);
                            } else if (!hasBanner && !hasChannels) {
                                isPaly = (playPosition == position);
                            } else {
                                isPaly = (playPosition == position - 1);
                            }
                            /**
                             * 如果 VideoPlayer 不等于Null    需要保存到AppContext类中
                             */
                            VideoPlayer mPlayer = mAdapter.getVideoPlayer();
                            // If the clicked item is the one playing, the player is detached from
                            // its row and stored in AppContext, and isClosePlayer is cleared so
                            // onPause does not stop it.
                            if (mPlayer != null) {
                                if (isPaly) {
                                    //需要判断点击条目是不是 正在播放的视频
                                    isClosePlayer = false;
                                    mAdapter.removeVideoPlayerParent();
                                    appContext.setPlayer(mPlayer);
                                }
                            }
                            // Records the same adapter index for onResume, which sets the play
                            // position back to it when returning.
                            if (hasBanner && hasChannels) {
                                mVideoPosition = position - 2;
                            } else if (!hasBanner && !hasChannels) {
                                mVideoPosition = position;
                            } else {
                                mVideoPosition = position - 1;
                            }
                        }
                        // Every clicked item opens its detail page; an exception anywhere in the
                        // click path is only printed.
                        enterDetailActivity(digest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // The slider and sub-column bar start hidden until the first reply supplies banners and
        // columns.
        refreshImageSlider(null);
        refreshSubColumns(null);

        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        if (mChannel != null) {
            // Seeds the clock header with -1 under this channel's key; handleRefresh overwrites it
            // after each successful refresh.
            mPtrClockHeader.setLastUpdateTime(TAG + mChannel.getId(), -1);
        }
        // The clock header is registered as the pull listener so it follows the pull gesture.
        mRefreshableView.setPullListener(mPtrClockHeader);
    }
    //endregion

    //region 更新最上层的栏目状态
    /**
     * 更新最上层的栏目状态
     *
     * @param show
     */
    private void updateTopBarStatus(boolean show) {
        // Both the activity and the parent fragment are told when they implement
        // IUpdateTopBarStatus, and only while both exist.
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
    //endregion

    //region 屏幕旋转监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait re-enables pull-to-refresh and shows the top bar; landscape disables pulling
        // and hides the top bar; other orientations change nothing.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), true, isNight);//竖屏
            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            updateTopBarStatus(true);
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), false, isNight);//横屏
            mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
            updateTopBarStatus(false);
        }
    }
    //endregion

    //region onActivityCreated(Bundle savedInstanceState)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    //endregion

    //region onDetach()
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Through reflection, sets the support Fragment's private mChildFragmentManager field
            // to null after detaching; if the field cannot be found or written, the error is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    //endregion


    //新闻条目点击监听
    //region新闻条目点击监听
    public void enterDetailActivity(ContentDigestVo digest) {
        Activity act = getActivity();
        if (act != null) {
            // After opening the detail page, the content id is stored as read in the newsRead
            // preferences, written synchronously with commit.
            IntentSelector.openActivity(act, digest, 2);
            //保存已读状态
            AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
        }
    }
    //endregion

    private ContentDigestVo getRefreshDigest() {
        return null;
    }

    /**
     * Builds and sends one list request; load-more pages back from the oldest shown item, while
     * refreshes may first serve the cache when offline.
     */
    private void loadData(Constant.ActionType type) {
        String date = null;
        ContentDigestVo digest = null;
        boolean isFirstUpdate = false;
        switch (type) {
            case PULL_UP_TO_LOAD_MORE:// 加载
                // "old" marks a history request; the handler appends its reply.
                mCurrentOperator = "old";

                // With an empty list there is no oldest item to page from, so the request is
                // skipped and the gate reopened.
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    LOADING_MORE_INDEX = true;
                    return;
                }
                // The last adapter item is the oldest shown; its sort date becomes the request's
                // paging date.
                digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
                break;
            case AUTO_PULL_DOWN_TO_REFRESH://自动更新
            case PULL_DOWN_TO_REFRESH:// 下拉更新
                mCurrentOperator = "new";
                // getRefreshDigest returns null, so isFirstUpdate is set and a refresh request
                // goes out with a null date.
                digest = getRefreshDigest();
                if (digest == null) {
                    isFirstUpdate = true;
                }
                if (Constant.ActionType.PULL_DOWN_TO_REFRESH == type) {
                    mActionType = Constant.ActionType.PULL_DOWN_TO_REFRESH;
                }

                // 如果没有网络提示，则加载缓存
                boolean isConnected = NetUtils.isConnected(AppContext.getInstance());
                // Without a network connection a toast reports it; the request itself is still
                // sent unless the cache branch below returns first.
                if (!isConnected) {
                    showToast(getString(R.string.network_error));
                }
                int count = mAdapter.getCount();
                // Offline first update: a non-empty cached list replaces the adapter contents,
                // while an already filled adapter is left as it is.
                if (isFirstUpdate && !isConnected) {
                    // 如果为首次更新，取缓存
                    List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getDigestCacheKey(mChannel));
                    if (digestList != null && digestList.size() > 0) {
                        mAdapter.clear();
                        mAdapter.appendList(digestList, false);
                    } else if (count > 0 || (digestList != null && !digestList.isEmpty())) {
                        //mAdapter已经添加了内容，或者从缓存中取到了内容，无需处理
                    } else {
                        // With an empty adapter and nothing cached, this break leaves the switch
                        // and the request is sent to the network anyway.
                        break;
                    }
                    CacheUtils.getContentDigestList(CacheUtils.getBannerCacheKey(mChannel));
                    // After serving cached items the banner and sub-column bar stay hidden, since
                    // the cached banner list is not displayed.
                    mImageSliderLayout.setVisibility(View.GONE);
                    hideSubColumnLayout();
                    // Ends the refresh indicator on a later frame, once the pull gesture has set
                    // it.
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
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mRefreshableView.setRefreshing(true);
                            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }, 500);
                    return;
                }

                break;
            default:
                return;
        }


        // Refresh requests carry no digest, so only load-more sends a date, formatted with the
        // pattern yyyy-MM-dd HH:mm:ss.
        if (digest != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }


        L.i(TAG, "当前新闻频道：" + mChannel.getId() + "当前频道地域code：" + mChannel.getAreaCode());

        // 通知service
        String channelId = (Integer.valueOf(mChannel.getId())).toString();
        String areaCode = mChannel.getAreaCode();
        // An empty area code is sent as null.
        if (areaCode != null && TextUtils.isEmpty(areaCode)) {
            areaCode = null;
        }

        // Asks for 10 items per request for this channel, area code, paging date and operator.
        QueryIndividuationListServiceV2 service = new QueryIndividuationListServiceV2(channelId, areaCode, date, 10, mCurrentOperator);
        service.setHandler(mHandler);
        if ("old".equals(mCurrentOperator)) {
            // Recorded before the thread starts so the set already holds the request when its
            // reply reaches the handler.
            mHistoryServices.add(service);
        }
        // Each request runs its service on a new thread; the result comes back only through
        // mHandler.
        new Thread(service).start();
    }

    //Fragment生命周期
    @Override
    public void onPause() {
        // Ends any running pull indicator so it is not shown when the page returns.
        super.onPause();
        L.i(TAG, "onPause");
        if (mRefreshableView != null) {
            mRefreshableView.onRefreshComplete();
        }
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // The adapter takes the night flag read from preferences before it is next drawn.
        mAdapter.isNight = isNight;

        //stop video play
        if(isClosePlayer) {
            // Playback stops on pause unless the item click handed the playing video to
            // AppContext.
            mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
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
        // The root view takes focus so it receives the back key listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled; other keys and actions pass through
                // untouched.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // In landscape video mode, the first back leaves landscape and returns false
                    // so the event is not consumed.
                    if (mAdapter.getLandscapeMode()) {
                        mAdapter.setLandscapeMode(false);
                        return false;
                    }
                    return true; //this is required to disable the normal back button execution
                }
                return false;
            }
        });

        // The theme is applied after isNight is re-read, so it follows the stored value.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mAdapter.isNight = isNight;
        updateDayAndNight();

        // Only a visible page restores playback: the player comes back from AppContext and, when
        // an index was saved, playback resumes at that item; without a stored player playback is
        // stopped.
        if (mVisibleToUser) {

            /**
             * 从AppContext中恢复 VideoPlayer
             */
            isClosePlayer = true;

            mVideoPlayer = appContext.getPlayer();
            if (mVideoPlayer != null) {
                mAdapter.setVideoPlayer(mVideoPlayer);
                if (mVideoPosition != -1) {
                    mAdapter.setPlayPosition(mVideoPosition);
                }
                mVideoPosition = -1;
            } else {
                mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
            }
        }

        // Redraws the rows so the adapter's night flag and play position take effect.
        mAdapter.notifyDataSetChanged();
        // Reapplies the last reply's sub-columns in the current theme.
        refreshSubColumns(channelList);
        // 主要是更新其中的日夜间切换主题
        if (mImageSliderLayout != null) {
            mImageSliderLayout.setDayAndNight();
        }

        // An empty list on resume triggers an automatic refresh, which also serves the cache when
        // offline.
        loadDataByTime();
    }

    private void loadDataByTime() {
        // Only an empty adapter triggers loading; a filled list stays as it is until pulled.
        if (mAdapter.getCount() <= 0) {
            loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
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
        // The kept root view is detached from its container so onCreateView can return it again
        // without it already having a parent.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        if (mHandler != null) {
            // Drops pending messages and runnables, including a delayed handleRefresh, so nothing
            // touches the detached view; a reply already sent can still arrive later.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Unregisters from EventBus, the counterpart of the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the channel so onCreateView can restore it when the fragment is recreated.
        outState.putSerializable(NEWS_CHANNEL, mChannel);
    }


    /**
     * 页面发生切换
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for onResume and the video event; a page that becomes hidden also stops its
        // video.
        mVisibleToUser = isVisibleToUser;
        isClosePlayer = true;
        if (!isVisibleToUser && mAdapter != null && isClosePlayer) {
            //stop video play
            mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
        }
    }

    @Override
    public void onInvisible() {
        L.e("dangjian onInvisible");
        if (mRefreshableView != null) {
            mRefreshableView.hideSearchView();
        }
    }

    /**
     * Scroll listener that reports up and down movement to subclasses, chooses whether the
     * floating sub-column bar shows, and stops video that has left the screen.
     */
    abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

        private int mLastScrollY;
        private int mPreviousFirstVisibleItem;
        private int mScrollThreshold;
        private AbsListView mListView;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Tracks the list from the callback, so getTopItemScrollY reads the list that is
            // scrolling.
            setListView(view);
            ListAdapter adapter = view.getAdapter();
            if (adapter == null)
                return;
            if (visibleItemCount == 0)
                return;
            // The first visible row decides the bar: if it is the pinned sub-column row itself,
            // the bar depends on that row's offset; otherwise earlier rows are searched.
            int viewType = adapter.getItemViewType(firstVisibleItem);
            boolean isFirstVisibleItemSubColumn = mAdapter.isItemViewTypePinned(viewType);
            if (!isFirstVisibleItemSubColumn) {
                boolean showSubColumn = false;
                // Walks back from the first visible row to row 0; for example with the pinned row
                // at 1 and row 6 first visible, it is found and the floating bar shows because the
                // in-list row has scrolled away.
                for (int position = firstVisibleItem; position >= 0; position--) {
                    viewType = adapter.getItemViewType(position);
                    if (mAdapter.isItemViewTypePinned(viewType)) {
                        // 找到第一个有效的viewType,如果是subColumn，则显示
                        showSubColumn = true;
                        break;
                    }
                }
                if (showSubColumn) {
                    showSubColumnLayout();
                } else {
                    hideSubColumnLayout();
                }
            } else {
                // When the pinned row sits exactly at the list's top padding it is fully shown, so
                // the floating copy is hidden; once it moves, the floating bar shows.
                View subColumnView = view.getChildAt(0);
                if (subColumnView.getTop() == view.getPaddingTop()) {
                    hideSubColumnLayout();
                } else {
                    showSubColumnLayout();
                }
            }
            if (totalItemCount == 0)
                return;
            // Within the same first row, direction comes from the top child's pixel offset: a
            // smaller top than last time means the content moved up.
            if (isSameRow(firstVisibleItem)) {
                int newScrollY = getTopItemScrollY();
                // mScrollThreshold stays 0 unless setScrollThreshold is called, so any pixel
                // change counts.
                boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (mLastScrollY > newScrollY) {
                        onScrollUp();
                    } else {
                        onScrollDown();
                    }
                }
                mLastScrollY = newScrollY;
            } else {
                // When the first row changes, a higher index means the content moved up; the new
                // row and its offset become the baseline.
                if (firstVisibleItem > mPreviousFirstVisibleItem) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
                mLastScrollY = getTopItemScrollY();
                mPreviousFirstVisibleItem = firstVisibleItem;

                // Only checked when the first visible row changes, and only while an item is
                // playing.
                int position = mAdapter.getPlayPosition();
                if (AdapterView.INVALID_POSITION == position) {
                    return;
                }
                // Stops playback once the played index leaves the window from first-1 to
                // first+visible-2: first 10 with 5 visible keeps 9 to 13. The exception is the
                // last item while first+visible equals total-1.
                if (position < (firstVisibleItem - 1) || position >= (firstVisibleItem + visibleItemCount - 1)) {//已滚出屏幕之外
                    if ((position == (totalItemCount - 1)) && ((firstVisibleItem + visibleItemCount) == (totalItemCount - 1))) {//此情况下不关闭视频播放器

                    } else {
                        stopPlayVideo();
                    }
                }
            }
        }

        /**
         * Movements of this many pixels or fewer within one row are not reported as up or down.
         */
        public void setScrollThreshold(int scrollThreshold) {
            mScrollThreshold = scrollThreshold;
        }

        private boolean isSameRow(int firstVisibleItem) {
            return firstVisibleItem == mPreviousFirstVisibleItem;
        }

        /**
         * Returns the top child's pixel offset, or 0 when there is no list or no child yet.
         */
        private int getTopItemScrollY() {
            if (mListView == null || mListView.getChildAt(0) == null)
                return 0;
            View topChild = mListView.getChildAt(0);
            return topChild.getTop();
        }

        abstract void onScrollUp();

        abstract void onScrollDown();

        public void setListView(AbsListView listView) {
            mListView = listView;
        }
    }

    /**
     * 停止视频播放
     */
    public void stopPlayVideo() {
        //stop video play
        mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
    }

    /**
     * Shows the back-to-top button past the fifth row and hides it otherwise.
     */
    public void isShowView(){
        int pos = mListView.getFirstVisiblePosition();

        if(pos >= 5){
            EventBus.getDefault().post("show_button");
        } else if (pos < 5){
            EventBus.getDefault().post("gone_button");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onEventMainThread(FragmentChangeByVideoPlayerEventBusModel enventBusModel) {

        if (null != enventBusModel) {

            // A false video type with the page visible stops the list's video playback.
            boolean isStop = enventBusModel.getVideoType();
            if (!isStop) {
                /**
                 * 视频播放还在继续,没有停止
                 */
                if (mVisibleToUser && mAdapter != null) {
                    //stop video play
                    mAdapter.setPlayPosition(AdapterView.INVALID_POSITION);
                }
            }
        }
    }
    //是否回到顶部、或者显示、隐藏回到顶部按钮
    //region上滚、下滚监听
    public void onEventMainThread(String event) {
        // "back_top" scrolls to the top; a string equal to this channel's name re-posts the
        // back-to-top button state; any other string is ignored.
        if (event != null){
            if(event.equals("back_top")){
                smoothToTop();
            } else if (event.equals(mChannel.getName())) {
                isShowView();
            }
        }
    }
    //endregion

}
