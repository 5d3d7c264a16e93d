/*
 * Shows a paged, pull-to-refresh list of recommended channels for the current user and lets them
 * subscribe to a channel or open it. Pull-down, becoming visible, resuming and the error retry all
 * call loadData, which sets mPageNo and sends a paged request. The reply comes back through
 * mRemoteCallback, which hands it to handleRecommendChannel to replace or append adapter rows.
 * Subscribe taps go through mOnChildItemClickListener to insertSpecialColumn, which stores the
 * channel locally and sends a remote insert; handleAddColumn applies the reply to the adapter.
 * mPageNo is the state the request and reply sides share, and mUser must be set by initView before
 * any load can run.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.ColumnDetailActivity;
import com.melrario.news.adapter.RecommendSubscribeAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.GetRecommendUserChannelService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 推荐订阅碎片
 */
public class RecommendSubscribeFragment extends BaseCtrlFragment {
    /**
     * Also passed to the clock header as its channel name and last-update key.
     */
    private static final String TAG = "RecommendSubscribeFragment";
    /**
     * Stays -1 until the first manual pull-down; the callback measures against it to decide
     * whether to delay the first-page reply.
     */
    private long mRefreshStartTime = -1;
    // 新闻列表当前页码
    private int mPageNo = 1;
    // 自动刷新的动作类型
    private Constant.ActionType mActionType = Constant.ActionType.ACTION_NONE;


    private RecommendSubscribeAdapter mAdapter; // 列表适配器
    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private View mRootView;

    private boolean isNight;


    private PtrClockHeader mPtrClockHeader;


    private FrameLayout new_list_layout;

    /**
     * Assigned only in initView; loadData and the click handler do nothing while it or its user id
     * is null.
     */
    private User mUser; // 当前用户对象

    /**
     * RemoteCallback
     */
    RemoteCallback mRemoteCallback = new RemoteCallback() {

        // Dispatches by command code: 4100 goes to handleAddColumn, 4178 to the channel page
        // handler, and any other code is ignored.
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
            switch (cmd) {
                case 4100:
                    handleAddColumn(interfaceBase);
                    break;
                case 4178:
                    // 延迟处理刷新事件, 处理刷新动画结束效果
                    if (1 == mPageNo) {
                        // The first page is shown no sooner than 1000 ms after the pull started.
                        // Example: started 300 ms ago gives 300 - 1000 = -700, so the reply waits
                        // 700 ms. With mRefreshStartTime still -1, the value is large and
                        // positive, so it is handled at once.
                        long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                        if (delayTime < 0) {
                            delayTime = -delayTime;
                            Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    handleRecommendChannel(interfaceBase);
                                }
                            };
                            // Posting on the list view runs the handler on the UI thread once the
                            // remaining time has passed.
                            mRefreshableView.postDelayed(runnable, delayTime);
                        } else {
                            handleRecommendChannel(interfaceBase);
                        }
                    } else {
                        // Load-more replies are applied at once, with no animation delay.
                        handleRecommendChannel(interfaceBase);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 当前添加的位置
    private int mCurrentAddPosition = -1;

    /**
     * 点击item的子控件
     */
    private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a user id no subscribe or navigation can be built, so only a retry hint is
            // shown.
            if (null == mUser || null == mUser.getUserId()) {
                T.showShort(getActivity(),
                        getString(R.string.retry_tip), 2);
                return;
            }
            // i is the list position of each visible row, and getChildAt takes the offset from
            // the first visible row. The loop finds the row holding the clicked view and stops at
            // the first match.
            for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && (mAdapter.getCount() > 0); i++) {
                if (mAdapter.getCount() <= 1) {
                    mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 0));
                } else {
                    mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 15));
                }
                // getChildAt takes an offset from the first visible row, while adapter items
                // exclude list headers. Example: first visible 5, one header, clicked row at
                // position 7 gives child 2 and adapter item 6.
                View itemView = mListView.getChildAt(i - mListView
                        .getFirstVisiblePosition()).findViewById(R.id.item_recommend);
                // Rows without the recommend layout have nothing to match and are skipped.
                if (null == itemView) {
                    continue;
                }

                View headView = itemView.findViewById(R.id.head);
                View subView = headView.findViewById(R.id.subscribe);
                View bigClickView = headView.findViewById(R.id.big_subscribe);

                // Either subscribe button records the row, sends the insert and ends the search.
                if (v == subView || v == bigClickView) {
                    mCurrentAddPosition = i;
                    insertSpecialColumn(mAdapter.getItem(i - mListView.getHeaderViewsCount()));
                    break;
                }
                // The three preview slots map by index onto the item's content list, so slot j
                // needs at least j + 1 entries; the third slot needs size 3.
                int[] itemIds = new int[]{R.id.item1, R.id.item2, R.id.item3};
                for (int j = 0; j < itemIds.length; j++) {
                    View itemChild = itemView.findViewById(itemIds[j]);
                    if (null != itemChild
                            && v == itemChild) {
                        ReUserChannelVo item = mAdapter.getItem(i - mListView.getHeaderViewsCount());
                        List<ContentDigestVo> contentDigestList = item.getSpecialContentList();
                        if (null != contentDigestList
                                && contentDigestList.size() >= j + 1) {
                            IntentSelector.openActivity(getActivity(), contentDigestList.get(j), 2);
                        }
                        // Returns even when the slot has no content, so the tap never falls
                        // through to opening the column.
                        return;
                    }
                }

                View moreView = itemView.findViewById(R.id.more);
                // The header and the more view both open the column detail screen.
                if (v == moreView || v == headView) {
                    enterSpecialColumnActivity(mAdapter.getItem(i - mListView.getHeaderViewsCount()));
                }
            }
        }
    };

    /**
     * 进入专栏详情
     *
     * @param reChannel
     */
    private void enterSpecialColumnActivity(ReUserChannelVo reChannel) {
        Bundle args = new Bundle();
        // The default status is written back onto the adapter item itself, not only onto the copy
        // sent on.
        if (null == reChannel.getStatus()) {
            reChannel.setStatus(Constant.STATUS_NO.toString());
        }

        UserChannelVo channel = new UserChannelVo();
        channel.setChannelId(reChannel.getChannelId());
        channel.setStatus(reChannel.getStatus());
        channel.setChannelName(reChannel.getChannelName());
        channel.setChannelDesc(reChannel.getChannelDesc());
        channel.setChannelImg(reChannel.getChannelImg());
        // Parses the user id, so callers must have passed the null check in the click handler.
        channel.setUserId(Integer.valueOf(mUser.getUserId()));
        channel.setGroupId(reChannel.getGroupId());
        args.putSerializable("news_detail", channel);

        Activity activity = getActivity();
        // The bundle is built first, but nothing opens if the activity is gone or finishing.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        IntentSelector.openActivity(activity, ColumnDetailActivity.class, args, 0, 2);
    }

    /**
     * 插入专栏
     *
     * @param item
     */
    private void insertSpecialColumn(ReUserChannelVo item) {
        boolean needInsertColumn = true;
        // Only items whose status is null or differs from STATUS_OK are inserted; tapping an
        // already subscribed item does nothing.
        if (null == item.getStatus()
                || !Constant.STATUS_OK.toString().equals(item.getStatus())) {
            needInsertColumn = true;
        } else {
            needInsertColumn = false;
        }

        if (needInsertColumn) {
            UserChannel userChannel = new UserChannel();
            userChannel.setChannelId(item.getChannelId()); // 频道id
            userChannel.setChannelImg(item.getChannelImg()); // 频道图片
            userChannel.setChannelName(item.getChannelName()); // 频道名称
            userChannel.setUserId(Integer.valueOf(mUser.getUserId())); // 用户id

            // 保存到本地
            ColumnSubscribeManager instance = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper());
            // The local row is written before the remote request and independently of its reply.
            instance.insertSubscribeColumns(item);
            // 请求远程接口
            setOnRemoteCallBack(mRemoteCallback);
            // The same callback handles both the insert reply and the list reply, so it is
            // registered again before every request.
            InsertSpecialColumnService service = new InsertSpecialColumnService(userChannel);
            invokeRemoteInterface(service);

            MobclickAgent.onEvent(getActivity(), "subscribe_on");
        }
    }

    /**
     * 处理推荐专栏添加
     *
     * @param mInterfaceBase
     */
    private void handleAddColumn(BaseRemoteInterface mInterfaceBase) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // The adapter row is updated only from the channel the service returns on success; on
        // failure the list is left as it was.
        InsertSpecialColumnService service = (InsertSpecialColumnService) mInterfaceBase;
        if (service.isOperationSuccess()) {
            mAdapter.updateChannelStatus(service.getChannel());
            T.showShort(getActivity(), "订阅成功", 1);
        } else {
            T.showShort(getActivity(), "订阅失败", 0);
        }
        // Clears the position recorded by the subscribe tap once a reply arrives, whatever its
        // outcome.
        mCurrentAddPosition = -1;
    }

    /**
     * 处理推荐专栏数据
     *
     * @param interfaceBase
     */
    private void handleRecommendChannel(BaseRemoteInterface interfaceBase) {
        // The reply may arrive after the user has left, so nothing is touched without a live
        // activity.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Stops the refresh indicator on every outcome, success or failure.
        mRefreshableView.onRefreshComplete();
        if (!interfaceBase.isOperationSuccess()) { // 操作失败
            // Undoes the increment made by loadData. Example: page 3 fails and becomes 2, so the
            // next load-more asks for 3 again; page 1 never drops below 1.
            if (mPageNo > 1) {
                mPageNo = mPageNo - 1;
            }
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        } else {
            showContent(BaseCtrlActivity.BackGroundType.CONTENT);
            GetRecommendUserChannelService service = (GetRecommendUserChannelService) interfaceBase;
            List<ReUserChannelVo> channelList = service.getResult(); // 推荐栏目数据
            if (1 == mPageNo) { // 下拉刷新的情况
                // An empty first page keeps the rows already shown.
                if (null == channelList || channelList.isEmpty()) {
                    return;
                }
                mAdapter.clear();
                mAdapter.appendDataList(channelList, false);
            }
            else { // 上拉加载
                // An empty later page leaves the rows and mPageNo as they are and only tells the
                // user there are no more channels.
                if (channelList == null || channelList.isEmpty()) {
                    T.showShort(activity,
                            "没有更多栏目了", 2);
                    mRefreshableView.onRefreshComplete();
                    return;
                }
                // 上拉加载情况
                int topPosition = mAdapter.getCount() + mListView.getHeaderViewsCount();
                // topPosition is the list index of the first new row. Example: 10 rows and 1
                // header give 11.
                mAdapter.appendDataList(channelList, true);
                // Offsetting by the list height less the footer puts the first new row's top just
                // above the footer, so the view does not jump back to the top.
                int newTopPosition = mListView.getHeight() - mRefreshableView.getFooterSize();
                // 跳到新位置去
                mListView.setSelectionFromTop(topPosition, newTopPosition);
            }
            // Same divider rule as elsewhere: 0 dp for at most one row, 15 dp otherwise.
            if (mAdapter.getCount() <= 1) {
                mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 0));
            } else {
                mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 15));
            }

            showContent(BaseCtrlActivity.BackGroundType.CONTENT);
        }
    }

    public static RecommendSubscribeFragment newInstance() {
        RecommendSubscribeFragment fragment = new RecommendSubscribeFragment();
        return fragment;
    }

    public RecommendSubscribeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // The night flag is read once per view creation; initView and updateDayAndNight both
        // depend on it.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mRootView = inflater.inflate(R.layout.fragment_news, container, false);
        new_list_layout = (FrameLayout) mRootView.findViewById(R.id.new_list_layout);
        // Must run before updateDayAndNight, which uses the refresh view that initView looks up.
        initView(mRootView);
        updateDayAndNight();
        return mRootView;
    }

    /**
     * In night mode the list background is set too; day mode changes only the outer layout.
     */
    public void updateDayAndNight() {
        if (isNight) {
            new_list_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);

        } else {
            new_list_layout.setBackgroundResource(R.color.coclor_f8f8f8);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // 初始化基类控件
        super.initView(rootView);
        // On a load error the background is reset and the first page is requested again.
        setOnLoadDataErrorListener(new BaseCtrlFragment.OnLoadDataErrorListener() {

            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }
        });

        // 刷新控件
        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        // BOTH enables pull-down refresh and pull-up load-more on the same view.
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置上拉文字
        ILoadingLayout layoutProxy = mRefreshableView.getLoadingLayoutProxy(false, true);
        // Only the end (footer) loading layout gets this label; the header keeps its own.
        layoutProxy.setPullLabel("上拉刷新...");

        // 列表对象
        mListView = mRefreshableView.getRefreshableView();
        // Divider drawable follows the night flag; its height is set separately below.
        if (isNight) {

            mListView.setDivider(getResources().getDrawable(R.drawable.item_recommend_subscribe_seperator_night));
        } else {

            mListView.setDivider(getResources().getDrawable(R.drawable.item_recommend_subscribe_seperator));
        }
        // 适配器对象
        mAdapter = new RecommendSubscribeAdapter(getActivity(), mOnChildItemClickListener);
        // The adapter is created empty here and filled only by handleRecommendChannel.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);

        if (mAdapter.getCount() <= 1) {
            mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 0));

        } else {
            mListView.setDividerHeight(DensityUtils.dp2px(AppContext.getInstance(), 15));

        }

        // The ListView shows this view instead of rows while the adapter is empty.
        View empView = View.inflate(getContext(), R.layout.item_subscribe_null, null);
        ImageView empty_img = (ImageView) empView.findViewById(R.id.empty_img);
        if (isNight) {
            empView.setBackgroundResource(R.color.white_night);
            empty_img.setImageResource(R.drawable.icon_no_night_subscribe);
        }
        mListView.setEmptyView(empView);

        // 刷新监听器
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a manual pull-down records the start time used for the first-page delay.
                mRefreshStartTime = System.currentTimeMillis();
                MobclickAgent.onEvent(getActivity(), "news_list_new");
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MobclickAgent.onEvent(getActivity(), "news_list_old");
                // 上拉加载
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        // The clock header receives pull events from the refresh view and is keyed by TAG.
        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        mPtrClockHeader.setLastUpdateTime(TAG, -1);
        mRefreshableView.setPullListener(mPtrClockHeader);
        mPtrClockHeader.setChannelName(TAG);
        // Until this runs, mUser is null and every loadData call returns early.
        mUser = Config.getInstance().getUser(AppContext.getInstance());

    }


    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; then mUser is still null and loadData sends
        // nothing.
        if (isVisibleToUser) {
            loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        // Each resume asks for the first page again without updating mRefreshStartTime.
        loadData(Constant.ActionType.AUTO_PULL_DOWN_TO_REFRESH);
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
        // Detaches the root view from its parent when the fragment's view is torn down.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LeakCanary's watcher is handed this fragment so it can report it if it is not garbage
        // collected after destruction.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child fragment manager field to null through
            // reflection.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is turned into an unchecked exception, so onDetach
            // fails instead of continuing quietly.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 加载推荐订阅数据
     *
     * @param type
     */
    private void loadData(Constant.ActionType type) {
        // With no user id nothing can be requested, so the call is silently dropped.
        if (null == mUser || null == mUser.getUserId()) {
            return;
        }

        GetRecommendUserChannelService service = null;
        switch (type) {
            case AUTO_PULL_DOWN_TO_REFRESH:
            case PULL_DOWN_TO_REFRESH:
                mPageNo = 1;
                break;
            case PULL_UP_TO_LOAD_MORE:
                // Load-more on an empty list only stops the footer spinner.
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    mRefreshableView.onRefreshComplete();
                    return;
                }
                // The page advances before the request is sent and is rolled back on failure.
                mPageNo = mPageNo + 1;
                break;
            default:
                // ACTION_NONE and any other type send no request.
                return;
        }
        // The request always carries the page number just set, so replies are read against that
        // same mPageNo.
        service = new GetRecommendUserChannelService(Integer.valueOf(mUser.getUserId()), mPageNo);
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

}
