/*
 * Shows a grid of radio items for the configured area code and opens a detail screen when an item
 * is tapped. Data arrives through BaseCtrlFragment's remote interface: loadData registers
 * mRemoteCallback and invokes QueryRadioListService, and the callback routes successful replies to
 * handleRefresh. handleRefresh replaces the whole grid each time. A pull-down refresh is held open
 * for at least one second after the pull starts. Off Wi-Fi, tapping an item first asks for
 * confirmation through a dialog unless the AppContext radio flag is already set.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.RadioDetailActivity;
import com.melrario.news.adapter.RadioBroadcastAdapter;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.QueryRadioListService;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.news.widget.dialog.DataNotificationDialog;
import com.melrario.zhly.R;

import java.util.List;

public class RadioFragment extends BaseCtrlFragment {
    /**
     * Used both as the log tag and as the key under which the clock header stores its last-update
     * time.
     */
    private static final String TAG = "VideoFragment";
    private View mRootView;

    private PullToRefreshGridView mRefreshableView;
    private GridView mGridView;
    private PtrClockHeader mPtrClockHeader;                 //顶部刷新效果
    private RadioBroadcastAdapter mAdapter;
    private FrameLayout radio_frame;

    /**
     * Set only when the user pulls down. It stays -1 for the first load and for retries, so those
     * replies are never delayed.
     */
    private long mRefreshStartTime = -1;
    /**
     * Any failed reply ends the pull animation and switches to the error background, which the
     * retry listener set in initView clears when the screen is tapped.
     */
    private BaseCtrlFragment.RemoteCallback mRemoteCallback = new BaseCtrlFragment.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
            if (!mInterfaceBase.isOperationSuccess()) {
                mRefreshableView.onRefreshComplete();
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
                return;
            }
            switch (cmd) {
                case 4131: {
                    final QueryRadioListService service = (QueryRadioListService) mInterfaceBase;

                    // Keeps the pull animation visible for at least 1000 ms after the pull
                    // started. For example, a pull at t=0 answered at t=300 gives delayTime = 300
                    // - 0 - 1000 = -700, so handleRefresh runs 700 ms later. With
                    // mRefreshStartTime at -1, the value is large and positive, so the update is
                    // immediate.
                    long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                    if (delayTime < 0) {
                        delayTime = -delayTime;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleRefresh(service);
                            }
                        }, delayTime);
                        return;
                    }
                    handleRefresh(service);
                    break;
                }
            }

        }
    };

    /**
     * Ends the refresh, stamps the header and the pull label with the current time, then replaces
     * the grid contents with the new list.
     */
    private void handleRefresh(QueryRadioListService service) {
        mRefreshableView.onRefreshComplete();

        if (!service.isOperationSuccess()) {
            L.e("query radio list failed.");
            return;
        }

        mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());
        mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                DateTimeUtils.getRefreshTime());
        List<ContentDigestVo> digestList = service.getDigestList();
        // Clearing before appending makes every load a full replacement, so a pull-up shows the
        // same list again instead of adding to it.
        mAdapter.clear();
        mAdapter.appendList(digestList, true);
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
    }

    private boolean isNight= false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        isNight= (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // The root view is built once and reused, so initView and the first load run only once per
        // fragment instance, even when the view is requested again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_radio, container, false);
            initView(mRootView);

            radio_frame= (FrameLayout) mRootView.findViewById(R.id.radio_frame);

            initData();
            updateDayAndNight();
        }
        return mRootView;
    }

    /**
     * Sets both the night and the day backgrounds, so onResume can switch the theme in either
     * direction.
     */
    public void updateDayAndNight(){

        if (isNight){
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white_night); //主背景
            radio_frame.setBackgroundResource(R.drawable.bg_fragment_news_night);
        }else {
            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.white); //主背景
            radio_frame.setBackgroundResource(R.color.news_digest_background_color);
        }
    }

    protected void initData() {
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Both actions send the same query for the stored area code; the action type does not change
     * the request.
     */
    private void loadData(Constant.ActionType type) {
        String areaCode = Config.getInstance().getAreaCode(AppContext.getInstance());
        setOnRemoteCallBack(mRemoteCallback);
        QueryRadioListService service = new QueryRadioListService(areaCode);
        invokeRemoteInterface(service);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // 点击屏幕重试

        setOnLoadDataErrorListener(new BaseCtrlFragment.OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                initData();
            }
        });

        mRefreshableView = (PullToRefreshGridView) rootView.findViewById(R.id.refreshable_view);
        // Only pull-down from the top triggers a refresh in this mode.
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");

        mGridView = mRefreshableView.getRefreshableView();

        // Each grid row is one third of the screen height left after the status bar and two
        // title-bar heights. For example, a 1920 screen with a 75 status bar and a 144 title bar
        // gives h = 288, then (1920 - 75 - 288) / 3 = 519.
        int h = (int) getResources().getDimension(R.dimen.title_bar_height) * 2;
        int clientHeight = ScreenUtils.getScreenHeight(getActivity()) -
                ScreenUtils.getStatusHeight(getActivity()) - h;

        clientHeight = clientHeight / 3;
        mAdapter = new RadioBroadcastAdapter(getActivity());
        mAdapter.setItemHeight(clientHeight);
        mRefreshableView.setAdapter(mAdapter);

        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mRefreshStartTime = System.currentTimeMillis();
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });

        mGridView.setOnItemClickListener(new ItemClickListener());

        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // -1 marks that no update has been recorded yet under this key.
        mPtrClockHeader.setLastUpdateTime(TAG, -1);
        // The clock header receives the pull events so it can animate its own refresh display.
        mRefreshableView.setPullListener(mPtrClockHeader);
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);

    }



    /**
     * Asks before using mobile data. Either button sets the AppContext radio flag, and only the
     * positive button goes on to open the item.
     */
    public void ShowDialog(final long id) {
        DataNotificationDialog.Builder builder = new DataNotificationDialog.Builder(getActivity());
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no sets the flag to false, so the next off-Wi-Fi tap shows the dialog
                // again.
                AppContext.getInstance().setRadio(false);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Once accepted, the flag makes later off-Wi-Fi taps open items directly, without
                // the dialog.
                AppContext.getInstance().setRadio(true);
                dialog.dismiss();
                if (id >= 0) {
                    Activity act = getActivity();
                    if (act == null || act.isFinishing())
                        return;
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_detail", digest);
                    IntentSelector.openActivity(getActivity(), RadioDetailActivity.class, bundle, 0, 2);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("VideoFragment mPlayBoard.onResume");
        // Re-reads the night flag on every resume, so a theme change made elsewhere is applied
        // without rebuilding the view.
        mAdapter.notifyDataSetChanged();
        isNight  = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
        updateDayAndNight();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only when off Wi-Fi with the radio flag unset: no connection at all shows a toast,
            // while a mobile connection shows the confirmation dialog. Either way the tap ends
            // here.
            if (!NetUtils.isWifi(getActivity()) && !AppContext.getInstance().getRadio()) {
                if (!NetUtils.isConnected(getActivity())) {
                    T.show(getActivity(), "网络异常，请检查网络设置", 1);
                } else {
                    ShowDialog(id);
                }
                return;
            }
            // As with the list in the search fragment, id indexes the adapter and negative ids
            // from non-item rows are skipped.
            if (id >= 0) {
                Activity act = getActivity();
                if (act == null || act.isFinishing())
                    return;
                ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                Bundle bundle = new Bundle();
                bundle.putSerializable("news_detail", digest);
                IntentSelector.openActivity(getActivity(), RadioDetailActivity.class, bundle, 0, 2);
            }
        }
    }
}
