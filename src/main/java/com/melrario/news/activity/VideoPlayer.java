/*
 * Wraps one TXLivePlayer shared by every instance in a layout that holds the video surface, seek
 * bar, play button, loading animation and a paused-frame image. Playback starts through startPlay
 * or the play button, and both go through startPlayRtmp. That method plays only on Wi-Fi or when
 * the AppContext state flag allows mobile data; otherwise it shows the warning dialog. Player
 * callbacks in onPlayEvent move the seek bar, report start and finish to the OnPlayerListener, and
 * reset the view when playback ends. The player, pause flag, play button, pause image, snapshot,
 * dialog and context are static, so the connectivity receiver acts on the most recently
 * constructed view.
 */
package com.melrario.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.widget.dialog.CommomDialog;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer extends RelativeLayout implements ITXLivePlayListener {

    /**
     * Tag for the log lines written here and in the receiver.
     */
    private static final String ConnectionChangeReceiver = "ConnectionChangeReceiver";
    private String imgURL;
    private View convertView;
    /**
     * Static, so each new view replaces it; the static pause and connectivity paths reach the
     * dialog and AppContext through it.
     */
    private static Context mContext;
    private Activity mActivity;
    private OnPlayerListener mOnPlayerListener;
    private RelativeLayout mRootLayout;
    private RelativeLayout mSeekBarLayout;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;
    private ImageView mBtnRenderRotation;
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    private TXCloudVideoView txCloudVideoView;
    /**
     * Created once in initVideoView and reused by later views; onPlayerDestroy stops it but keeps
     * the reference.
     */
    private static TXLivePlayer mLivePlayer = null;
    private static ImageView mBtnPlay;
    /**
     * Type passed to startPlay. checkPlayUrl overwrites it from the URL before each start; 2 is
     * only the initial value.
     */
    private int mPlayType = 2;
    String playUrl;
    /**
     * True once startPlayRtmp has succeeded; the play button uses it to choose between starting
     * and pause/resume.
     */
    private boolean mVideoPlay;
    /**
     * While set, the auto-hide handler leaves the controls visible and taps do not restart the
     * countdown.
     */
    private static boolean mVideoPause = false;
    private ImageView mLoadingView;
    private TextView cancel;
    private TextView continuevideo;
    public boolean isSmall = false;
    /**
     * Seconds since the controls were last shown or touched; the timer task increments it and
     * every interaction resets it to 0.
     */
    private static int count = 0;
    /**
     * Stamped on seek release and on each accepted progress event; onPlayEvent drops progress
     * events within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    private long mStartPlayTS = 0;
    /**
     * True during a seek-bar drag, so that progress events do not move the thumb under the finger.
     */
    private boolean mStartSeek = false;
    private TimerTask mTimerTask = null;
    private Timer timer = null;
    private final int SEEKBAR_HIDE = 0x00;
    VideoConnectionChangeReceiver mBroadcastReceiver;
    private ImageView video_start_img;
    private static ImageView video_pause_img;
    /**
     * Last pause snapshot, kept so setLandscapeOnPause can show it again.
     */
    static Drawable drawable;
    /**
     * Warning dialog shown by the start, resume and connectivity paths; each constructor rebuilds
     * it.
     */
    static CommomDialog dialog;

    /**
     * Stores the network type in AppContext on each connectivity broadcast. Only the
     * connected-but-not-Wi-Fi case calls onConnectionChanged, which may pause the video.
     */
    public static class VideoConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isConnected(context)) {
                if (NetUtils.isWifi(context)) {
                    AppContext.getInstance().setNetworkType("wifi_on");
                    L.d(ConnectionChangeReceiver, "wifi已打开");
                } else {
                    AppContext.getInstance().setNetworkType("wifi_off");
                    L.d(ConnectionChangeReceiver, "wifi已关闭");
                    // 关闭
                    VideoPlayer.onConnectionChanged("wifi_off");
                }
            } else {
                AppContext.getInstance().setNetworkType("network_off");
            }
        }
    }

    /**
     * Same values the rotation button passes to onPlayerRenderRotation: 1 when switching to
     * landscape, 0 when switching back.
     */
    public final static int LANDSCAPE = 1;
    public final static int PORTRAIT = 0;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Routes requests from the Timer thread through the handler, so the view changes in
     * handleMessage run on the handler's thread.
     */
    public void sendMessage(int what) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, what);
            mHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * view, normally the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEEKBAR_HIDE:
                    // Hides the controls only when not paused. The timer stops either way, so the
                    // next tap starts a fresh countdown.
                    if (mVideoPause == false) {
                        if (mSeekBarLayout.getVisibility() == View.VISIBLE) {
                            Animation anim_hide = AnimationUtils.loadAnimation(mContext, R.anim.video_seekbar_out);
                            mSeekBarLayout.startAnimation(anim_hide);
                            mSeekBarLayout.setVisibility(View.GONE);
                            mBtnPlay.setVisibility(View.GONE);
                        }
                    }
                    stopTimer();
                    count = 0;
                    break;
            }
        }
    };

    /**
     * Nulls both fields as well as cancelling them, because a cancelled TimerTask cannot be
     * scheduled again and startTimer only creates new objects when the fields are null.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        count = 0;
    }

    boolean isFirst = false;

    /**
     * The task ticks every second after a 1 s delay. For a tap at t=0, count reaches 1, 2, 3 and 4
     * at 1 to 4 s, and the hide message is posted at 4 s.
     */
    private void startTimer() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    count++;
                    if (count > 3) {
                        sendMessage(SEEKBAR_HIDE);
                    }
                }
            };
        }
        // Schedules only when no timer exists, so repeated taps reset count instead of stacking
        // timers.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(mTimerTask, 1000, 1000);
        }
    }

    public void setPlayerListener(OnPlayerListener onPlayListener) {
        mOnPlayerListener = onPlayListener;
    }

    /**
     * Confirm stores true in AppContext, which allows mobile-data playback. It then starts fresh
     * if startPlay set isFirst, or resumes otherwise. Cancel stores false and reports finished.
     */
    public void initWifiStateView() {
        dialog = new CommomDialog(mContext, R.style.dialog_connectionchanged, "当前网络无WIFI，继续播放可能会被运营商收取流量费用。",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            ((AppContext) mContext.getApplicationContext()).setState(true);
                            if (isFirst) {
                                mVideoPlay = startPlayRtmp();
                            } else {
                                onVideoResume();
                            }
                            dialog.dismiss();
                        } else {
                            ((AppContext) mContext.getApplicationContext()).setState(false);
                            if (mLivePlayer != null) {
                                // Calls the listener without a null check, so setPlayerListener
                                // must have been called first.
                                mOnPlayerListener.onPlayerFinished(true);
                            }
                        }
                    }
                });
    }

    /**
     * unRegisterReceiver uses this same instance, so it must only be called after this method.
     */
    public void initBoardcastReceiver() {
        mBroadcastReceiver = new VideoConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
        mContext.unregisterReceiver(mBroadcastReceiver);

    }

    /**
     * The context is cast to Activity, so the view must be created from an Activity. The layout is
     * inflated with this view as its root.
     */
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) context;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tx_video_player, this);
        initVideoView();
        initWifiStateView();
    }

    private void initVideoView() {

        // Reuses the shared player if an earlier view already created it.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mContext);
        }
        mRootLayout = (RelativeLayout) convertView.findViewById(R.id.root);
        // Tapping the video toggles the controls with slide animations, except in small mode; when
        // not paused, it also restarts the auto-hide countdown.
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSmall) {
                    if (mVideoPause == false) {
                        startTimer();
                        count = 0;
                    }
                    if (mSeekBarLayout.getVisibility() == View.GONE) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.video_seekbar_in);
                        mSeekBarLayout.startAnimation(anim);
                        mSeekBarLayout.setVisibility(View.VISIBLE);
                        mBtnPlay.setVisibility(View.VISIBLE);
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.video_seekbar_out);
                        mSeekBarLayout.startAnimation(anim);
                        mSeekBarLayout.setVisibility(View.GONE);
                        mBtnPlay.setVisibility(View.GONE);
                    }
                }
            }
        });

        mSeekBarLayout = (RelativeLayout) convertView.findViewById(R.id.play_progress);
        txCloudVideoView = (TXCloudVideoView) convertView.findViewById(R.id.video_view_tx);

        txCloudVideoView.disableLog(true);

        mVideoPlay = false;
        mLoadingView = (ImageView) convertView.findViewById(R.id.loadingImageView);
        video_pause_img = (ImageView) convertView.findViewById(R.id.video_pause_img);
        video_start_img = (ImageView) convertView.findViewById(R.id.video_start_img);
        mBtnPlay = (ImageView) convertView.findViewById(R.id.video_play_start);
        // Before a successful start this calls startPlayRtmp. Afterwards, types 6, 2, 3 and 4
        // toggle pause and resume according to isPlaying, and any other type stops playback.
        mBtnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlay) {
                    // 点播和本地视频可暂停/继续，其它类型直接停止
                    if (mPlayType == 6 || mPlayType == 2
                            || mPlayType == 3 || mPlayType == 4) {
                        if (!mLivePlayer.isPlaying()) {
                            onVideoResume();
                            // The countdown restarts only in full-size mode.
                            if (!isSmall) {
                                if (mVideoPause == false) {
                                    startTimer();
                                    count = 0;
                                }
                            }
                        } else {
                            onVideoPaush();
                        }
                    } else {
                        stopPlayRtmp();
                    }
                } else {
                    mVideoPlay = startPlayRtmp();
                }
            }
        });

        mBtnRenderRotation = (ImageView) convertView.findViewById(R.id.btnOrientation);
        // Toggles the stored rotation between 0 and 270 and asks the host to change orientation;
        // it hides the navigation bar when going to landscape. The player receives the rotation on
        // the next startPlayRtmp, and any other stored value makes this a no-op.
        mBtnRenderRotation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLivePlayer != null) {
                    if (mCurrentRenderRotation == 0) {
                        mOnPlayerListener.onPlayerRenderRotation(1);
                        mBtnRenderRotation.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                        mCurrentRenderRotation = 270;
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    } else if (mCurrentRenderRotation == 270) {
                        mOnPlayerListener.onPlayerRenderRotation(0);
                        mBtnRenderRotation.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                        mCurrentRenderRotation = 0;
                    }
                }
            }
        });

        // Because inflate attached the layout to this view, findViewById here finds the same
        // children as convertView.findViewById.
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start_time);
        mTextDuration.setTextColor(Color.rgb(255, 255, 255));
        mTextStart.setTextColor(Color.rgb(255, 255, 255));
        mSeekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Formats seconds as mm:ss. For example, 125 gives "02:05", and minutes are not
                // capped, so 3725 gives "62:05".
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
                stopTimer();
                count = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeks to the thumb position in the same units the progress events fill in.
                    // The timestamp stored next suppresses events for 500 ms.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
                count = 0;
                startTimer();
            }
        });
    }

    /**
     * Returns true only when the URL passes checkPlayUrl and startPlay returns 0. If the network
     * check fails, it shows the dialog and returns false.
     */
    private boolean startPlayRtmp() {
        boolean ret = false;
        if (NetUtils.isWifi(mContext) || ((AppContext) mContext.getApplicationContext()).getState()) {
            isFirst = false;
            mVideoPause = false;
            // The controls are hidden and the pause image cleared before the URL check, so a
            // rejected URL still leaves them hidden.
            video_pause_img.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.video_seekbar_out);
            mSeekBarLayout.startAnimation(anim);
            mSeekBarLayout.setVisibility(View.GONE);
            mBtnPlay.setVisibility(View.GONE);
            // Must run before startPlay, because it sets mPlayType from the URL.
            if (checkPlayUrl(playUrl) == false) {
                return ret;
            }
            mBtnPlay.setBackgroundResource(R.drawable.video_play_pause);
            // Rebinds the view and listener on every start because the player object is shared
            // between views.
            mLivePlayer.setPlayerView(txCloudVideoView);
            mLivePlayer.setPlayListener(this);
            mLivePlayer.setRenderRotation(mCurrentRenderRotation);
            mLivePlayer.setRenderMode(1);
            mLivePlayer.setAutoPlay(true);
            int result = mLivePlayer.startPlay(playUrl, mPlayType); // 返回0表示成功
            if (result != 0) {
                // On a non-zero result, restores the play icon and reports failure.
                mBtnPlay.setBackgroundResource(R.drawable.video_play_normal);
                return ret;
            }
            Log.w("video render", "timetrack start play");
            startLoadingAnimation();
            // onPlayEvent uses this start time to log the cost of the first render.
            mStartPlayTS = System.currentTimeMillis();
            ret = true;
        } else {
            dialog.show();
        }
        return ret;
    }

    /**
     * Static so that onConnectionChanged can call it. The snapshot arrives asynchronously and is
     * shown over the video as the paused frame.
     */
    public static void onVideoPaush() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
            mVideoPause = true;
            mBtnPlay.setBackgroundResource(R.drawable.video_play_normal);
            mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {

                @Override
                public void onSnapshot(Bitmap bm) {
                    drawable = new BitmapDrawable(bm);
                    video_pause_img.setBackground(drawable);
                    video_pause_img.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the saved snapshot again, but only while paused and only if one was captured.
     */
    public void setLandscapeOnPause() {
        if (mVideoPause && drawable != null) {
            video_pause_img.setBackground(drawable);
            video_pause_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Wi-Fi it always resumes. Otherwise it resumes only if the AppContext flag is true and
     * shows the dialog if not; confirming the dialog calls back here when isFirst is false.
     */
    public void onVideoResume() {
        if (mLivePlayer != null) {
            if (!NetUtils.isWifi(mContext)) {
                if (!((AppContext) mContext.getApplicationContext()).getState()) {
                    //false
                    dialog.show();
                } else {
                    mLivePlayer.resume();
                    video_pause_img.setVisibility(View.GONE);
                    mVideoPause = false;
                    mBtnPlay.setBackgroundResource(R.drawable.video_play_pause);
                }
            } else {
                mLivePlayer.resume();
                video_pause_img.setVisibility(View.GONE);
                mVideoPause = false;
                mBtnPlay.setBackgroundResource(R.drawable.video_play_pause);
            }
        }
    }

    /**
     * Returns false when no player exists.
     */
    public Boolean getPlayerStatu() {
        if (mLivePlayer != null) {
            return mLivePlayer.isPlaying();
        } else {
            return false;
        }

    }

    /**
     * Detaches the listener before stopping so this view gets no further events. Clearing
     * mVideoPlay makes the next button press go through startPlayRtmp.
     */
    private void stopPlayRtmp() {
        mBtnPlay.setBackgroundResource(R.drawable.video_play_normal);
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        mVideoPause = false;
        mVideoPlay = false;
    }

    /**
     * With isFirst set, confirming the dialog starts fresh rather than resuming; startPlayRtmp
     * clears it once the network check passes.
     */
    public void startPlay() {
        isFirst = true;
        mVideoPlay = startPlayRtmp();
    }

    /**
     * Assumes the loading image's drawable is an AnimationDrawable, since it is cast without a
     * check.
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl)
                || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl
                .startsWith("/"))) {
            Toast.makeText(mContext.getApplicationContext(), "\u89c6\u9891\u597d\u50cf\u8d70\u4e22\u4e86\uff0c\u793a\u4f8b\u65b0\u95fb\u6b63\u5728\u52aa\u529b\u5bfb\u627e\u4e2d\u2026",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                mPlayType = 2;
            } else if (playUrl.contains(".m3u8")) {
                mPlayType = 3;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                mPlayType = 4;
            } else {
                Toast.makeText(mContext.getApplicationContext(), "\u89c6\u9891\u597d\u50cf\u8d70\u4e22\u4e86\uff0c\u793a\u4f8b\u65b0\u95fb\u6b63\u5728\u52aa\u529b\u5bfb\u627e\u4e2d\u2026",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (playUrl.startsWith("/")) {
            if (!playUrl.contains(".mp4") && !playUrl.contains(".flv")) {
                Toast.makeText(mContext.getApplicationContext(), "\u89c6\u9891\u597d\u50cf\u8d70\u4e22\u4e86\uff0c\u793a\u4f8b\u65b0\u95fb\u6b63\u5728\u52aa\u529b\u5bfb\u627e\u4e2d\u2026",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            mPlayType = 6;
        } else {
            Toast.makeText(mContext.getApplicationContext(), "\u89c6\u9891\u597d\u50cf\u8d70\u4e22\u4e86\uff0c\u793a\u4f8b\u65b0\u95fb\u6b63\u5728\u52aa\u529b\u5bfb\u627e\u4e2d\u2026",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 播放状态回调
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The first branch reports the start, hides the cover image, stops the loading animation
        // and logs the time since mStartPlayTS.
        if (event == 2004) {
            mOnPlayerListener.onPlayerStart(true);
            video_start_img.setVisibility(View.GONE);
            stopLoadingAnimation();
            long playCost = System.currentTimeMillis() - mStartPlayTS;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + playCost);
        } else if (event == 2005) {
            if (mStartSeek) {
                return;
            }
            // Values are read as seconds, matching the mm:ss formatting below and the seek-bar
            // units.
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            int playable = param.getInt("EVT_PLAYABLE_DURATION");

            long curTS = System.currentTimeMillis();

            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
                mSeekBar.setSecondaryProgress(playable);
            }

            if (mTextStart != null) {
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            if (mTextDuration != null) {
                mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }

            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }

        } else if (event == -2301 || event == 2006) {
            // Both codes end playback. The branch notifies the listener, stops the player and
            // timer, and clears both flags so the play button starts over from 00:00.
            mOnPlayerListener.onPlayerFinished(true);
            stopPlayRtmp();
            stopTimer();
            mVideoPlay = false;
            mVideoPause = false;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
        } else if (event == 2007) {
            // The loading animation runs again between these two events.
            startLoadingAnimation();
        } else if (event == 2003) {
            stopLoadingAnimation();
        }

        // Every negative event also toasts the message string from the bundle.
        if (event < 0) {
            Toast.makeText(mContext, param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        } else if (event == 2004) {
            stopLoadingAnimation();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * Stops the shared player and destroys this view's surface, but keeps the static reference for
     * the next view.
     */
    public void onPlayerDestroy() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }

        if (txCloudVideoView != null) {
            txCloudVideoView.onDestroy();
        }
        ((AppContext) mContext.getApplicationContext()).setPlayer(null);
    }

    /**
     * The host implements these callbacks. They are called without null checks from play events,
     * the rotation button and the dialog's cancel.
     */
    public static interface OnPlayerListener {
        abstract void onPlayerRenderRotation(int rotation);

        abstract void onPlayerFinished(boolean isFinished);

        abstract void onPlayerStart(boolean isStart);

    }

    /**
     * Returns the pause flag, so it is true while paused.
     */
    public boolean getPlayingStatu() {
        return mVideoPause ? true : false;
    }

    /**
     * Only stores the URL; playback starts with startPlay or the button. A null image URL shows
     * the bundled logo; otherwise Picasso loads the image with placeholders and clears the
     * background on success.
     */
    public void setVideoUrl(String mVideoUrl, String mImgUrl) {
        this.imgURL = mImgUrl;
        this.playUrl = mVideoUrl;
        if (imgURL == null) {
            video_start_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_moment_small_logo));
        } else {
            PicassoUtils.loadImage(mContext, video_start_img, imgURL, AppUtils.getImageForbg_moment_big(), AppUtils.getImageForbg_moment_big(),
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            video_start_img.setBackgroundColor(Color.TRANSPARENT);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * Small mode hides the controls, and taps on the video are then ignored.
     */
    public void setSeekBarHide() {
        isSmall = true;
        mSeekBarLayout.setVisibility(View.GONE);
        mBtnPlay.setVisibility(View.GONE);
    }

    /**
     * Full mode with the controls visible.
     */
    public void setmSeekBarDisplay() {
        isSmall = false;
        mSeekBarLayout.setVisibility(View.VISIBLE);
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Full mode with the controls hidden until the next tap.
     */
    public void setVideoSeekbar() {
        isSmall = false;
        mSeekBarLayout.setVisibility(View.GONE);
        mBtnPlay.setVisibility(View.GONE);
    }

    /**
     * Syncs the icon and stored rotation with the host's orientation without calling the listener.
     * The rotation reaches the player on the next start.
     */
    public void setFullVideo() {
        mBtnRenderRotation.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
        mCurrentRenderRotation = 270;
    }

    public void setSmallVideo() {
        mBtnRenderRotation.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
        mCurrentRenderRotation = 0;
    }

    /**
     * event 3g/wifi之间状态变化回调
     */
    public static void onConnectionChanged(String event) {
        L.d(ConnectionChangeReceiver, " event");
        // Acts only while a player exists and is playing. On "wifi_off" with the flag false, it
        // pauses, stores true and shows the dialog. Because true is stored, a later onVideoResume
        // resumes without asking again; if the flag was already true, it only logs and playback
        // continues.
        if (event != null && mLivePlayer != null && mLivePlayer.isPlaying()) {
            if (event.equals("wifi_off")) {
                if (((AppContext) mContext.getApplicationContext()).getState()) {
                    L.d(ConnectionChangeReceiver, "wifi已打开  event");
                } else {
                    L.d(ConnectionChangeReceiver, "wifi已关闭   event");
                    onVideoPaush();
                    ((AppContext) mContext.getApplicationContext()).setState(true);
                    dialog.show();
                }
            }
        }
    }
}
