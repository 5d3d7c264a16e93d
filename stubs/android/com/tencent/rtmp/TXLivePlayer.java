/*
 * Stand-in for the Tencent LiteAV SDK player of this name (the served AAR is ARM-only native code): it decodes nothing.
 * It keeps a play clock for the URL: startPlay posts 2004 (PLAY_EVT_PLAY_BEGIN), then every second while playing
 * 2005 (PLAY_EVT_PLAY_PROGRESS, seconds in EVT_PLAY_PROGRESS / EVT_PLAY_DURATION / EVT_PLAYABLE_DURATION), and
 * 2006 (PLAY_EVT_PLAY_END) when an on-demand stream (type 2, 3, 4, 6) reaches its duration. The duration is read
 * from the media when MediaMetadataRetriever can, otherwise DEFAULT_DURATION_S. Events come on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXLivePlayer {

	public interface ITXSnapshotListener {
		void onSnapshot(Bitmap bmp);
	}

	private static final int DEFAULT_DURATION_S = 60;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TXCloudVideoView mView;
	private ITXLivePlayListener mListener;
	private int mRenderRotation;
	private int mRenderMode;
	private boolean mAutoPlay = true;

	private String mUrl;
	private int mPlayType;
	private boolean mStarted;
	private boolean mPaused;
	private long mPositionMs;
	private long mClockStart;
	private volatile int mDurationS = DEFAULT_DURATION_S;
	private volatile int mSession;

	public TXLivePlayer(Context context) {
		mContext = context;
	}

	public void setPlayerView(TXCloudVideoView view) {
		mView = view;
	}

	public void setPlayListener(ITXLivePlayListener listener) {
		mListener = listener;
	}

	/**
	 * The rotation is only stored and nothing reads it, unlike the SDK, which turns the rendered
	 * video by it.
	 */
	public void setRenderRotation(int rotation) {
		mRenderRotation = rotation;
	}

	/**
	 * Also only stored, while the SDK fills or fits the video in the view by this mode.
	 */
	public void setRenderMode(int mode) {
		mRenderMode = mode;
	}

	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	public int startPlay(String url, int playType) {
		if (url == null || url.length() == 0) {
			return -1;
		}
		stopPlay(false);
		mUrl = url;
		mPlayType = playType;
		mStarted = true;
		mPaused = !mAutoPlay;
		mPositionMs = 0;
		mClockStart = SystemClock.elapsedRealtime();
		mDurationS = DEFAULT_DURATION_S;
		final int session = ++mSession;
		readDuration(url, session);
		if (mAutoPlay) {
			post(session, 2004, msg("PLAY_EVT_PLAY_BEGIN"));
			mHandler.postDelayed(new Tick(session), 1000);
		}
		return 0;
	}

	public void pause() {
		if (mStarted && !mPaused) {
			mPositionMs = positionMs();
			mPaused = true;
		}
	}

	public void resume() {
		if (mStarted && mPaused) {
			mPaused = false;
			mClockStart = SystemClock.elapsedRealtime();
			mHandler.postDelayed(new Tick(mSession), 1000);
		}
	}

	public boolean isPlaying() {
		return mStarted && !mPaused;
	}

	/** Seconds from the start. */
	public void seek(int time) {
		if (!mStarted) {
			return;
		}
		mPositionMs = Math.max(0, Math.min(time, mDurationS)) * 1000L;
		mClockStart = SystemClock.elapsedRealtime();
	}

	/** A frame of the player view: black, as nothing is decoded. */
	public void snapshot(final ITXSnapshotListener listener) {
		if (listener == null) {
			return;
		}
		// Without a laid-out view the frame is a fixed 16 by 9 pixels; the SDK's snapshot is of
		// the decoded video frame instead.
		int w = mView != null && mView.getWidth() > 0 ? mView.getWidth() : 16;
		int h = mView != null && mView.getHeight() > 0 ? mView.getHeight() : 9;
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLACK);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSnapshot(bmp);
			}
		});
	}

	/**
	 * Nothing is ever recorded here, so this just reports 0, whereas the SDK's call ends a
	 * recording begun with startRecord.
	 */
	public int stopRecord() {
		return 0;
	}

	public int stopPlay(boolean clearLastFrame) {
		mSession++;
		mHandler.removeCallbacksAndMessages(null);
		mStarted = false;
		mPaused = false;
		mPositionMs = 0;
		return 0;
	}

	private long positionMs() {
		if (!mStarted) {
			return 0;
		}
		long pos = mPaused ? mPositionMs : mPositionMs + (SystemClock.elapsedRealtime() - mClockStart);
		return Math.min(pos, mDurationS * 1000L);
	}

	private boolean isOnDemand() {
		return mPlayType == 2 || mPlayType == 3 || mPlayType == 4 || mPlayType == 6;
	}

	private class Tick implements Runnable {
		private final int mTickSession;

		Tick(int session) {
			mTickSession = session;
		}

		@Override
		public void run() {
			if (mTickSession != mSession || !mStarted || mPaused) {
				return;
			}
			int progress = (int) (positionMs() / 1000);
			Bundle b = new Bundle();
			b.putInt("EVT_PLAY_PROGRESS", progress);
			b.putInt("EVT_PLAY_DURATION", mDurationS);
			b.putInt("EVT_PLAYABLE_DURATION", mDurationS);
			fire(2005, b);
			if (mTickSession != mSession) {
				return;
			}
			if (isOnDemand() && progress >= mDurationS) {
				mStarted = false;
				fire(2006, msg("PLAY_EVT_PLAY_END"));
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	}

	private void readDuration(final String url, final int session) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever r = new MediaMetadataRetriever();
				try {
					if (url.startsWith("/")) {
						r.setDataSource(url);
					} else {
						r.setDataSource(url, new HashMap<String, String>());
					}
					String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					if (d != null && session == mSession && Long.parseLong(d) > 0) {
						mDurationS = (int) Math.max(1, Long.parseLong(d) / 1000);
					}
				} catch (Exception e) {
					// keeps the default duration
				} finally {
					try {
						r.release();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}, "TXLivePlayer-duration").start();
	}

	private static Bundle msg(String text) {
		Bundle b = new Bundle();
		b.putString("EVT_MSG", text);
		return b;
	}

	private void post(final int session, final int event, final Bundle param) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session == mSession) {
					fire(event, param);
				}
			}
		});
	}

	private void fire(int event, Bundle param) {
		if (mListener != null) {
			mListener.onPlayEvent(event, param);
		}
	}
}
