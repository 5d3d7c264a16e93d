/*
 * Plays the selected entry of a Playlist through one MediaPlayer at a time. load releases the old
 * player, creates a new one and prepares it asynchronously, and onPrepared starts playback if it
 * is still wanted. Requests that arrive during preparation (play, pause, seeks) only set
 * mPlayAfterPrepare or mPendingSeek, and onPrepared applies them. Each player callback ignores
 * events from a player that is no longer mMediaPlayer. release runs before every load, on stop and
 * on errors, and resets all of this state.
 */
package com.melrario.news.audio;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import android.support.v4.app.NotificationCompat;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;

/**
 * 基于MediaPlayer的播放引擎。每首曲目用一个新的MediaPlayer异步准备,
 * 所有监听回调都在主线程上发出。forward/rewind按绝对位置(毫秒)定位。
 * 播放时在通知栏显示当前曲目, 停止时移除。
 */
public class PlayerEngineImpl implements PlayerEngine {
	private static final String TAG = "PlayerEngineImpl";
	/** 播放进度回调间隔(毫秒) */
	private static final int PROGRESS_INTERVAL = 1000;
	/**
	 * A fixed id, so each showNotification replaces the previous notification and
	 * cancelNotification removes it.
	 */
	private static final int NOTIFY_ID = 1001;

	private Playlist mPlaylist;
	private PlayerEngineListener mListener;

	private MediaPlayer mMediaPlayer;
	/** mMediaPlayer 加载的曲目 */
	private PlaylistEntry mCurrentEntry;
	/**
	 * True from prepareAsync until onPrepared. While it is set, the player is never started,
	 * paused or sought directly.
	 */
	private boolean mPreparing = false;
	/** 准备完成后是否开始播放 */
	private boolean mPlayAfterPrepare = false;
	/** 准备完成前请求的定位, -1表示无 */
	private int mPendingSeek = -1;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reschedules itself only while playing, so a pause or the end of a track stops the loop; at
	 * 65,400 ms it reports 65.
	 */
	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && !mPreparing && mMediaPlayer.isPlaying()) {
				if (mListener != null) {
					mListener.onTrackProgress(mMediaPlayer.getCurrentPosition() / 1000);
				}
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && !mPreparing && mMediaPlayer.isPlaying();
	}

	@Override
	public void play() {
		if (mPlaylist == null || mPlaylist.isEmpty()) {
			return;
		}
		if (mPlaylist.getSelectedTrack() == null) {
			mPlaylist.select(0);
		}
		PlaylistEntry entry = mPlaylist.getSelectedTrack();
		// The same entry is already loaded, so playback resumes or is flagged to start instead of
		// reloading, which would start over from zero.
		if (mMediaPlayer != null && entry == mCurrentEntry) {
			if (mPreparing) {
				mPlayAfterPrepare = true;
			} else if (!mMediaPlayer.isPlaying()) {
				start();
			}
			return;
		}
		load(entry);
	}

	@Override
	public void pause() {
		if (mMediaPlayer == null) {
			return;
		}
		// Pausing during preparation only cancels the automatic start, but onTrackPause is still
		// sent.
		if (mPreparing) {
			mPlayAfterPrepare = false;
		} else if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mHandler.removeCallbacks(mProgressRunnable);
		} else {
			// Already paused: no callback is sent.
			return;
		}
		if (mListener != null) {
			mListener.onTrackPause();
		}
	}

	@Override
	public void stop() {
		release();
		cancelNotification();
		if (mListener != null) {
			mListener.onTrackStop();
		}
	}

	@Override
	public void openPlaylist(Playlist playlist) {
		// Opening a different list releases the player, and the new list keeps its own selection;
		// reopening the same list changes nothing.
		if (mPlaylist != playlist) {
			release();
			mPlaylist = playlist;
		}
	}

	@Override
	public Playlist getPlaylist() {
		return mPlaylist;
	}

	@Override
	public void skipTo(int index) {
		if (mPlaylist == null || mPlaylist.isEmpty()) {
			return;
		}
		mPlaylist.select(index);
		play();
	}

	@Override
	public void prev() {
		// selectPrev and selectNext return false at the ends of the list, so nothing restarts
		// there.
		if (mPlaylist != null && mPlaylist.selectPrev()) {
			play();
		}
	}

	@Override
	public void next() {
		if (mPlaylist != null && mPlaylist.selectNext()) {
			play();
		}
	}

	@Override
	public void rewind(int time) {
		seekTo(time);
	}

	@Override
	public void forward(int time) {
		seekTo(time);
	}

	@Override
	public void setListener(PlayerEngineListener listener) {
		mListener = listener;
	}

	/**
	 * 回到列表的第一项重新播放
	 */
	@Override
	public void prevList() {
		skipTo(0);
	}

	/**
	 * With no player the seek is dropped. During preparation it is stored for onPrepared, and a
	 * later seek overwrites an earlier one.
	 */
	private void seekTo(int msec) {
		if (mMediaPlayer == null) {
			return;
		}
		if (mPreparing) {
			mPendingSeek = msec;
		} else {
			mMediaPlayer.seekTo(msec);
		}
	}

	/**
	 * 为曲目新建MediaPlayer并异步准备, 准备完成后开始播放
	 */
	private void load(final PlaylistEntry entry) {
		// release clears mCurrentEntry and the flags, so they are set after this call.
		release();
		mCurrentEntry = entry;
		if (mListener != null) {
			mListener.onTrackChanged(entry);
		}
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != mMediaPlayer) {
					return;
				}
				mPreparing = false;
				// The duration is written into the Track itself, so it is still there after this
				// player is released.
				entry.getTrack().setDuration(mp.getDuration());
				if (mListener != null) {
					mListener.onTrackPrepared();
				}
				// The pending seek is applied before start, so playback begins at the requested
				// position.
				if (mPendingSeek >= 0) {
					mp.seekTo(mPendingSeek);
					mPendingSeek = -1;
				}
				if (mPlayAfterPrepare) {
					start();
				}
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mp == mMediaPlayer && mListener != null) {
					mListener.onTrackBuffering(percent);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != mMediaPlayer) {
					return;
				}
				// 顺序播放下一项, 列表结束时停止
				if (mPlaylist != null && mPlaylist.selectNext()) {
					play();
				} else {
					stop();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				L.e(TAG, "MediaPlayer error " + what + "," + extra);
				if (mp == mMediaPlayer) {
					release();
					cancelNotification();
					if (mListener != null) {
						mListener.onTrackStreamError();
					}
				}
				// Returning true tells MediaPlayer that the error has been handled, so
				// onCompletion is not called for it afterwards.
				return true;
			}
		});
		// The new player is installed before setDataSource, so release() can free it if opening
		// fails below.
		mMediaPlayer = player;
		mPreparing = true;
		mPlayAfterPrepare = true;
		mPendingSeek = -1;
		try {
			player.setDataSource(entry.getTrack().getStream());
			player.prepareAsync();
		} catch (Exception e) {
			L.e(TAG, "cannot open " + entry.getTrack().getStream() + ": " + e);
			release();
			cancelNotification();
			if (mListener != null) {
				mListener.onTrackStreamError();
			}
		}
	}

	/**
	 * 开始播放; 监听器的onTrackStart返回false时不播放
	 */
	private void start() {
		if (mListener != null && !mListener.onTrackStart()) {
			return;
		}
		mMediaPlayer.start();
		// Removing the callback before posting keeps repeated starts from running two progress
		// loops.
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
		showNotification();
	}

	/**
	 * 通知栏显示正在播放的曲目: 第几条/共几条
	 */
	private void showNotification() {
		Context context = AppContext.getInstance();
		// The third of eight entries shows 3/8.
		String text = "正在播放 " + (mPlaylist.getSelectedIndex() + 1) + "/" + mPlaylist.size();
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);
		b.setSmallIcon(R.drawable.logo_v3)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setTicker(text)
				.setOngoing(true);
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(NOTIFY_ID, b.build());
	}

	private void cancelNotification() {
		NotificationManager mgr = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(NOTIFY_ID);
	}

	private void release() {
		mHandler.removeCallbacks(mProgressRunnable);
		if (mMediaPlayer != null) {
			MediaPlayer player = mMediaPlayer;
			// The field is cleared before release, so late callbacks from this player fail the
			// identity check.
			mMediaPlayer = null;
			player.release();
		}
		mCurrentEntry = null;
		mPreparing = false;
		mPlayAfterPrepare = false;
		mPendingSeek = -1;
	}
}
