/*
 * Shows one channel's video list with pull-to-refresh and paging, and plays a chosen video with a
 * single VideoPlayer that moves between the clicked row's container, a floating small window and a
 * fullscreen container. onCreateView inflates once, initView wires the list, footer and player
 * listeners, and initData shows any cached list before requesting a fresh page. loadData records
 * the direction in mCurrentOperator and sends a VideoContentListService request; mRemoteCallback
 * passes the result to handleDigest, which replaces the list for "new" and appends for "old".
 * Playback placement is tracked by the shared flags mSmallVideo, mFullVideo and isSmalltoFull plus
 * the adapter's play position. Scrolling, item clicks, player callbacks, the back key and
 * configuration changes each move the player and update these flags. onPause and
 * setUserVisibleHint(false) release the player.
 */
package com.melrario.news.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalravex.ads.vrlib.ui.Pano360ConfigBundle;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.VideoPlayer;
import com.melrario.news.adapter.VideoAdapter;
import com.melrario.news.common.Constant;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentDetailApiService;
import com.melrario.news.net.api.VideoContentListService;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.MyRelativeLayout;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.news.widget.dialog.CommomDialog;
import com.melrario.zhly.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Members used here but not declared in this class, such as showContent, invokeRemoteInterface,
 * setOnRemoteCallBack, mHandler and mContentLayout, come from BaseCtrlFragment.
 */
public class VideoFragment extends BaseCtrlFragment{
    private MyRelativeLayout content_layout;
    private final static String TAG = "VideoFragment";//类名
    /**
     * 加载listview列表的view
     */
    private View foot_view;
    private TextView foot_view_tv;
    /**
     * Read from the "isNight" preference with default false in onCreateView and again on every
     * onResume, so a change made while this fragment was paused is applied on return.
     */
    private boolean isNight;
    /**
     * 记录当前操作(新／旧)
     * 下拉刷新时，mCurrentOperator = "new"
     * 加载更多时，mCurrentOperator = "old"
     */
    private String mCurrentOperator = "none";
    /**
     * 为了实现在刷新过程中，1秒的动画显示，必须记录下开始刷新的时间
     */
    private long mRefreshStartTime = -1;
    private ListView mListView;
    private VideoAdapter mAdapter;
    private PullToRefreshListView mRefreshableView;
    private PtrClockHeader mPtrClockHeader;
    /**
     * 频道
     * 在重新加载数据，或者显示新闻内容界面时，均需要频道信息
     */
    private ChannelInfoVo mChannel;
    /**
     * 此View主要是为了控制当ListView可刷新版面显示时采用的统一的背景资源
     */
    private FrameLayout refreshable_view_parent;

    /**
     * The only player instance; each non-VR click destroys the previous one and creates a new one,
     * and stopPlayVideo sets it to null, so code touching it outside click handling must expect
     * null.
     */
    public VideoPlayer mVideoPlayer;
    //两个view使用同1个videoplay
    public RelativeLayout mVideo_player_view;
    /**
     * mSmall_video_view sits inside mSmall_video_layout and holds the player in floating mode,
     * while mVideo_player_view, declared just above, is reassigned on every click to the clicked
     * row's container.
     */
    public RelativeLayout mSmall_video_view;
    //小播放窗关闭
    public ImageView mSmall_close;
    //全屏播放窗
    public RelativeLayout mFull_video_view;
    //小播放窗
    public RelativeLayout mSmall_video_layout;
    //小播放窗点击后监听
    public View mSmall_click;
    //是否在使用小播放窗口
    private boolean mSmallVideo =false ;
    /**
     * True while the player sits in mFull_video_view; onScroll returns early while this or
     * isSmalltoFull is set, so scrolling cannot pull the player out of fullscreen.
     */
    private boolean mFullVideo =false ;
    /**
     * Set only when fullscreen is entered by tapping the small window; it stops
     * onConfigurationChanged from jumping to the playing row and sends the player back to the
     * small window when the rotation callback leaves fullscreen.
     */
    private boolean isSmalltoFull =false ;
    //是否播放完毕
    private boolean mIsPlayComplete =false ;
    /**
     * 播放器所在的根View，停止播放时置空
     */
    private ViewGroup mPlayerRootView;
    //未播放完毕，释放界面滚动位置恢复
    private int    mSelectionFromTop = -1;

    /**
     * Assigned on every onCreateView before initView runs, because initView passes it to the
     * VideoAdapter constructor.
     */
    private FragmentActivity mActivity;

    /**
     * Kept across onCreateView calls, so a re-created fragment view reuses the inflated tree and
     * skips initialization and the reload in initData.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are re-read on every call, but the views, listeners and first load are set up
        // only while mRootView is still null. The small-window views are looked up before initView
        // because initView attaches click listeners to them.
        L.i(TAG,"onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannel = (ChannelInfoVo) bundle.getSerializable("arguments");
        }
        mActivity=getActivity();
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_video, container, false);
            // SPUtils.get returns the stored value as an Object, so it is cast to Boolean here.
            isNight= (Boolean) SPUtils.get(getActivity(),"isNight",false);
            content_layout= (MyRelativeLayout) mRootView.findViewById(R.id.content_layout);
            refreshable_view_parent= (FrameLayout) mRootView.findViewById(R.id.refreshable_view_parent);
            // 增加单个视频切换提示页
            //单个视频播放窗口
            mSmall_video_view = (RelativeLayout) mRootView.findViewById(R.id.small_video_view);
            //小播放窗口
            mSmall_video_layout = (RelativeLayout) mRootView.findViewById(R.id.small_video_layout);
            //小播放窗口点击
            mSmall_click = mRootView.findViewById(R.id.small_click);
            //小播放窗关闭
            mSmall_close = (ImageView) mRootView.findViewById(R.id.small_close);
            //全屏显示
            mFull_video_view = (RelativeLayout) mRootView.findViewById(R.id.full_video_view);
            // Order matters: initView creates mListView, mAdapter and mPtrClockHeader, which both
            // updateDayAndNight and initData dereference.
            initView(mRootView);
            updateDayAndNight();
            initData();
        }
        return mRootView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateDayAndNight() {
        // The same night or day drawable goes on the outer layout, the refresh frame and the list,
        // so the refresh header area matches the rows behind it.
        if(isNight) {
            content_layout.setBackgroundResource(R.drawable.bg_item_news_night);
            refreshable_view_parent.setBackgroundResource(R.drawable.bg_item_news_night);
            mListView.setBackgroundResource(R.drawable.bg_item_news_night);
        } else {
            content_layout.setBackgroundResource(R.drawable.bg_item_news);
            refreshable_view_parent.setBackgroundResource(R.drawable.bg_item_news);
            mListView.setBackgroundResource(R.drawable.bg_item_news);
        }
    }

    /**
     * 数据获取完毕
     *
     * @param digestList
     */
    private void handleDigest(List<ContentDigestVo> digestList) {
        /*
         *  无论操作成功与否，都进行加载的headerview隐藏操作
         *  若操作不成功，则子类必须进行错误提示。 因此在基类中，并不进行任何提示
         */
        showContent(BaseCtrlActivity.BackGroundType.CONTENT);
        // Reached either straight from the callback or from the delayed runnable; it stops the
        // refresh header and shows content whatever the result, and errors are reported elsewhere.
        mRefreshableView.onRefreshComplete();
        // For a refresh, the returned list becomes this channel's cached copy and replaces the
        // adapter contents, and the header's last-update time and label are set to now.
        if (mCurrentOperator.equals("new")) {
            //第1步. 将digest数组，写入缓存
            CacheUtils.putContentDigestList(CacheUtils.getChannelInfoCacheKey(mChannel), digestList);
            mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            //第2步. 重新设置数据源
            mAdapter.clear();
            mAdapter.appendList(digestList, false);
        } else {
            // For a page of older items a non-empty list is appended at the end; null or empty
            // shows a "no more" toast and footer text, and the footer stays clickable so a tap
            // asks again.
            if (digestList != null && digestList.isEmpty() != true) {
                int index = mAdapter.getCount() + mListView.getHeaderViewsCount();
                mAdapter.appendList(digestList, true);
            } else {
                com.melrario.news.support.utils.T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
                ErrorMoreFootView();
            }
        }
        // Cleared after each handled result; a later failure callback checks this field to decide
        // whether to show the retry footer.
        mCurrentOperator = "none";
    }

    /**
     * Called on first creation and from the error-retry listener: any cached list is shown at
     * once, then a refresh is requested in every case, and its result replaces the cached rows.
     */
    protected void initData() {
        //第1步. 从缓存中取出上次信息
        List<ContentDigestVo> digestList = CacheUtils.getContentDigestList(CacheUtils.getChannelInfoCacheKey(mChannel));
        if (digestList != null) {
            //第2步. 缓存中的数据有效，先显示在可刷新的头部
            mPtrClockHeader.setLastUpdateTime(TAG, System.currentTimeMillis());
            mRefreshableView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
            mAdapter.clear();
            mAdapter.appendList(digestList, false);
        }
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    /**
     * 按操作类型请求视频列表
     */
    private void loadData(Constant.ActionType type) {
        // Stays null for a refresh, which leaves the date cursor null so the service is asked for
        // the newest items.
        ContentDigestVo digest=null;
        switch (type) {
            case PULL_DOWN_TO_REFRESH:
                mCurrentOperator = "new";
                break;
            case PULL_UP_TO_LOAD_MORE:
                mCurrentOperator = "old";
                //1. 检查当前位置是否可获取Item
                if (mAdapter.getCount() == 0) {
                    L.i(TAG, "当前新闻列表为空，不允许取历史操作");
                    return;
                }
                //2. 获取当前最小的Item
                digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
                break;
            default:
                //1. 不是正确的操作方式
                return;
        }
        //2. 获取时间
        String date = null;
        if (digest != null) {
            // The cursor is the sort date formatted as "yyyy-MM-dd HH:mm:ss" in the device's
            // default time zone, with a new formatter per call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(digest.getSortDate());
        }
        //3. 进行远程接口调用
        VideoContentListService service = new VideoContentListService(String.valueOf(mChannel.getChannelId()), mChannel.getAreaCode(), date, mCurrentOperator, 10);
        // The callback is registered again before every request, so results come back to
        // mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    /**
     * 远程接口数据返回的回调函数
     */
    private RemoteCallback mRemoteCallback = new RemoteCallback() {
        //数据返回
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
            // Only command code 4212 is handled; any other code leaves the list untouched.
            switch (cmd) {
                case 4212:
                    //1. 操作失败
                    if (mInterfaceBase.isOperationSuccess() == false) {
                        {
                            // On failure, a channel with no cached list shows the DEFAULT_ERROR
                            // background; one with a cached list keeps showing content. Both stop
                            // the refresh header.
                            if (CacheUtils.getContentDigestList(CacheUtils.getChannelInfoCacheKey(mChannel))==null) {
                                mRefreshableView.onRefreshComplete();
                                //没有数据的情况下。直接显示出默认状态图
                                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
                            }else
                            {
                                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
                                mRefreshableView.onRefreshComplete();
                            }
                        }
                        // For a failed load of older items the footer switches to retry text and
                        // is made clickable again.
                        if ("old" == mCurrentOperator) {
                            ErrorFootView();
                        }
                        break;
                    }
                    //2. 转化Callback
                    VideoContentListService service = (VideoContentListService) mInterfaceBase;
                    if (service.isOperationSuccess()) {
                        //3. 将头部刷新停止，实现统一调用
                        mRefreshableView.onRefreshComplete();
                        final List<ContentDigestVo> digestList = service.getDigestList();
                        if (mCurrentOperator.equals("new")) {
                            //若当前操作为新闻加载操作，则对当前最小延迟时间处理
                            final long delayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                            if (delayTime < 0) {
                                /*
                                 * 保证刷新动画至少显示1秒
                                 */
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleDigest(digestList);
                                    }
                                }, -delayTime);
                                break;
                            }
                        }
                        handleDigest(digestList);
                    }
                    break;
            }
        }
    };

    /**
     * Must run before initView calls addFooterView. The footer is inflated without a parent, and
     * tapping its text shows the loading state and requests the next older page.
     */
    public void initFootView(){
        // 获取加载更多资源id
        foot_view=getActivity().getLayoutInflater().inflate(R.layout.list_bottom, null);
        foot_view_tv= (TextView) foot_view.findViewById(R.id.textView);
        foot_view_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置加载资源，实现+动画状态
                addFootView();
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });
    }

    //设置为正在加载
    public void addFootView(){
        // Disables clicks while a page loads so repeated taps cannot queue more requests;
        // ErrorFootView and ErrorMoreFootView enable them again.
        foot_view_tv.setText("正在加载中...");
        foot_view_tv.setClickable(false);
    }
    public void ErrorFootView(){
        foot_view_tv.setText("网络好像有点问题，请点击重试");
        foot_view_tv.setClickable(true);
    }
    public void ErrorMoreFootView(){
        foot_view_tv.setText(getString(R.string.no_more_news));
        foot_view_tv.setClickable(true);
    }
    /**
     * 初始化Fragment控件
     *
     * @param rootView
     */
    @Override
    protected void initView(View rootView) {
        // The base class is set up first, before this fragment's views and listeners.
        super.initView(rootView);
        initFootView();
        //第1步. 设置rootView可获取焦点
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        //若操作失败的情况下。 显示线程的重新获取
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                initData();
            }
        });

        mRefreshableView = (PullToRefreshListView) rootView.findViewById(R.id.refreshable_view);
        // In this mode only pull-down works, so older pages come from the footer tap and the
        // scroll-to-end check; landscape switches the mode to DISABLED and stopPlaying restores
        // it.
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //第4步. 设置设配器
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
        mListView = mRefreshableView.getRefreshableView();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The footer is added before the adapter is set, which ListView requires on older platform
        // versions.
        mListView.addFooterView(foot_view);
        mAdapter = new VideoAdapter(getActivity(),mActivity);
        mRefreshableView.setAdapter(mAdapter);
        //第5步. 拖动监听器的设置
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The start time is recorded only for a user pull; the callback uses it to keep
                // the refresh animation visible for at least one second.
                mRefreshStartTime = System.currentTimeMillis();
                loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
            }
        });
        mListView.setOnItemClickListener(new ItemClickListener());
        mListView.setOnScrollListener(new OnScrollListener());
        mPtrClockHeader = (PtrClockHeader) rootView.findViewById(R.id.ptr_clock_header);
        // -1 tells the clock header there has been no update yet, and it then receives pull events
        // from the list.
        mPtrClockHeader.setLastUpdateTime(TAG, -1);
        mRefreshableView.setPullListener(mPtrClockHeader);
        //单个视频切换窗口设置

        mSmall_video_layout.setVisibility(View.GONE);
        //初始化事件
        //小视频窗口点击事件
        mSmall_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //小视频窗口点击后移除小窗口，改变全屏窗口为新窗口
                mVideoPlayer.setFullVideo();
                // All three containers are emptied before addView because a view can have only one
                // parent, and adding the player while it is still attached elsewhere throws.
                mSmall_video_view.removeAllViews();
                mVideo_player_view.removeAllViews();
                mFull_video_view.removeAllViews();
                mFull_video_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 全屏显示
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSmallVideo=false;
                mSmall_video_layout.setVisibility(View.GONE);
                mFullVideo =true ;
                isSmalltoFull=true;
                mVideoPlayer.setVideoSeekbar();

            }
        });
        //播放器关闭事件

        mSmall_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the player, then hides the floating window.
                stopPlayVideo();
                mSmallVideo=false;
                mFullVideo = false;
                mSmall_video_layout.setVisibility(View.GONE);
            }
        });

    }
    /**
     * VR播放
     */
    private String mPano;
    /**
     * Builds a configuration with the media path and thumbnail URL and starts the embedded VR
     * activity; the mime type and the plane-mode and hotspot settings are passed as fixed values.
     */
    private void VRVideoStart(String filePath,String imgUrl) {
        Pano360ConfigBundle configBundle = Pano360ConfigBundle.newInstance()
                .setFilePath(filePath).setMimeType(513)
                .setPlaneModeEnabled(false).setRemoveHotspot(false)
                .setImgUrl(imgUrl) // 缩略图
                .setVideoHotspotPath(null);
        // 启动VR播放
        configBundle.startEmbeddedActivity(getActivity());
    }

    /**
     * 释放播放器
     */
    public void stopPlayVideo() {
        // Clears the three placement flags, destroys and drops the player, empties every container
        // and sets the play position to -1. Each step checks for null, so onPause and
        // setUserVisibleHint can call it when nothing is playing. It does not change orientation;
        // stopPlaying does that.
        mSmallVideo=false;
        mFullVideo = false;
        isSmalltoFull=false;
        if(mVideoPlayer!=null)
        {
            mVideoPlayer.onPlayerDestroy();
            mVideoPlayer=null;
        }
        if(mVideo_player_view!=null)
        {
            mVideo_player_view.removeAllViews();
        }
        if(mSmall_video_view!=null)
        {
            mSmall_video_view.removeAllViews();
            mSmall_video_layout.setVisibility(View.GONE);
        }
        if(mFull_video_view!=null)
        {
            mFull_video_view.removeAllViews();
        }
        if(mAdapter!=null)
            mAdapter.setPlayPosition(-1);
    }
    /**
     * 通知Activity与父Fragment更新顶部栏显示状态
     * @param show
     */
    private void updateTopBarStatus(boolean show) {
        // The top bar is notified only when both an activity and a parent fragment exist; with no
        // parent fragment even the activity is not told.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Back in portrait, the window and top bar come back, touch interception on the content
        // layout is turned off, rows leave landscape mode and the list takes focus again.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), true,isNight);

                ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
                updateTopBarStatus(true);
                mAdapter.setLandscapeMode(false);
                mListView.clearFocus();
                mListView.requestFocusFromTouch();
                mListView.requestFocus();
            // If playback finished while in landscape, stopPlaying now clears the play position
            // and restores pull-to-refresh, and the window setup is applied once more.
            if(mIsPlayComplete){
                mIsPlayComplete = false;
                stopPlaying();
                UIHelper.initWindowByMainActivityWithFragment(getActivity(), true,isNight);
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            // In landscape, the content layout intercepts touches, pull-to-refresh is turned off,
            // the top bar is hidden and rows switch to landscape mode.
            UIHelper.initWindowByMainActivityWithFragment(getActivity(), false,isNight);
            ((MyRelativeLayout) mContentLayout).setInterceptFlag(true);
            mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
            updateTopBarStatus(false);
            mAdapter.setLandscapeMode(true);
            mListView.clearFocus();
            mListView.requestFocusFromTouch();
            mListView.requestFocus();
            // After 100 ms the list scrolls to the playing row, except when fullscreen came from
            // the floating window.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.clearFocus();
                    mListView.requestFocusFromTouch();
                    if(!isSmalltoFull) {
                        mListView.setSelection(mAdapter.getPlayPosition());
                    }
                    mListView.requestFocus();
                }
            }, 100);
        }
    }

    /**
     * 返回键事件监听
     */
    @Override
    public void onResume() {
        super.onResume();
        // The key listener is installed again on every resume, and the view takes focus so it
        // receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ){
                // Acts only on release of the back key; every other key event returns false.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                    // In landscape, back leaves fullscreen, requests portrait and puts the player
                    // back in the row container, then returns false so the event is not consumed.
                    if ( mAdapter.getLandscapeMode() == true)
                    {
                        //横屏->竖屏
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mSmall_video_view.removeAllViews();
                        mVideo_player_view.removeAllViews();
                        mFull_video_view.removeAllViews();
                        mVideo_player_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mSmallVideo =false;
                        mFullVideo =false;
                        isSmalltoFull =false;
                        mVideoPlayer.setSmallVideo();
                        mVideoPlayer.setVideoSeekbar();

                    }else
                    {
                        //竖屏->退出
                        return true;
                    }
                }
                return false;
            }
        } );
        // The night setting is reloaded and passed to the adapter, and the list is redrawn in case
        // it changed while paused.
        isNight= (Boolean) SPUtils.get(getActivity(),"isNight",false);
        updateDayAndNight();
        mAdapter.isNight=isNight;
        mAdapter.notifyDataSetChanged();
        updateTopBarStatus(true);
        L.e("VideoFragment mPlayBoard.onResume");
    }

    /**
     * 停止播放器
     * 作为一个有状态的Fragment，即有使用视频播放的控件，因此需要在onPause中将播放控件全部停止，避免在后台占用资源进行播放
     */
    @Override
    public void onPause() {
        // stopPlaying undoes landscape state and orientation first, then stopPlayVideo destroys
        // the player, so nothing keeps playing in the background.
        super.onPause();
        stopPlaying();
        stopPlayVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //Fragment管理
    public Boolean mVisibleToUser = true;

    //告诉videofragment是否最上层显示 true为是，false为不是
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being the visible page the player is released; mVisibleToUser
        // keeps the last value for other code to read.
        mVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            stopPlayVideo();
        }
    }
    //隐藏时
    @Override
    public void onInvisible() {

    }

    /**
     * 关闭动画与切换横屏时，若某一播放元素正在播放，则应该对其进行必要的清除
     * 清除的内容包括
     * 1. 取消横屏模式与当前播放位置
     * 2. 取消屏幕之间的触摸事件Intercept
     * 3. 恢复下拉刷新模式，横屏时切回竖屏
     */
    private void stopPlaying() {
        // Resets the screen state around playback without destroying the player: rows leave
        // landscape mode, the play position becomes -1, touch interception is turned off and
        // pull-from-start is restored.
        if (mAdapter != null) {
            mAdapter.setLandscapeMode(false);
            mAdapter.setPlayPosition(-1);
            mPlayerRootView = null;
        }
        if (mContentLayout != null) {
            ((MyRelativeLayout) mContentLayout).setInterceptFlag(false);
        }
        if (mRefreshableView != null) {
            mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // Portrait is requested only when attached and currently in landscape; getResources needs
        // an attached fragment.
        if(getActivity() != null && Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    //页面下拉时播放窗口变化
    private class OnScrollListener implements AbsListView.OnScrollListener{

        /**
         * 停止滚动时，被上拉，则加载更多
         * @param view
         * @param scrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //当前滑动状态为空闲时
            if (scrollState == SCROLL_STATE_IDLE) {
                //判断最后一个子项是否为列表的最后一项
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    addFootView();
                    loadData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //在全屏下不改变播放状态
            if(mFullVideo||isSmalltoFull)
                return;

            // While a row is marked as playing, the player follows its visibility. When the row is
            // on screen and the player is floating, it goes back into the row container.
            int position = mAdapter.getPlayPosition();
            if (-1 != position) {
                if (position >= firstVisibleItem && position < firstVisibleItem + visibleItemCount) {
                    // in screen
                    if (mVideoPlayer != null && mSmallVideo) {
                        //移入至大窗口播放
                        mSmall_video_view.removeAllViews();
                        mVideo_player_view.removeAllViews();
                        mSmall_video_layout.setVisibility(View.GONE);
                        mVideo_player_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mSmallVideo = false;
                        isSmalltoFull =false;
                        mFullVideo =false;
                        mVideoPlayer.setVideoSeekbar();
                    }
                } else {
                    //最后一项时保持当前播放窗口不变
                    if (position == totalItemCount - 1 && (firstVisibleItem + visibleItemCount == totalItemCount - 1)) {
                    } else {
                        //播放完毕后手动停止播放
                        if (mVideoPlayer != null && !mSmallVideo) {
                            // Once the row is off screen, the player is released if
                            // getPlayingStatu() returns true; otherwise it moves to the floating
                            // window with its seek bar hidden.
                            if(mVideoPlayer.getPlayingStatu()){
                                stopPlayVideo();
                            }else {
                                //移入至小窗口播放
                                mSmall_video_view.removeAllViews();
                                mVideo_player_view.removeAllViews();
                                mFull_video_view.removeAllViews();
                                mSmall_video_layout.setVisibility(View.VISIBLE);
                                mSmall_video_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                mSmallVideo = true;
                                isSmalltoFull = false;
                                mFullVideo =false;
                                mVideoPlayer.setSeekBarHide();
                            }
                        }
                    }
                }

            }

        }
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener{


        /**
         * 如果点击的不是当前节点，则取消上一次的点击，进行当前点击
         * 如果点击的是当前节点，则取消点击，保持原操作
         * 如果是不合法，则予以屏蔽
         * @param parent The AdapterView where the click happened.
         * @param view The view within the AdapterView that was clicked (this
         *            will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used as the adapter index; ListView gives header and footer rows id
            // -1, so they are ignored, as is a click on the row already playing.
            if (id < 0 || (int) id == mAdapter.getPlayPosition()) {
                //点击的是无效节点
                return;
            }
            ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
            if (digest != null) {
                //取出对应接口调用
                int contentId = digest.getContentId();
                // Every valid click sends a content detail request for the item, whichever player
                // handles the media.
                mPano = digest.getMediaType();
                invokeRemoteInterface(new ContentDetailApiService(contentId));
                L.i("conId", "" + contentId);
                //VR播放
                if (mPano!=null&& mPano.equals("2")) {
                    final String VRurl = digest.getNewMediaPath();
                    String imgURL=digest.getTitleImg();
                    // Only a non-null, non-empty thumbnail URL is passed through getValidImageUrl;
                    // otherwise it is used as it is.
                    if(imgURL!=null&&!TextUtils.isEmpty(imgURL)){
                        imgURL= ImageUrlUtils.getValidImageUrl(imgURL);
                    }
                    final String finalImgURL = imgURL;
                    // On Wi-Fi the VR player starts directly. Otherwise the AppContext state
                    // decides: if it is false a warning dialog is shown, and confirming stores
                    // true so later non-Wi-Fi VR plays skip the dialog.
                    if(NetUtils.isWifi(mActivity)){
                        VRVideoStart(VRurl,imgURL);
                    }else{
                        //判断全局状态
                        if (!((AppContext) mActivity.getApplicationContext()).getState()) {
                            new CommomDialog(mActivity, R.style.dialog_connectionchanged, "当前网络无WIFI，继续播放可能会被运营商收取流量费用。", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        ((AppContext) mActivity.getApplicationContext()).setState(true);
                                        VRVideoStart(VRurl,finalImgURL);
                                        dialog.dismiss();
                                    } else {
                                        ((AppContext) mActivity.getApplicationContext()).setState(false);
                                    }
                                }
                            }).show();
                        }
                        else{
                            VRVideoStart(VRurl,finalImgURL);
                        }
                    }
                }
                else {
                    //初始化播放器
                    if(mVideoPlayer!=null) {
                        mVideoPlayer.onPlayerDestroy();
                        mVideoPlayer = null;
                    }

                    if(mVideo_player_view!=null) {
                        mVideo_player_view.removeAllViews();
                    }
                    if(mSmall_video_view!=null) {
                        mSmall_video_view.removeAllViews();
                    }
                    if(mFull_video_view!=null) {
                        mFull_video_view.removeAllViews();
                    }
                    mVideoPlayer = new VideoPlayer(getActivity());
                    String ImgUrl=digest.getTitleImg();
                    if(ImgUrl!=null&&!TextUtils.isEmpty(ImgUrl)){
                        ImgUrl= ImageUrlUtils.getValidImageUrl(ImgUrl);
                    }
                    // The player gets the item's media path and the thumbnail URL, which is passed
                    // through getValidImageUrl only when non-empty.
                    mVideoPlayer.setVideoUrl(digest.getNewMediaPath(),ImgUrl);
                    //播放器状态
                    mVideoPlayer.setPlayerListener(new VideoPlayer.OnPlayerListener() {
                        @Override
                        public void onPlayerStart(boolean start) {

                        }

                        // When playback ends in fullscreen, the window returns to portrait first.
                        // mIsPlayComplete makes the coming portrait configuration change call
                        // stopPlaying, and the player is then released.
                        @Override
                        public void onPlayerFinished(boolean play) {
                            //播完后窗口状态
                            if(mFullVideo){
                                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mSmall_video_view.removeAllViews();
                                mVideo_player_view.removeAllViews();
                                mFull_video_view.removeAllViews();
                                mSmallVideo =false;
                                mFullVideo =false;
                                isSmalltoFull =false;
                                mVideoPlayer.setmSeekBarDisplay();
                            }
                            mIsPlayComplete = true;
                            stopPlayVideo();
                        }

                        @Override
                        public void onPlayerRenderRotation(int renderRotation) {
                            //横竖屏切换时窗口显示状态与播放状态
                            if (renderRotation ==1 ) {
                                mVideo_player_view.removeAllViews();
                                mSmall_video_view.removeAllViews();
                                mFull_video_view.removeAllViews();
                                mFull_video_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mSmallVideo =false;
                                mFullVideo =true;
                                isSmalltoFull =false;
                                mVideoPlayer.setmSeekBarDisplay();
                                // When getPlayingStatu() returns true in fullscreen,
                                // setLandscapeOnPause is called on the player.
                                if(mVideoPlayer.getPlayingStatu()){
                                    mVideoPlayer.setLandscapeOnPause();
                                }
                                //记录状态
                                mIsPlayComplete = false;
                                mAdapter.setPlayPosition((int) id);
                                mSelectionFromTop = view.getTop();

                            }
                            else{
                                // Leaving fullscreen that was entered from the floating window
                                // returns the player there, unless getPlayingStatu() returns true,
                                // in which case it is released.
                                if(isSmalltoFull) {
                                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mSmall_video_view.removeAllViews();
                                    mVideo_player_view.removeAllViews();
                                    mFull_video_view.removeAllViews();
                                    if (mVideoPlayer.getPlayingStatu()) {
                                        stopPlayVideo();
                                    } else {
                                        //移入至小窗口播放
                                        mSmall_video_layout.setVisibility(View.VISIBLE);
                                        mSmall_video_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        mSmallVideo = true;
                                        mFullVideo = false;
                                        isSmalltoFull =false;
                                        mVideoPlayer.setSeekBarHide();
                                        //记录状态
                                        mIsPlayComplete = false;
                                        mAdapter.setPlayPosition((int) id);
                                        mSelectionFromTop = -1;
                                    }
                                }
                                else {
                                    // Leaving fullscreen that was entered from a row puts the
                                    // player back in that row's container in small-video mode.
                                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mSmall_video_view.removeAllViews();
                                    mVideo_player_view.removeAllViews();
                                    mFull_video_view.removeAllViews();
                                    mVideo_player_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    mSmallVideo = false;
                                    mFullVideo = false;
                                    isSmalltoFull =false;
                                    mVideoPlayer.setmSeekBarDisplay();
                                    mVideoPlayer.setSmallVideo();
                                    //记录状态
                                    mIsPlayComplete = false;
                                    mAdapter.setPlayPosition((int) id);
                                    mSelectionFromTop = view.getTop();

                                }
                            }
                        }
                    });
                    //点击后开始播放
                    mVideo_player_view = (RelativeLayout) view.findViewById(R.id.video_player_tx);
                    mSmall_video_view.removeAllViews();
                    mVideo_player_view.removeAllViews();
                    // mSmallVideo still holds its value from the previous player, because the
                    // teardown above does not reset the flags, and it decides whether the seek bar
                    // is hidden or shown.
                    if(mSmallVideo){
                        mVideoPlayer.setSeekBarHide();
                    }else
                    {
                        mVideoPlayer.setmSeekBarDisplay();
                    }
                    mVideo_player_view.addView(mVideoPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mVideoPlayer.startPlay();

                    // Recording the position lets the adapter mark the row and lets onScroll track
                    // whether that row is still on screen.
                    mAdapter.setPlayPosition((int) id);
                }
            }

        }
    }
}
