/*
 * Shows the user's subscribed columns and recommended columns in two list views and moves columns
 * between them. On every resume, initData clears both adapters and requests the column list, and
 * the callback splits the result by status. Subscribed columns not yet in the local database are
 * cached there. Tapping a row's action image sends a delete or insert request. The clicked
 * position is held in mCurrentDeletePos or mCurrentAddPos until the matching callback moves the
 * item between adapters and resets the position to -1. Tapping a row itself opens the column
 * detail through the parent activity.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.SubscribeAdapter;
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
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：内容订阅页面
 */
public class SubscribeActivity extends BaseCtrlActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SubscribeActivity";
    private SubscribeAdapter mSubscribeAdapter;
    private SubscribeAdapter mRecommendAdapter;
    /**
     * There is one listener per list, and its type decides which ListView and adapter onClick
     * searches. Both listeners are built at field initialisation, before initView creates the
     * adapters that receive them.
     */
    private ListItemClickListener mSubscribeListener = new ListItemClickListener(ColumnType.SUBSCRIBED);
    private ListItemClickListener mRecommendListener = new ListItemClickListener(ColumnType.RECOMMEND);
    
    private ListView mSubscribed;
    private ListView mRecommend;
    private TextView mSubscribeTip;
    
    /** 当前删除订阅的位置 */
    private int mCurrentDeletePos = -1;
    /** 当前添加订阅的位置 */
    private int mCurrentAddPos = -1;
    
    /**
     * Handles clicks on a row's action image. The click carries no position, so onClick finds the
     * row by comparing the clicked view with the action_img of each visible row.
     */
    private final class ListItemClickListener implements View.OnClickListener {
        
        /**
         * The constructor always replaces this default; a NONE type would make onClick do nothing.
         */
        private ColumnType mType = ColumnType.NONE;
        
        public ListItemClickListener(ColumnType type) {
            mType = type;
        }
        
        @Override
        public void onClick(View v) {
            switch (mType) {
            case SUBSCRIBED:
                // Child indices of a ListView count from the first visible row, so the child index
                // is i minus the first visible position. For example, with rows 3 to 5 visible and
                // a click in the third child, i is 5 and the child index is 2. The count check
                // stops the loop at once when the adapter is empty.
                for (int i = mSubscribed.getFirstVisiblePosition(); i <= mSubscribed.getLastVisiblePosition()
                        && mSubscribeAdapter.getCount() > 0; i++) {
                    if (v == mSubscribed.getChildAt(i - mSubscribed.getFirstVisiblePosition())
                            .findViewById(R.id.action_img)) {
                        L.d(TAG, "已订阅条目 " + i + "被点击");
                        // -1 means no delete request is waiting. Further clicks are ignored until
                        // the callback resets it, so the recorded position is not overwritten
                        // mid-request.
                        if (-1 == mCurrentDeletePos) {
                            User user = Config.getInstance().getUser(SubscribeActivity.this);
                            if (null == user) {
                                // With no user, the retry tip is shown and the break leaves only
                                // the for loop, so no request is sent.
                                T.showShort(SubscribeActivity.this, getResources().getString(R.string.retry_tip),
                                        2);
                                break;
                            }
                            UserChannelVo curColumn = (UserChannelVo)mSubscribeAdapter.getItem(i);
                            // The request object copies the channel id, image and name from the
                            // row item and takes the user id from the stored user.
                            UserChannel column = new UserChannel();
                            column.setChannelId(curColumn.getChannelId());
                            column.setChannelImg(curColumn.getChannelImg());
                            column.setChannelName(curColumn.getChannelName());
                            column.setUserId(Integer.valueOf(user.getUserId()));
                            // Recorded before the request is sent, because the delete callback
                            // reads it back to know which row to move.
                            mCurrentDeletePos = i;
                            DeleteSpecialColumnService deleteSubscrib = new DeleteSpecialColumnService(column);
                            invokeRemoteInterface(deleteSubscrib);
                            MobclickAgent.onEvent(SubscribeActivity.this, "subscribe_off");
                        }
                    }
                }
                break;
            case RECOMMEND:
                for (int i = mRecommend.getFirstVisiblePosition(); i <= mRecommend.getLastVisiblePosition()
                        && mRecommendAdapter.getCount() > 0; i++) {
                    if (v == mRecommend.getChildAt(i - mRecommend.getFirstVisiblePosition())
                            .findViewById(R.id.action_img)) {
                        L.d(TAG, "推荐订阅条目 " + i + "被点击");
                        // Same guard as the delete branch: while an insert is waiting, further add
                        // clicks are ignored.
                        if (-1 == mCurrentAddPos) {
                            User user = Config.getInstance().getUser(SubscribeActivity.this);
                            if (null == user) {
                                T.showShort(SubscribeActivity.this, getResources().getString(R.string.retry_tip),
                                        2);
                                break;
                            }
                            UserChannelVo curColumn = (UserChannelVo)mRecommendAdapter.getItem(i);
                            UserChannel column = new UserChannel();
                            column.setChannelId(curColumn.getChannelId());
                            column.setChannelImg(curColumn.getChannelImg());
                            column.setChannelName(curColumn.getChannelName());
                            column.setUserId(Integer.valueOf(user.getUserId()));
                            // The insert callback reads this back to know which recommended row to
                            // move.
                            mCurrentAddPos = i;
                            InsertSpecialColumnService insertSubscrib = new InsertSpecialColumnService(column);
                            invokeRemoteInterface(insertSubscrib);
                            MobclickAgent.onEvent(SubscribeActivity.this, "subscribe_on");
                        }
                    }
                }
                break;

            default:
                break;
            }
            
            
        }

    }
    
    enum ColumnType {
        SUBSCRIBED,
        RECOMMEND,
        NONE
    }
    
    /**
     * Dispatches the results of the list, insert and delete requests by command code. initData
     * registers it before sending the list request.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
            switch (cmd) {
            case 4117:
                handleColumnList(interfaceBase);
                break;
            // On success, the row at mCurrentAddPos moves from recommended to subscribed. In
            // either case the tip is refreshed and the position is reset, so the next add click is
            // accepted again.
            case 4100:
                InsertSpecialColumnService insert = (InsertSpecialColumnService)interfaceBase;
                if (insert.isOperationSuccess()) {
                    addSubscribedColumn(mCurrentAddPos);
                    T.showShort(SubscribeActivity.this, "订阅成功", 1);
                } else {
                    T.showShort(SubscribeActivity.this, "订阅失败", 0);
                }
                showOrHideTip();
                mCurrentAddPos = -1;
                break;
            // Mirrors the insert branch, moving the row at mCurrentDeletePos back to recommended
            // on success and always resetting the position.
            case 4101:
                DeleteSpecialColumnService delete = (DeleteSpecialColumnService)interfaceBase;
                if (delete.isOperationSuccess()) {
                    deleteSubscribedColumn(mCurrentDeletePos);
                    T.showShort(SubscribeActivity.this, "退订成功", 1);
                } else {
                    T.showShort(SubscribeActivity.this, "退订失败", 0);
                }
                showOrHideTip();
                mCurrentDeletePos = -1;
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Exceptions from initView are printed and swallowed, so onCreate completes even if view
        // setup throws.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 处理获取到的专栏列表
     * @param interfaceBase BaseResult
     */
    private void handleColumnList(BaseRemoteInterface interfaceBase) {
        // The error background is shown here. The error listener set in initView reacts to it by
        // showing the default background and calling initData again.
        if (!interfaceBase.isOperationSuccess()) {
            L.e(TAG, "获取专栏列表失败");
            showContent(BackGroundType.DEFAULT_ERROR);
        } else {
            SpecialColumnGetListService result = (SpecialColumnGetListService) interfaceBase;
            List<UserChannelVo> columnList = result.getResult();
            List<UserChannelVo> subscribedVO = new ArrayList<UserChannelVo>();
            List<UserChannelVo> recommendVO = new ArrayList<UserChannelVo>();
            // A column counts as subscribed only when its status string equals Constant.STATUS_OK
            // in decimal text. Any other status, including null, puts it in the recommended list.
            for (UserChannelVo column : columnList) {
                if (Integer.valueOf(Constant.STATUS_OK).toString().equals(column.getStatus())) {
                    // The local insert is skipped when the channel is already cached, so reloading
                    // on each resume does not duplicate database rows.
                    subscribedVO.add(column);
                    //检查本地数据库是否已经订阅了该栏目
                    if (!ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).isColumnSubscribed(
                            column.getChannelId().toString())) {
                        //直接缓存订阅的栏目概括性信息到本地
                        ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(column);
                    }
                } else {
                    recommendVO.add(column);
                }
            }
            // Each list's height is recomputed right after its data changes, the same order used
            // in both move methods.
            mSubscribeAdapter.appendList(subscribedVO, true);
            UIHelper.setListViewHeightBasedOnChildren(mSubscribed, 0);
            mRecommendAdapter.appendList(recommendVO, true);
            UIHelper.setListViewHeightBasedOnChildren(mRecommend, 0);
            // The tip is refreshed before the content background is shown, so an empty subscribed
            // list appears with its tip.
            showOrHideTip();
            showContent(BackGroundType.CONTENT);
        }
    }
    
    /**
     * 没有订阅任何内容则显示提示;反之则隐藏提示
     */
    private void showOrHideTip() {
        // An empty or missing subscribed adapter shows the tip and hides the subscribed list.
        if (null != mSubscribeAdapter && mSubscribeAdapter.getCount() > 0) {
            mSubscribeTip.setVisibility(View.GONE);
            mSubscribed.setVisibility(View.VISIBLE);
        } else {
            mSubscribeTip.setVisibility(View.VISIBLE);
            mSubscribed.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void initData() {
        // Both adapters are cleared before the request, so each resume replaces the lists rather
        // than appending to them. userId stays null when no user is stored, and the request is
        // still sent with that null.
        showContent(BackGroundType.DEFAULT);
        super.initData();
        mSubscribeAdapter.clear();
        mRecommendAdapter.clear();
        Integer userId = null;
        User user = Config.getInstance().getUser(this);
        if (null != user) {
            userId = Integer.valueOf(user.getUserId());
        }
        // Registered before the request is invoked, so the result reaches mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        SpecialColumnGetListService specailColumnGetList = new SpecialColumnGetListService(userId);
        invokeRemoteInterface(specailColumnGetList);
    }
    
    @Override
    protected void initView() {
        super.initView();
        // On a load error, this shows the default background again and reruns initData.
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            
            @Override
            public void onError() {
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });
        mSubscribed = (ListView)findViewById(R.id.subscribed);
        mRecommend = (ListView)findViewById(R.id.recommend);
        // The views must be found before the adapters are attached. Each adapter gets the action
        // listener matching its list.
        mSubscribeAdapter = new SubscribeAdapter(this, mSubscribeListener);
        mSubscribed.setAdapter(mSubscribeAdapter);
        mRecommendAdapter = new SubscribeAdapter(this, mRecommendListener);
        mRecommend.setAdapter(mRecommendAdapter);
        // Row clicks on both lists share onItemClick, which tells the lists apart by the parent's
        // id.
        mSubscribed.setOnItemClickListener(this);
        mRecommend.setOnItemClickListener(this);
        mSubscribeTip = (TextView)findViewById(R.id.subscribe_tip);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch puts the row's item under "news_detail" and opens ColumnDetailActivity. It
        // goes through the parent activity, so nothing opens when this activity has no parent.
        switch (parent.getId()) {
        case R.id.subscribed:
            Bundle bundle = new Bundle();
            UserChannelVo column = (UserChannelVo)mSubscribeAdapter.getItem(position);
            bundle.putSerializable("news_detail", column);
            Activity parentActivity = getParent();
            if (parentActivity != null) {
                // 使用Parent来启动Activity
                IntentSelector.openActivity(parentActivity, ColumnDetailActivity.class, bundle, 0, 2);
            }
            break;
        case R.id.recommend:
            Bundle bundle2 = new Bundle();
            UserChannelVo column2 = (UserChannelVo)mRecommendAdapter.getItem(position);
            bundle2.putSerializable("news_detail", column2);
            Activity parentActivity2 = getParent();
            if (parentActivity2 != null) {
                // 使用Parent来启动Activity
                IntentSelector.openActivity(parentActivity2, ColumnDetailActivity.class, bundle2, 0, 2);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 减订阅,删除订阅值和取消缓存到本地
     * @param position
     */
    private void deleteSubscribedColumn(int position) {
        //减订阅
        UserChannelVo column = (UserChannelVo)mSubscribeAdapter.getItem(position);
        // The item is read before removal, because remove shifts later positions. Setting
        // STATUS_NO makes the item match the recommended rule used by handleColumnList. The same
        // object then moves to the recommended adapter, and its cached row is deleted by channel
        // id.
        column.setStatus(Integer.valueOf(Constant.STATUS_NO).toString());
        mSubscribeAdapter.remove(position);
        mRecommendAdapter.add(column);
        //修改高度
        UIHelper.setListViewHeightBasedOnChildren(mSubscribed, 0);
        UIHelper.setListViewHeightBasedOnChildren(mRecommend, 0);
        //本地去除订阅的栏目概括性信息
        ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteSubscribeColumns(column.getChannelId().toString());
    }
    /**
     * 加订阅,添加订阅值和缓存到本地
     * @param position
     */
    private void addSubscribedColumn(int position) {
        //只操作推荐列表中的某个栏目
        UserChannelVo column = (UserChannelVo)mRecommendAdapter.getItem(position);
        // Mirror of deleteSubscribedColumn: the recommended item is marked STATUS_OK, moved to the
        // subscribed adapter and cached locally. A failed local insert is only logged, and the
        // on-screen move stays.
        column.setStatus(Integer.valueOf(Constant.STATUS_OK).toString());
        mRecommendAdapter.remove(position);
        mSubscribeAdapter.add(column);
        //修改高度
        UIHelper.setListViewHeightBasedOnChildren(mSubscribed, 0);
        UIHelper.setListViewHeightBasedOnChildren(mRecommend, 0);
        //直接缓存订阅的栏目概括性信息到本地
        if (!ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(column)) {
            L.e(TAG, "保存专栏到本地失败");
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hosted in a parent, the back key is handed to the parent and its result is
        // returned. Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, which also covers the first display after onCreate, so
        // the lists are fetched again each time the page returns to the foreground.
        initData();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
}
