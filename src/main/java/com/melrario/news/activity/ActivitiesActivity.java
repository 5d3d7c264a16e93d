/*
 * Shows a list of activities fetched from a remote service and opens a selected one in
 * WebViewActivity. loadData registers mRemoteCallback and invokes a QueryActivityListService. When
 * the result arrives, handleActivity refills the adapter and switches between the list and an
 * empty tip. Loading runs from initData, on every onResume, and again through the load-error
 * listener after a failure. Pull gestures are disabled, so these are the only refresh paths in
 * this class.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.adapter.ActivitiesAdapter;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.QueryActivityListService;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 活动快讯界面
 */
public class ActivitiesActivity extends BaseCtrlActivity {

    private static final String TAG = "ActivitiesActivity";

    private PullToRefreshListView mRefreshableView;

    private ActivitiesAdapter mAdapter;

    /**
     * Selects the appendList flag in handleActivity: "new" passes false and any other value passes
     * true. It is reset to "none" after each result.
     */
    private String mCurrentOperator = "none";

    //处理服务回调的函数
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
            // A failed operation shows the error background for any cmd, and onRefreshComplete is
            // not called on that path.
            if (!mInterfaceBase.isOperationSuccess()) {
                showContent(BackGroundType.DEFAULT_ERROR);
            } else {
                switch (cmd) {
                    case 4129://加载活动列表数据
                        QueryActivityListService daService = (QueryActivityListService) mInterfaceBase;
                        List<Activity> digestList = daService.getResult();
                        handleActivity(digestList);
                        // Runs after the adapter is refilled so the list leaves its refreshing
                        // state.
                        mRefreshableView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);

        // 初始化View
        try {
            // Exceptions from view setup are printed and swallowed, so the screen stays open even
            // if setup stops partway.
            initView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleActivity(List<Activity> digestList) {
        showContent(BackGroundType.CONTENT);
        // The adapter is cleared before appending, so each result replaces the list instead of
        // adding to it.
        mAdapter.clear();
        if (mCurrentOperator.equals("new")) {
            mAdapter.appendList(digestList, false);
        } else {
            mAdapter.appendList(digestList, true);
        }
        mCurrentOperator = "none";

        // An empty result hides the list and shows tip_layout; at least one item reverses that.
        if (mAdapter.getCount() > 0) {
            findViewById(R.id.tip_layout).setVisibility(View.GONE);
            mRefreshableView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
            mRefreshableView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    //加载活动列表数据
    private void loadData(Constant.ActionType type) {
        QueryActivityListService service = new QueryActivityListService();
        // The callback is registered again on every load before the service is invoked.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    //进行初始化操作，初始化mRefreshableView控件
    @Override
    protected void initView() {
        super.initView();
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                // Resets the background to its default state and then reloads through initData.
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });

        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new ActivitiesAdapter(this);
        mRefreshableView.setAdapter(mAdapter);

        //点击某个条目时打开活动页面，并进行友盟统计
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative ids are ignored; otherwise the row id is used directly as the adapter
                // index.
                if (id < 0) {
                    return;
                }
                Activity act = (Activity) mAdapter.getItem((int) id);
                String url = act.getActivityUrl();
                // A row with a null or empty URL does nothing and sends no analytics event.
                if (url != null && !url.isEmpty()) {
                    L.i(url);
                    ServiceInfoVo serviceInfoVo = new ServiceInfoVo();
                    serviceInfoVo.setServiceName(act.getActivityName());
                    serviceInfoVo.setServiceUrl(act.getActivityUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_detail", serviceInfoVo);
                    bundle.putString("activity_type", "activity_share");
                    // The page opens from the parent Activity only when this screen is hosted in
                    // one. Without a parent nothing opens, but the analytics event below still
                    // fires.
                    android.app.Activity parentAct = ActivitiesActivity.this.getParent();
                    if (parentAct != null) {
                        IntentSelector.openActivity(parentAct, WebViewActivity.class, bundle, 0, 2);
                    }
                    //友盟统计分析
                    MobclickAgent.onEvent(ActivitiesActivity.this, "activition_view");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the screen returns to the foreground.
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            // Back is handed to the parent Activity when this screen is embedded in one.
            return getParent().onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
