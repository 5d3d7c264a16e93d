/*
 * Shows one tab's paged list of voice items, using the type string from its arguments or its saved
 * state. loadData works out the page index, starts a VoiceGetListService on a new thread for ten
 * items, and the service reports back through mHandler. handleVoiceList replaces the adapter's
 * contents when the server returns page 1 and appends otherwise, and it records that page in
 * mCurrentIdx so the next pull-up asks for the following one. For the "listbyarea" type the area
 * code is read from system config before each request, and a broadcast receiver, registered only
 * while the fragment is resumed, reloads page 1 when the area changes.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.VoiceDetailActivity;
import com.melrario.news.adapter.VoiceListAdapter;
import com.melrario.news.bean.SysConfig;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.SysConfigManager;
import com.melrario.news.net.api.VoiceGetListService;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 呼声tab分栏页
 */
public class VoiceTabFragment extends BaseCtrlFragment {

    /**
     * Used both as the argument key in newInstance and as the saved-state key, so either source
     * yields the same type.
     */
    public static final String KEY_VOICE_TYPE = "voice_type";
    private static final String TAG = "VoiceTabFragment";

    private List<MelrarioHushengList> mVoiceList = new ArrayList<>();
    private VoiceListAdapter mAdapter;

    /**
     * Last page index the server confirmed; 0 means no page is loaded yet, and a pull-up asks for
     * this value plus one.
     */
    private int mCurrentIdx = 0;
    private String mType;

    private View mRootView;

    private PullToRefreshListView mRefreshableView;
    /**
     * Set only for the "listbyarea" type; for other types it stays null and is sent as null with
     * each request.
     */
    private String mAreaCode=null;
    private String mCurrentOperator="none";
    private LinearLayout voice_area_switch;
    private LinearLayout voice_publish;
    private boolean isNight;
    private AreaSwitchReceiver mReceiver;
    /**
     * The layout's own backgrounds, captured before any night-mode override, so day mode can
     * restore them later.
     */
    private Drawable mAreaSwitchDayBg;
    private Drawable mPublishDayBg;


    private PtrClockHeader mPtrClockHeader;

    public static VoiceTabFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VOICE_TYPE,type);
        VoiceTabFragment fragment = new VoiceTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * where service results are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Activity parent = getActivity();
            // Drops results that arrive after the hosting activity is gone or finishing.
            if (parent == null || parent.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Only message 4103 is handled, and its obj must be the VoiceGetListService that
                // ran; other what values are ignored.
                case 4103:
                    VoiceGetListService service = (VoiceGetListService) msg.obj;
                    if (service.isOperationSuccess()) {
                        handleVoiceList(service.getResult());
                    } else {
                        L.i(TAG, "刷新呼声列表失败，类型：" + mType);
                    }
                    // Runs on success and failure alike, so the pull indicator always stops and
                    // the content view is shown.
                    mRefreshableView.onRefreshComplete();

                    showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                    break;

            }
        }
    };


    private void handleVoiceList(AppHushengList result) {
        // A non-OK status leaves the list and mCurrentIdx as they were, so a later pull-up asks
        // for the same next page again.
        if (Constant.STATUS_OK != result.getStatus()) {
            L.e(TAG, "获取呼声列表失败，返回状态值异常");
        } else {
            List<MelrarioHushengList> voiceList = result.getHsl();
            int currentIdx = result.getPageindex();
            // The server's page index decides between replacing and appending. Pulling down
            // returns page 1, which clears the adapter; pulling up after page 3 returns page 4,
            // which is appended, and mCurrentIdx becomes 4.
            if (1 == currentIdx) {
                mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        DateTimeUtils.getRefreshTime());
                mAdapter.clear();
                mAdapter.appendList(voiceList, false);
            } else {
                mAdapter.appendList(voiceList, true);
            }
            // Stores the index the server returned, not the one requested.
            mCurrentIdx = currentIdx;
        }
    }

    public VoiceTabFragment() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i(TAG, "onAttach");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // Arguments take precedence; saved state is used only when the fragment has no arguments.
        Bundle args = getArguments();
        if(args != null) {
            mType = args.getString(KEY_VOICE_TYPE);
        } else if(savedInstanceState != null){
            mType = savedInstanceState.getString(KEY_VOICE_TYPE);
        }

        // The root view is inflated once and reused when the view is rebuilt; onDestroyView
        // detaches it from its old container so it can be returned here again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_voice_pager_item, container, false);

            voice_area_switch = (LinearLayout) mRootView.findViewById(R.id.voice_area_switch);
            voice_publish = (LinearLayout) mRootView.findViewById(R.id.voice_publish);
            // Captured before updateDayAndNight can replace them, so the stored drawables are the
            // layout's day backgrounds.
            mAreaSwitchDayBg = voice_area_switch.getBackground();
            mPublishDayBg = voice_publish.getBackground();

            initView(mRootView);
            updateDayAndNight();
        }

        return mRootView;
    }

    /**
     * Night mode overrides the backgrounds; day mode restores the layout's own drawables.
     */
    public void updateDayAndNight() {
        if (isNight) {
            voice_area_switch.setBackgroundResource(R.drawable.bg_voice_edit_night);
            voice_publish.setBackgroundResource(R.drawable.bg_voice_edit_pub_night);
        } else {
            voice_area_switch.setBackgroundDrawable(mAreaSwitchDayBg);
            voice_publish.setBackgroundDrawable(mPublishDayBg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        // Exceptions from the first load are printed and swallowed, so the fragment stays up with
        // an empty list.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mRefreshableView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        mAdapter = new VoiceListAdapter(getActivity());
        mRefreshableView.setAdapter(mAdapter);
        // 设置列表点击事件
        mRefreshableView.setOnItemClickListener(new

                  AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no adapter item, such as list headers, report a negative id and are
                // ignored; for other rows the id is used as the adapter index.
                if (id < 0) {
                    return;
                }

                MelrarioHushengList digest = (MelrarioHushengList) mAdapter.getItem((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("news_detail", digest.getId());
                Activity newsActivity = getActivity();
                if(newsActivity != null) {
                    // The detail screen is opened from the activity's parent, so nothing opens
                    // when the hosting activity is not a child activity and getParent returns
                    // null.
                    Activity parentActivity = newsActivity.getParent();
                    if (parentActivity != null) {
                        IntentSelector.openActivity(parentActivity, VoiceDetailActivity.class, bundle, 0, 2);
                    }

                }
            }
        });
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()

                                              {

                                                  @Override
                                                  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      // Pull-down always asks for page 1; mCurrentOperator
                                                      // only records the direction.
                                                      mCurrentOperator = "new";
                                                      loadData(mCurrentOperator);
                                                  }

                                                  @Override
                                                  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                      // Pull-up asks for the page after mCurrentIdx.
                                                      mCurrentOperator = "old";
                                                      loadData(mCurrentOperator);
                                                  }

                                              }

        );

        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // The clock header receives the list's pull events.
        mRefreshableView.setPullListener(mPtrClockHeader);
    }

    // 初始化呼声界面数据
    private void initData()

    {
        // The first load always asks for page 1.
        loadData("new");
    }

    /**
     * Only the "listbyarea" type reads the "voice_code" config value; for other types mAreaCode is
     * left unchanged.
     */
    private void getLocalAreaCode() {
        //从系统配置表读取本地呼声地域code
        if ("listbyarea".equals(mType)) {
            SysConfigManager sysConfigManager = SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper());
            SysConfig cfg = sysConfigManager.getConfigByCode("voice_code");
            mAreaCode = cfg.getCfgValue();
            // When the stored code is empty, a fixed code is used so the area request still
            // carries a value.
            if(mAreaCode==null || TextUtils.isEmpty(mAreaCode)){
                L.e(TAG, "本地呼声地域信息为空");
                //本地系统配置表值为空时，做一次容错处理
                mAreaCode = "1018001001";
            }
        }
    }

    /**
     * Runs getLocalAreaCode on every call, so an area switch takes effect on the next request. Any
     * argument other than "new" counts as paging forward: with mCurrentIdx at 2, "old" requests
     * page 3, always with a page size of 10.
     */
    private void loadData(String s) {

        getLocalAreaCode();

        int pageIdx;
        if ("new".equals(s)) {
            pageIdx = 1;
        } else {
            pageIdx = mCurrentIdx + 1;
        }

        VoiceGetListService service = new VoiceGetListService(mType, 10, pageIdx,
                mAreaCode);
        service.setHandler(mHandler);
        // Each call starts its own thread, and the result reaches handleMessage through mHandler.
        new Thread(service).start();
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
        // Re-reads the flag so a theme change made elsewhere applies when the fragment resumes.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        //本地呼声切换地域的广播注册
        if ("listbyarea".equals(mType)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.melrario.zhly.voiceAreaSwitchBroadcast");
            intentFilter.setPriority(Integer.MAX_VALUE);
            mReceiver = new AreaSwitchReceiver();
            // Registered on each resume and unregistered in onPause, so area switches are only
            // heard while the fragment is resumed.
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
        updateDayAndNight();
    }

    //保存意外销毁时的type类型
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment with no arguments still recover its type in onCreateView.
        outState.putString(KEY_VOICE_TYPE, mType);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");

        // mReceiver is non-null only for the "listbyarea" type, after its first resume.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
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

        // Detaches the retained root view so it can be attached to a new container when
        // onCreateView returns it again.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        if (null != mHandler) {
            // Drops queued service results so none are handled against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.i(TAG, "onDetach");
        try {
            // Clears the same private support-library field as VoiceListFragment; a reflection
            // failure is rethrown unchecked.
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
     * An area switch clears the list and reloads page 1. loadData re-reads the area code, and sets
     * requests page 1 whatever mCurrentIdx held.
     */
    private class AreaSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Clearing the list and resetting the page before the reload means the old area's
                // items never mix with the new area's.
                mAdapter.clear();
                mCurrentIdx = 0;
                //切换区域后首次进入使用刷新模式
                loadData("new");
            }catch (Exception e){
                // Failures are only printed, so the receiver stays registered and later switches
                // are still handled.
                e.printStackTrace();
            }

        }
    }
}
