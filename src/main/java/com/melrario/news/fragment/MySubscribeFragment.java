/*
 * Shows the user's subscribed columns in a list and lets the user subscribe, unsubscribe or open a
 * column's detail page. loadData, the click listener and the rest all register mRemoteCallback and
 * then call invokeRemoteInterface; the reply comes back through that callback, which picks a
 * handler by command code. Before a subscribe or unsubscribe request is sent, the tapped row's
 * adapter position is stored in mCurrentAddPosition or mCurrentDeletePosition. The matching
 * handler reads that row, updates it, the adapter and the local subscription store, then resets
 * the position to -1. The list is reloaded on resume, when the page becomes visible to the user,
 * and when the user retries after a load error.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.ColumnDetailActivity;
import com.melrario.news.adapter.MySubscribeAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.DeleteSpecialColumnService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.net.api.SpecialColumnGetListService;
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
 * 订阅界面
 */
public class MySubscribeFragment extends BaseCtrlFragment {

    private static final String TAG = "MySubscribeFragment";

    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private MySubscribeAdapter mAdapter;
    private View mRootView;
    private User mUser;
    private boolean isNight;

    private PtrClockHeader mPtrClockHeader;

    /**
     * Set to -1 when no subscribe request is pending, and otherwise to the adapter position of the
     * row waiting for the insert reply; while it is set, further subscribe taps send nothing.
     */
    private int mCurrentAddPosition = -1;
    /**
     * Same rule as mCurrentAddPosition, for the row waiting for an unsubscribe reply.
     */
    private int mCurrentDeletePosition = -1;

    /**
     * Each case casts the reply to the service type its handler expects, so a code must come from
     * the request that handler was written for; replies with any other code are ignored.
     */
    BaseCtrlFragment.RemoteCallback mRemoteCallback = new BaseCtrlFragment.RemoteCallback() {

        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
            switch (cmd) {
                case 4100:
                    handleInsertSpecialColumn(interfaceBase);
                    break;

                case 4101:
                    handleDeleteSpecialColumn(interfaceBase);
                    break;

                case 4117:
                    handleSpecialColumn(interfaceBase);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 删除专栏
     *
     * @param interfaceBase
     */
    private void handleDeleteSpecialColumn(BaseRemoteInterface interfaceBase) {
        // The row is fetched before remove() so the removed item's channel id can still be used
        // for the local delete; mCurrentDeletePosition must have been set by the click listener
        // before the request went out.
        DeleteSpecialColumnService delete = (DeleteSpecialColumnService) interfaceBase;
        if (delete.isOperationSuccess()) {
            UserChannelVo column = mAdapter.getItem(mCurrentDeletePosition);
            column.setStatus(Constant.STATUS_NO.toString());
            mAdapter.remove(mCurrentDeletePosition);
            ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                    .deleteSubscribeColumns(column.getChannelId().toString());
            T.showShort(AppContext.getInstance(), "退订成功", 1);
        } else {
            T.showShort(AppContext.getInstance(), "退订失败", 0);
        }
        // Reset on both success and failure, so the next unsubscribe tap is accepted.
        mCurrentDeletePosition = -1;
    }

    /**
     * 订阅专栏
     *
     * @param interfaceBase
     */
    private void handleInsertSpecialColumn(BaseRemoteInterface interfaceBase) {
        InsertSpecialColumnService insert = (InsertSpecialColumnService) interfaceBase;
        if (insert.isOperationSuccess()) {
            UserChannelVo column = mAdapter.getItem(mCurrentAddPosition);
            // The row stays in the list and only its status changes, so notifyDataSetChanged is
            // enough to redraw it as subscribed.
            column.setStatus(Constant.STATUS_OK.toString());
            mAdapter.notifyDataSetChanged();
            /**保存到本地**/
            if (!ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                    .insertSubscribeColumns(column)) {
                L.e(TAG, "保存专栏到本地失败");
            }
            T.showShort(AppContext.getInstance(), "订阅成功", 1);
        } else {
            T.showShort(AppContext.getInstance(), "订阅失败", 0);
        }
        // Reset whatever the outcome, so that another subscribe tap can send a request.
        mCurrentAddPosition = -1;
    }

    /**
     * 专栏列表
     *
     * @param interfaceBase
     */
    private void handleSpecialColumn(BaseRemoteInterface interfaceBase) {
        // The reply can arrive after the host activity is finishing or gone; in that case no view
        // is touched.
        Activity parent = getActivity();
        if (parent != null && !parent.isFinishing()) {
            // The refresh indicator is stopped before the result is checked, so it ends on failure
            // as well.
            mRefreshableView.onRefreshComplete();
            if (!interfaceBase.isOperationSuccess()) {
                // The error background is what the OnLoadDataErrorListener set in initView
                // responds to by reloading.
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
            } else {
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                SpecialColumnGetListService service = (SpecialColumnGetListService) interfaceBase;
                List<UserChannelVo> columnList = service.getResult();
                // A null result keeps the rows already shown. An empty result clears the list.
                if (columnList != null) {
                    mAdapter.clear();
                    if (!columnList.isEmpty()) {
                        mAdapter.appendDataList(columnList, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * One listener is shared by every row's child views. It finds which visible row holds v by
     * comparing v with the child views of each visible row. For example, if positions 5 to 8 are
     * visible, child indices 0 to 3 are checked as adapter positions 5 to 8.
     */
    private View.OnClickListener mOnChildItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no user id, no request is sent and only the retry tip is shown.
            if (mUser != null && mUser.getUserId() != null) {
                for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition()
                        && mAdapter.getCount() > 0; i++) {
                    // ListView children are indexed from the first visible row, so adapter
                    // position i is child i minus the first visible position.
                    View itemRoot = mListView.getChildAt(i - mListView.getFirstVisiblePosition())
                            .findViewById(R.id.item_my_subscribe);
                    if (itemRoot == null) continue;
                    UserChannelVo channel = mAdapter.getItem(i);
                    View subscribe = itemRoot.findViewById(R.id.subscribe);
                    View bigClickView = itemRoot.findViewById(R.id.big_subscribe);
                    if (v == subscribe || v == bigClickView) {
                        UserChannel column = new UserChannel();
                        column.setChannelId(channel.getChannelId());
                        column.setChannelImg(channel.getChannelImg());
                        column.setChannelName(channel.getChannelName());
                        // The user id is stored as a string and parsed here; a non-numeric id
                        // makes Integer.valueOf throw NumberFormatException.
                        column.setUserId(Integer.valueOf(mUser.getUserId()));
                        // Only a status equal to STATUS_OK counts as subscribed, and a tap on it
                        // unsubscribes; a null or any other status leads to a subscribe request.
                        if (channel.getStatus() != null
                                && Constant.STATUS_OK.toString().equals(channel.getStatus())) {
                            /**退订**/
                            if (-1 != mCurrentDeletePosition) {
                                // While an earlier unsubscribe is still waiting for its reply, the
                                // tap ends the scan without sending anything.
                                break;
                            } else {
                                mCurrentDeletePosition = i;
                            }
                            setOnRemoteCallBack(mRemoteCallback);
                            invokeRemoteInterface(new DeleteSpecialColumnService(column));
                            MobclickAgent.onEvent(getActivity(), "subscribe_off");
                        } else {
                            /**订阅**/
                            if (-1 == mCurrentAddPosition) {
                                mCurrentAddPosition = i;
                                setOnRemoteCallBack(mRemoteCallback);
                                invokeRemoteInterface(new InsertSpecialColumnService(column));
                                MobclickAgent.onEvent(getActivity(), "subscribe_on");
                            }
                            // The scan stops here whether or not a subscribe request was sent.
                            break;
                        }
                    }
                    // A tap on the row's main area opens that column's detail page instead of
                    // changing its subscription.
                    View itemView = itemRoot.findViewById(R.id.my_subscribe_itemclik);
                    if (v == itemView) {
                        enterSpecialColumnActivity(mAdapter.getItem(i));
                    }
                }
            } else {
                T.showShort(getActivity(), getString(R.string.retry_tip), 2);
            }
        }
    };

    /**
     * 进入专栏详情
     *
     * @param reChannel
     */
    private void enterSpecialColumnActivity(UserChannelVo reChannel) {
        // If the list item's status is null, it is set to STATUS_NO on that item itself. Its
        // fields are then copied into a new object for the bundle, with the current user's id
        // added. The caller has already checked that mUser and its id are non-null.
        Bundle bundle = new Bundle();
        if (reChannel.getStatus() == null) {
            reChannel.setStatus(Constant.STATUS_NO.toString());
        }
        UserChannelVo channel = new UserChannelVo();
        channel.setChannelId(reChannel.getChannelId());
        channel.setStatus(reChannel.getStatus());
        channel.setChannelName(reChannel.getChannelName());
        channel.setChannelDesc(reChannel.getChannelDesc());
        channel.setChannelImg(reChannel.getChannelImg());
        channel.setUserId(Integer.valueOf(mUser.getUserId()));
        channel.setGroupId(reChannel.getGroupId());
        bundle.putSerializable("news_detail", channel);
        Activity parent = getActivity();
        // The detail page is opened only while the host activity is alive.
        if (parent != null && !parent.isFinishing()) {
            IntentSelector.openActivity(parent, ColumnDetailActivity.class, bundle, 0, 2);
        }
    }

    public static MySubscribeFragment newInstance() {
        MySubscribeFragment fragment = new MySubscribeFragment();
        return fragment;
    }

    public MySubscribeFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // The night flag is read once, when the view is created; a later change takes effect only
        // when the view is created again.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mRootView = inflater.inflate(R.layout.fragment_news, container, false);
        initView(mRootView);
        updateDayAndNight();
        return mRootView;
    }

    /**
     * Only switches to night colours; when isNight is false, the backgrounds stay as the layout
     * inflated them.
     */
    public void updateDayAndNight() {
        if (isNight) {
            mRefreshableView.setBackgroundResource(R.color.white_night);
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // On retry after a load error, the default background is shown first and then a fresh load
        // is requested.
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }
        });

        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        // With pulling disabled, the refresh listener below is not triggered by pull gestures.
        mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        mListView = mRefreshableView.getRefreshableView();
        mAdapter = new MySubscribeAdapter(getActivity(), mOnChildItemClickListener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);

        View empView = View.inflate(getContext(), R.layout.item_subscribe_null, null);
        ImageView empty_img = (ImageView) empView.findViewById(R.id.empty_img);
        if (isNight) {
            empView.setBackgroundResource(R.color.white_night);
            empty_img.setImageResource(R.drawable.icon_no_night_subscribe);
        }
        // The empty view appears whenever the adapter has no rows, for example after a successful
        // reply with an empty list; in night mode its background and image are swapped.
        mListView.setEmptyView(empView);
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MobclickAgent.onEvent(getActivity(), "news_list_new");
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MobclickAgent.onEvent(getActivity(), "news_list_old");
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        mPtrClockHeader.setLastUpdateTime(TAG, -1L);
        mRefreshableView.setPullListener(mPtrClockHeader);
        mPtrClockHeader.setChannelName(TAG);

        // mUser is assigned only here, so loadData and the click listener see the user who was
        // stored when the view was built.
        mUser = Config.getInstance().getUser(AppContext.getInstance());
    }

    private void loadData(Constant.ActionType type) {
        // A request goes out only when a user id exists and the stored login_status flag is true;
        // otherwise the call does nothing.
        if (mUser != null && mUser.getUserId() != null) {
            boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
            if (status) {
                setOnRemoteCallBack(mRemoteCallback);
                SpecialColumnGetListService service = new SpecialColumnGetListService(Integer.valueOf(mUser.getUserId()));
                invokeRemoteInterface(service);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs in addition to the load in onResume, so a page that is both resumed and shown
        // can request the list twice.
        if (isVisibleToUser) {
            loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
        }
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
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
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
        // Detaches the root view from its container if it is still attached.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registers this fragment with the leak watcher once it is destroyed.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 mChildFragmentManager
        try {
            // If the field is missing or cannot be set, the exception is rethrown unchecked, so
            // detaching then crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
