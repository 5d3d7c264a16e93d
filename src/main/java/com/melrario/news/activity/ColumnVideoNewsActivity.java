/*
 * Shows a column article whose header is a video: a cover image is loaded from the detail data,
 * and tapping it swaps the cover for a newly built VideoPlayer in the inline container. The
 * activity moves that one player between the inline and full-screen containers as the player
 * reports rotation or finishing, or as the back key and onPause require, keeping isFull in step. A
 * scroll callback measures the title block and, once it has scrolled away, translates the video
 * container so it stays pinned to the top. Day or night colours come from a stored preference read
 * once in onCreate.
 */
package com.melrario.news.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.ObservableScrollViewByNews;
import com.melrario.zhly.R;

/**
 * 专栏视频
 */

public class ColumnVideoNewsActivity extends BaseColumnNewsActivity implements VideoPlayer.OnPlayerListener {

    private static final String TAG = "ColumnNewsDetailActivity";
    public String videoUrl;

    private Boolean isFull = false;//视频是否处于全屏状态
    private ImageView mVideoImg;
    private ImageView mVideoVR;
    private FrameLayout column_detail_layout;
    private View column_detail_subscribe_top;
    private View column_detail_subscribe_bottom;
    private LinearLayout title_layout_column;
    private boolean isNight;
    private FrameLayout mFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_column_video_news_details);
        // Read once here, so a night-mode change made elsewhere only shows after the activity is
        // recreated.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        column_detail_layout = (FrameLayout) findViewById(R.id.column_detail_layout);
        column_detail_subscribe_top = findViewById(R.id.column_detail_subscribe_top);
        column_detail_subscribe_bottom = findViewById(R.id.column_detail_subscribe_bottom);
        title_layout_column = (LinearLayout) findViewById(R.id.title_layout_column);

        // initView must run before updateDayAndNight, which uses mVideoVR found in initVideoView,
        // and before the layout listener, which needs mScrollView and scrollListener.
        initView();
        initData();
        updateDayAndNight();
        // Each layout pass reruns the scroll handler with the current offset, so a title height
        // that only becomes known or changes after layout still repositions the video and web
        // content.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollListener.onScrollchanged(mScrollView.getScrollY());
            }
        });
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        if (isNight) {
            column_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mVideoVR.setBackgroundResource(R.drawable.icon_vr_moon);
            column_detail_subscribe_top.setBackgroundResource(R.color.coclor_bbbbbb);
            column_detail_subscribe_bottom.setBackgroundResource(R.color.coclor_bbbbbb);
        } else {
            column_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8);
            mVideoVR.setBackgroundResource(R.drawable.icon_vr);
            column_detail_subscribe_top.setBackgroundResource(R.color.coclor_dddddd);
            column_detail_subscribe_bottom.setBackgroundResource(R.color.coclor_dddddd);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // mTXViewLayout is the block that is both offset by updateVideo and translated by the
        // scroll handler.
        mTXViewLayout = findViewById(R.id.video_player_letv);
        mScrollView = (ObservableScrollViewByNews) findViewById(R.id.ScrollView);
        // The listener is created before it is registered, and onCreate's layout callback also
        // calls it directly.
        scrollListener = new OnScrollListener();
        mScrollView.setCallbacks(scrollListener);
        mTXView = (RelativeLayout) findViewById(R.id.video_player_tx);
        mTXViewFull = (RelativeLayout) findViewById(R.id.video_player_tx_full);
        initVideoView();

    }

    private RelativeLayout mTXView;//放置播放器的布局
    private RelativeLayout mTXViewFull;//全屏的
    public VideoPlayer mVideoPlayer;

    public void initVideoView() {
        mVideoImg = (ImageView) this.findViewById(R.id.video_img);
        mVideoVR = (ImageView) this.findViewById(R.id.video_vr);
        mFrameLayout = (FrameLayout) this.findViewById(R.id.img_layout);
        // Each tap builds a fresh player and drops any earlier child of the inline container
        // before adding it, so the container holds at most one player.
        mVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoUrl stays null until onLoadDetailSuccess runs, so a tap before the detail
                // loads only shows a toast.
                if (videoUrl == null) {
                    T.show(ColumnVideoNewsActivity.this, "获取视频地址失败", Toast.LENGTH_LONG);
                    return;
                }
                mVideoPlayer = new VideoPlayer(ColumnVideoNewsActivity.this);
                mVideoPlayer.setPlayerListener(ColumnVideoNewsActivity.this);
                mVideoPlayer.setVideoUrl(videoUrl, imgUrl);
                mTXView.setVisibility(View.VISIBLE);
                mTXView.removeAllViews();
                mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mVideoPlayer.startPlay();
                // Hiding the cover frame leaves the player visible in its place; onPlayerFinished
                // and onPause show it again.
                mFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    public String imgUrl = null;

    @Override
    protected void onLoadDetailSuccess(ContentDetailVo detail) {
        imgUrl = detail.getTitleImg();
        videoUrl = detail.getNewMediaPath();
        // A media type of exactly "2" shows the VR badge; null or any other value hides it.
        if (detail.getMediaType() != null && detail.getMediaType().equals("2")) {
            mVideoVR.setVisibility(View.VISIBLE);
        } else {
            mVideoVR.setVisibility(View.GONE);
        }
        if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
            L.e(TAG, "视频展示大图为空链接");
        } else {
            initImg(imgUrl);
        }
    }

    /**
     * Lays the video block directly under the title and the web content under the video, from the
     * measured title height and a fixed video height; with a 150 px title and a 600 px video the
     * web block gets a top margin of 750 px.
     */
    private void updateVideo() {
        titlehight = title_layout_column.getMeasuredHeight();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTXViewLayout.getLayoutParams();
        mlp.topMargin = titlehight;
        mTXViewLayout.setLayoutParams(mlp);

        LinearLayout web_layout = (LinearLayout) findViewById(R.id.web_layout);
        ViewGroup.MarginLayoutParams mlp_web = (ViewGroup.MarginLayoutParams) web_layout.getLayoutParams();
        int video_height = getResources().getDimensionPixelSize(R.dimen.new_video_height);
        mlp_web.topMargin = titlehight + video_height;
        web_layout.setLayoutParams(mlp_web);
    }

    /**
     * The cover path is joined to a fixed host to form the full URL, which is also the key in
     * imageVideoCookie.
     */
    public void initImg(String imgURL) {
        String finalImgURL;
        finalImgURL = "https://img.media.example" + imgURL;
        AppContext.getInstance();
        String videoCookie = AppContext.imageVideoCookie.getString(finalImgURL, "");
        // When AppUtils.isShowImg says no and this URL was never stored, the placeholder is shown
        // without a download; once a load has succeeded the stored entry lets later loads go
        // through anyway.
        if (!AppUtils.isShowImg(this) && videoCookie.equals("")) {
            mVideoImg.setImageResource(AppUtils.getImageForbg_moment_big());
            return;
        }
        PicassoUtils.loadImage(this, mVideoImg, finalImgURL, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big(), new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                AppContext appContext = AppContext.getInstance();
                // Writes the URL as a stored entry so the check above lets this cover load next
                // time.
                appContext.imageVideoCookie.edit().putString(finalImgURL, finalImgURL).commit();//缓存

                mVideoImg.setBackgroundColor(0x00000000);
            }

            @Override
            public void onError() {
            }

        });
    }

    @Override
    public void onPlayerFinished(boolean finished) {
        if (mVideoPlayer != null) {
            mVideoPlayer.onPlayerDestroy();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // setSmallScreen already puts the player back inline when one exists; the lines below
        // clear the container and add it again.
        setSmallScreen();
        mTXView.removeAllViews();
        mTXView.setVisibility(View.VISIBLE);
        mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoImg.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerRenderRotation(int renderRotation) {
        // The player reports 1 for the full-screen orientation; any other value restores the
        // inline layout.
        if (renderRotation == 1) {
            //设置全屏
            setFullScreen();
        } else {
            //取消全屏
            setSmallScreen();
        }
    }

    @Override
    public void onPlayerStart(boolean start) {
        //开始播放的时候回调
    }

    public void setFullScreen() {
        // The flag is set before the null check, so the back key treats the screen as full even if
        // no player exists.
        isFull = true;

        if (mVideoPlayer != null) {
            mVideoPlayer.setFullVideo();
            if (title_bar.getVisibility() == View.VISIBLE) {
                title_bar.setVisibility(View.GONE);
            }
            // The player is removed from the inline container before being added to the
            // full-screen one, because Android rejects adding a view that still has a parent.
            mTXView.removeAllViews();
            mTXViewFull.removeAllViews();
            mTXViewFull.addView(mVideoPlayer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // 全屏设置：隐藏窗口所有装饰
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setSmallScreen() {
        isFull = false;
        if (mVideoPlayer != null) {
            mVideoPlayer.setSmallVideo();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (title_bar.getVisibility() == View.GONE) {
                title_bar.setVisibility(View.VISIBLE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏

            // Both containers are cleared so the player has no parent when it is added back
            // inline, whichever container held it.
            mTXView.removeAllViews();
            mTXViewFull.removeAllViews();
            // 全屏后只需加到小屏原生布局里即可，退出全屏状态
            mTXView.addView(mVideoPlayer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Cached title height, starting at 0, so the first real measurement differs and triggers
     * updateVideo.
     */
    int titlehight = 0;

    private class OnScrollListener implements ObservableScrollViewByNews.Callbacks {
        @Override
        public void onScrollchanged(int scrollY) {
            int raw = scrollY;
            int mTitlehight = title_layout_column.getMeasuredHeight();
            // Layout is redone only when the measured height changes, not on every scroll event.
            if (mTitlehight != titlehight) {
                titlehight = mTitlehight;
                updateVideo();
            }
            DensityUtils.px2dp(ColumnVideoNewsActivity.this, titlehight);
            L.d("raw123", raw + "," + titlehight);
            if (raw >= titlehight) {
                int translationY = raw - titlehight;
                mTXViewLayout.setTranslationY(translationY);
            } else {
                mTXViewLayout.setTranslationY(0);
            }
            mTXViewLayout.getNextFocusUpId();
        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onTouchDown() {

        }
    }

    OnScrollListener scrollListener;
    private View mTXViewLayout;
    private ObservableScrollViewByNews mScrollView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            if (getVideoPause()) {
                VideoPlayer.onVideoPaush();//暂停
            } else {
                mVideoPlayer.onPlayerDestroy();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setSmallScreen();
                mTXView.removeAllViews();
                mTXView.setVisibility(View.VISIBLE);
                mTXView.addView(mVideoPlayer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mVideoImg.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.VISIBLE);
            }
            setVideoPause(false);

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void initFinishGesture() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isCanExit = false;
        // In full screen, back only returns to the inline portrait layout and the method returns
        // false; otherwise the base class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击手机back健
            if (isFull) {//全屏状态不退出该界面，只是退回到初始竖屏状态
                setSmallScreen();
            } else {
                isCanExit = super.onKeyDown(keyCode, event);
            }
        } else {
            isCanExit = super.onKeyDown(keyCode, event);
        }
        return isCanExit;
    }
}
