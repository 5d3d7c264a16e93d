/*
 * Builds and drives one pull-to-refresh list of voice items for a list type such as "listbytj",
 * "listbyall" or "listbyarea", and hands its root view to the caller through getRootView. loadData
 * starts a VoiceGetListService with a page size of 10 on a new thread. The service reports back
 * through mHandler, and handleVoiceList either replaces the list with page 1 or appends a later
 * page. The page counter mCurrentIdx and the one-request-at-a-time flag LOADING_MORE_INDEX are
 * shared by the pull listeners, the scroll detector, the area-switch receiver and the result
 * handler. The owner must call UnregisterReceiver to release the EventBus registration and, for
 * the area list, the broadcast receiver.
 */
package com.melrario.news.support.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.VoiceDetailActivity;
import com.melrario.news.activity.VoicePublish2Activity;
import com.melrario.news.adapter.VoiceListAdapter;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.net.api.VoiceGetListService;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VoiceListHelper {

    private static final String TAG = "VoiceListHelper";

    private Activity mActivity;
    private String mType;

    private View mRootView;
    private View mDefaultBackground;
    private View mDefaultBackgroundError;
    private ImageView mDefaultBackroundImage;
    private ImageView mDefaultBackroundErrorImage;
    private View mContentLayout;
    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private VoiceListAdapter mAdapter;

    private AreaSwitchReceiver mReceiver;

    /**
     * 当前刷新的索引列表
     */
    private int mCurrentIdx = 0;
    /**
     * 当前地域编码
     */
    private String mAreaCode = null;

    private String mCurrentOperator = "none";
    /**
     * True when a scroll-triggered next-page load may start; the scroll listener sets it to false
     * before loading, and it is set back to true only when a later page comes back or a request
     * fails.
     */
    private boolean LOADING_MORE_INDEX = true;
    private FrameLayout voice_list_layout;

    public boolean isNight;
    private PtrClockHeader mPtrClockHeader;

    /**
     * Time in milliseconds when the user last pulled down. It stays at -1 until the first pull,
     * which turns off the minimum-display delay in mHandler for the initial load.
     */
    private long mRefreshStartTime = -1;

    public VoiceListHelper(Activity activity, String type) {
        mActivity = activity;
        mType = type;
        // Read before init because init already picks the night backgrounds for the publish and
        // area buttons.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        EventBus.getDefault().register(this);
        // mHandler is a field initializer, so it already exists when init calls loadData. init
        // must run before updateDayAndNight, which needs the views that init inflates.
        init();
        updateDayAndNight();
    }

    /**
     * Bound to the looper of the thread that constructs the helper, so handleVoiceList runs there
     * even though the service runs on its own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message what 4103 carries the finished VoiceGetListService in obj.
                case 4103: {
                    final VoiceGetListService service = (VoiceGetListService) msg.obj;
                    //如果是刷新操作，显示头部刷新控件至少1秒钟。
                    if (1 == mCurrentIdx) {
                        long current_time = System.currentTimeMillis();
                        // Example: pull at t=1000 and result at t=1400 gives 1400-1000-1000 =
                        // -600, so the result is posted 600 ms later. With mRefreshStartTime still
                        // -1, the value is large and positive and the result is handled at once.
                        long delayTime = current_time - mRefreshStartTime - 1 * 1000;
                        if (delayTime < 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleVoiceList(service);
                                }
                            }, -delayTime);
                            break;
                        }
                    }
                    handleVoiceList(service);
                    break;
                }
            }
        }
    };

    /**
     * 处理获取的Voice列表信息
     *
     * @param service
     */
    private void handleVoiceList(VoiceGetListService service) {
        // Closes the header or footer spinner before anything else, so a failed or non-OK response
        // does not leave it spinning.
        mRefreshableView.onRefreshComplete();
        // Switches from the loading or error background to the list on every response, including
        // failures.
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
        if (service.isOperationSuccess()) {
            AppHushengList result = service.getResult();
            if (Constant.STATUS_OK != result.getStatus()) {
                L.e(TAG, "获取呼声列表失败，返回状态值异常");
                restoreLoadMore();
            } else {
                List<MelrarioHushengList> voiceList = result.getHsl();
                // The page index comes from the response, not from mCurrentIdx, so a stale reply
                // still lands as the page it claims to be.
                int currentIdx = result.getPageindex();
                if (1 == currentIdx) {
                    mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
                    // Same key as the one set in init, so the clock header keeps a separate
                    // last-update time for each list type and area code.
                    mPtrClockHeader.setLastUpdateTime("voice:" + mType + "areaCode:" + mAreaCode, System.currentTimeMillis());
                    // Page 1 replaces the whole list. This is the path for pull-down, the first
                    // load and an area switch.
                    mAdapter.clear();
                    mAdapter.appendList(voiceList, false);
                } else {
                    // 处理append
                    if (null == voiceList || voiceList.isEmpty()) {
                        // An empty later page shows a toast and re-opens loading so the user can
                        // try again by scrolling.
                        T.showShort(AppContext.getInstance(), mActivity.getString(R.string.no_more_news), 2);
                        LOADING_MORE_INDEX = true;
                    } else {
                        int currentPosition = mAdapter.getCount() + mListView.getHeaderViewsCount();
                        mAdapter.appendList(voiceList, true);

                        View childView = mListView.getChildAt(0);
                        int bottomOffset = 0;
                        if (null != childView) {
                            bottomOffset = mListView.getHeight() - (childView.getHeight() / 2);
                        }

                        // 加载完成重置记录值
                        LOADING_MORE_INDEX = true;
                    }
                }
                // 恢复当前从新加载的索引
                mCurrentIdx = currentIdx;
            }
        } else {
            restoreLoadMore();
        }
    }

    /**
     * Undoes the increment made by loadData for a failed next page. For example, at page 2 a
     * scroll asks for page 3 and a failure puts the counter back to 2. Page 1 is never
     * decremented.
     */
    private void restoreLoadMore() {
        if (mCurrentIdx > 1) {
            --mCurrentIdx;
        }
        LOADING_MORE_INDEX = true;
    }

    /**
     * EventBus delivers String events here on the main thread. An event equal to mType asks this
     * list to re-check whether the back-to-top button should show.
     */
    public void onEventMainThread(String str) {
        if (str.equals("isReadNotifyDataSetChanged") && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (str.equals("back_top")) {
            smoothToTop();
        }
        if (str.equals(mType)) {
            isShowView();
        }
    }

    public void smoothToTop() {
        if (mListView != null) {
            // Jumps to row 4 first, so the smooth scroll runs over at most four rows instead of
            // the whole list.
            mListView.setSelection(4);
            // 将此条目移动至顶部
            mListView.smoothScrollToPosition(0);
            EventBus.getDefault().post("gone_button");
        }
    }

    public void isShowView() {
        int posIndex = mListView.getFirstVisiblePosition();
        // The button shows once the first visible row is index 5 or beyond, and hides below that.
        // The scroll listener in init uses the same threshold.
        if (posIndex >= 5) {
            EventBus.getDefault().post("show_button");
        } else if (posIndex < 5) {
            EventBus.getDefault().post("gone_button");
        }
    }

    /**
     * In night mode the outer layout gets a drawable, while in day mode it gets a plain color.
     */
    public void updateDayAndNight() {
        if (isNight) {
            mDefaultBackground.setBackgroundResource(R.color.news_detail_background_color_night);
            mDefaultBackgroundError.setBackgroundResource(R.color.news_detail_background_color_night);
            mListView.setBackgroundResource(R.color.news_digest_background_color_night);
            voice_list_layout.setBackgroundResource(R.drawable.bg_fragment_news_night);
            mDefaultBackroundImage.setImageResource(R.drawable.text_logo_night);
            mDefaultBackroundErrorImage.setImageResource(R.drawable.reload_night);
        } else {
            mDefaultBackground.setBackgroundResource(R.color.news_detail_background_color);
            mDefaultBackgroundError.setBackgroundResource(R.color.news_detail_background_color);
            mListView.setBackgroundResource(R.color.news_digest_background_color);
            voice_list_layout.setBackgroundResource(R.color.news_digest_background_color);
            mDefaultBackroundImage.setImageResource(R.drawable.text_logo);
            mDefaultBackroundErrorImage.setImageResource(R.drawable.reload);
        }
    }

    private void init() {
        // inflate view
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_voice_pager_item, null);
        mDefaultBackground = mRootView.findViewById(R.id.default_background);
        mDefaultBackgroundError = mRootView.findViewById(R.id.default_background_error);
        mDefaultBackroundImage = (ImageView) mRootView.findViewById(R.id.default_background_image);
        mDefaultBackroundErrorImage = (ImageView) mRootView.findViewById(R.id.default_background_image_error);
        mContentLayout = mRootView.findViewById(R.id.content_layout);

        View publishVoice = mRootView.findViewById(R.id.voice_publish);
        View areaSwitch = mRootView.findViewById(R.id.voice_area_switch);
        if (isNight) {
            areaSwitch.setBackgroundResource(R.drawable.bg_voice_edit_night);
            publishVoice.setBackgroundResource(R.drawable.bg_voice_edit_pub_night);
        }
        // Types outside these three keep whatever visibility the layout file gives both buttons.
        if ("listbytj".equals(mType) || "listbyall".equals(mType)) {
            areaSwitch.setVisibility(View.GONE);
            publishVoice.setVisibility(View.VISIBLE);
        } else if ("listbyarea".equals(mType)) {
            areaSwitch.setVisibility(View.VISIBLE);
            publishVoice.setVisibility(View.VISIBLE);
        }

        publishVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag comes from shared preferences. When it is true but Config has no
                // user with an id, a retry toast is shown instead of opening the publish screen.
                boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
                if (!status) {
                    Bundle bundle = new Bundle();
                    /*未登录，点击跳转到登录界面*/
                    IntentSelector.openActivity(mActivity, UserLoginActivity.class, bundle, 0, 2);
                } else {
                    User user = Config.getInstance().getUser(AppContext.getInstance());
                    if (user != null && user.getUserId() != null) {
                        MobclickAgent.onEvent(mActivity, "voice_submit");
                        IntentSelector.openActivity(mActivity, VoicePublish2Activity.class, null,
                                0, 2);
                    } else {
                        T.showShort(AppContext.getInstance(), AppContext.getInstance().getString(R.string.retry_tip), 2);
                    }
                }
            }
        });

        areaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("news_detail", "voice_choice");
                if (mActivity != null) {
                    // Opens the area picker with request code 258 and a bundle that marks the
                    // request as coming from the voice list.
                    IntentSelector.openActivity(mActivity, AreaSubscribeActivity.class, bundle,
                            258, 2);
                    MobclickAgent.onEvent(mActivity, "voice_area");
                }
            }
        });
        mRefreshableView = (PullToRefreshListView) mRootView.findViewById(R.id.refreshable_view);
        voice_list_layout = (FrameLayout) mRootView.findViewById(R.id.voice_list_layout);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
        // alongside the scroll-triggered load below.
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        mAdapter = new VoiceListAdapter(mActivity);
        mRefreshableView.setAdapter(mAdapter);
        //得到listview
        mListView = mRefreshableView.getRefreshableView();

        // The anonymous subclass turns scroll direction into EventBus strings for the back-to-top
        // button and starts the next page near the end of the list.
        mListView.setOnScrollListener(new AbsListViewScrollDetector() {
            int firstPosition;//第一个位置
            int lastIndex;

            {
                // An instance initializer, so getTopItemScrollY can read child offsets. Without a
                // list it always returns 0.
                setListView(mListView);
            }

            @Override
            void onScrollUp() {
                //获取第一个位置
                firstPosition = mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("voiceup");
                if ((firstPosition) >= 5) {
                    EventBus.getDefault().post("show_button");
                }
                //最后一条数据位置
                lastIndex = mListView.getAdapter().getCount() > 14 ? mListView.getAdapter().getCount() - 4 : mListView.getAdapter().getCount() - 1;
                // LOADING_MORE_INDEX lets only one next-page request run at a time. It is set back
                // to true when a later page comes back, either empty or appended, and when a
                // request fails or returns a non-OK status.
                if (mListView.getLastVisiblePosition() == lastIndex && LOADING_MORE_INDEX) {
                    // 设置记录更新最后索引的flag
                    LOADING_MORE_INDEX = false;
                    // 加载更多
                    mCurrentOperator = "old";
                    loadData(mCurrentOperator);
                }
            }

            @Override
            void onScrollDown() {
                firstPosition = mListView.getFirstVisiblePosition();
                EventBus.getDefault().post("voicedown");
                if ((firstPosition) < 5) {
                    EventBus.getDefault().post("gone_button");
                }
            }
        });

        //点击事件
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats id as an index into mAdapter. Negative ids, which the list gives
                // to header and footer rows, are skipped.
                if (id >= 0) {
                    MelrarioHushengList digest = (MelrarioHushengList) mAdapter.getItem((int) id);
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", digest.getId());
                    if (mActivity != null) {
                        IntentSelector.openActivity(mActivity, VoiceDetailActivity.class, bundle,
                                0, 2);
                        // Marks the item as read in the VoicesRead preferences, keyed by the item
                        // id.
                        AppContext.VoicesRead.edit().putBoolean(String.valueOf(digest.getId()), true).commit();
                    }
                }
            }
        });

        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Recorded so mHandler can keep the refresh header visible for at least one
                // second.
                mRefreshStartTime = System.currentTimeMillis();
                mCurrentOperator = "new";
                loadData(mCurrentOperator);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentOperator = "old";
                loadData(mCurrentOperator);
            }
        });


        // Must run before the header key is built below, so that the key contains the stored area
        // code.
        getLocalAreaCode();

        mPtrClockHeader = (PtrClockHeader) mRootView.findViewById(R.id.ptr_clock_header);
        mPtrClockHeader.setLastUpdateTime("voice:" + mType + "areaCode:" + mAreaCode, -1);
        mRefreshableView.setPullListener(mPtrClockHeader);


        initReceiver();

        // First load of page 1. mRefreshStartTime is still -1 here, so no minimum delay is
        // applied.
        loadData("new");

    }

    /*注册地区切换广播*/
    private void initReceiver() {
        // A receiver is registered only for the area list, so UnregisterReceiver releases no
        // receiver for the other types.
        if ("listbyarea".equals(mType)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.melrario.zhly.voiceAreaSwitchBroadcast");
            filter.setPriority(Integer.MAX_VALUE);
            mReceiver = new AreaSwitchReceiver();
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 数据请求启动方法
     *
     * @param operator
     */
    private void loadData(String operator) {
        // Re-reads the area code on every request, so a change saved in the config table is picked
        // up without an area broadcast.
        getLocalAreaCode();
        if ("new".equals(operator)) {// 下拉刷新
            // A refresh always restarts at page 1, and any other operator moves to the next page.
            // For example, page 2 becomes a request for page 3.
            mCurrentIdx = 1;
        } else {
            ++mCurrentIdx;
        }
        // For types other than "listbyarea", mAreaCode stays null and is passed to the service as
        // null.
        VoiceGetListService service = new VoiceGetListService(mType, 10, mCurrentIdx, mAreaCode);
        service.setHandler(mHandler);
        new Thread(service).start();
    }

    /**
     * 获取本地的location配置
     */
    private void getLocalAreaCode() {
        // The area code lives in the config table under "voice_code". An empty or null value falls
        // back to the fixed default code.
        if ("listbyarea".equals(mType)) {
            SysConfig cfg = SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getConfigByCode("voice_code");
            mAreaCode = cfg.getCfgValue();
            if (null == mAreaCode || TextUtils.isEmpty(mAreaCode)) {
                L.e(TAG, "本地呼声地域信息为空");
                mAreaCode = "1018001001";
            }
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Each visibility is decided by the switch. DEFAULT shows the loading background,
     * DEFAULT_ERROR shows the reload background, and CONTENT shows the list.
     */
    protected void showContent(BaseCtrlActivity.BackGroundType type) {
        int defaultType = -1;
        int defaultErrorType = -1;
        int contentType = -1;
        switch (type) {
            case DEFAULT:
                defaultType = View.VISIBLE;
                defaultErrorType = View.GONE;
                contentType = View.GONE;
                break;
            case DEFAULT_ERROR:
                defaultType = View.GONE;
                defaultErrorType = View.VISIBLE;
                contentType = View.GONE;
                break;
            case CONTENT:
                defaultType = View.GONE;
                defaultErrorType = View.GONE;
                contentType = View.VISIBLE;
                break;
            default:
                break;
        }

        mDefaultBackground.setVisibility(defaultType);
        mDefaultBackgroundError.setVisibility(defaultErrorType);
        mContentLayout.setVisibility(contentType);
    }

    /**
     * Balances the registrations made in the constructor and initReceiver. mReceiver stays null
     * unless the type is "listbyarea".
     */
    public void UnregisterReceiver() {
        if (mActivity != null && mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Works out scroll direction from onScroll alone. It compares the first visible row index and,
     * while that row is unchanged, the pixel top of the first child.
     */
    abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
        private int mLastScrollY;
        private int mPreviousFirstVisibleItem;
        private AbsListView mListView;
        /**
         * Stays at zero until setScrollThreshold is called, so any one-pixel change in the top
         * child's offset then counts as a scroll.
         */
        private int mScrollThreshold;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 如果列表中没有条目就直接结束
            if (totalItemCount == 0) {
                return;
            }

            // 第一个可见条目所在行是否发生变化
            if (isSameRow(firstVisibleItem)) {
                // 如果没变化就正常进行处理
                int newScrollY = getTopItemScrollY();
                // Example: a top child moving from 0 to -12 while the row is unchanged gives a
                // delta of 12. Since the last value is greater, this is onScrollUp.
                boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (mLastScrollY > newScrollY) {
                        onScrollUp();
                    } else {
                        onScrollDown();
                    }
                }
                // 记录上一次ListView滚动位置
                mLastScrollY = newScrollY;
            } else {
                // 如果可见条目所在行发生变化直接处理
                if (firstVisibleItem > mPreviousFirstVisibleItem) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
                // 重置并记录最新的ListView滚动参数
                mLastScrollY = getTopItemScrollY();
                mPreviousFirstVisibleItem = firstVisibleItem;
            }
        }

        /**
         * 设置滚动阈值
         *
         * @param scrollThreshold
         */
        public void setScrollThreshold(int scrollThreshold) {
            mScrollThreshold = scrollThreshold;
        }

        /**
         * 用于外挂ListView对象
         *
         * @param listView
         */
        public void setListView(AbsListView listView) {
            mListView = listView;
        }

        abstract void onScrollUp();

        abstract void onScrollDown();

        /**
         * 判断两个视图索引是否一致的方法
         *
         * @param firstVisibleItem
         * @return
         */
        private boolean isSameRow(int firstVisibleItem) {
            return firstVisibleItem == mPreviousFirstVisibleItem;
        }

        /**
         * 获取ListView顶部条目的滚动位置
         *
         * @return
         */
        private int getTopItemScrollY() {
            // Returns 0 when no list is attached or the list has no laid-out children yet.
            if (mListView == null || mListView.getChildAt(0) == null) {
                return 0;
            }

            View topChild = mListView.getChildAt(0);
            return topChild.getTop();
        }
    }

    /**
     * 切换地域广播接收类
     */
    private class AreaSwitchReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for the area-switch action. It is registered only for the area
         * list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 清空所有本地缓存数据
                mAdapter.clear();
                // 当前索引置零
                mCurrentIdx = 0;
                // 显示正在加载页面
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                // 进行新的区域呼声获取
                loadData("new");
            } catch (Exception e) {
                // Any exception here is printed and dropped, so a failed reload leaves the list
                // cleared.
                e.printStackTrace();
            }
        }
    }
}
