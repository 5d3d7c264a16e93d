/*
 * Holds playback state shared between callers and AudioPlayerService: the service's engine, the
 * current playlist, a listener and the current MediaPlayer. getPlayerEngineInterface creates a
 * single IntentPlayerEngine facade on first use. When a service engine is set, the facade forwards
 * calls to it, first handing it the stored playlist if it has none. Without an engine, play, next
 * and prev start AudioPlayerService with the matching action instead, and seek, pause and skip
 * calls do nothing.
 */
package com.melrario.news.audio;

import android.content.Intent;
import android.media.MediaPlayer;

import com.melrario.news.AppContext;

public class PlayerHelper {
	/**
	 * Null until an engine is set through setConcretePlayerEngine; every facade method checks it
	 * before forwarding.
	 */
	public PlayerEngine mServicePlayerEngine;
	private PlayerEngine mIntentPlayerEngine;
	public PlayerEngineListener mPlayerEngineListener;
	public Playlist mPlaylist;

	public MediaPlayer mCurrentMedia;

	public void setConcretePlayerEngine(PlayerEngine engine) {
		mServicePlayerEngine = engine;
	}


	public void setMyCurrentMedia(MediaPlayer imp) {
		mCurrentMedia = imp;
	}

	private class IntentPlayerEngine implements PlayerEngine {
		@Override
		public void forward(int ms) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.forward(ms);
		}

		@Override
		public Playlist getPlaylist() {
			// Returns the locally stored playlist, not the service engine's playlist.
			return mPlaylist;
		}

		@Override
		public boolean isPlaying() {
			return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPlaying();
		}

		@Override
		public void next() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.next();
			} else {
				startAction(AudioPlayerService.ACTION_NEXT);
			}
		}

		@Override
		public void openPlaylist(Playlist playlist) {
			// Stored even when no engine is set, so playlistCheck can hand it to an engine later.
			mPlaylist = playlist; // 当前的所有播放列表赋值
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.openPlaylist(playlist);
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.pause();
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				startAction(AudioPlayerService.ACTION_PLAY);
			}
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.prev();
			} else {
				startAction(AudioPlayerService.ACTION_PREV);
			}
		}

		@Override
		public void rewind(int ms) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.rewind(ms);
		}

		@Override

		public void setListener(PlayerEngineListener listener) {
			mPlayerEngineListener = listener;
			// Starts the service with bind_listener if either the engine or the new listener is
			// non-null; clearing the listener while no engine is set sends nothing.
			if (mServicePlayerEngine != null || mPlayerEngineListener != null)
				startAction(AudioPlayerService.ACTION_BIND_LISTENER);
		}

		@Override
		public void skipTo(int index) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.skipTo(index);
		}

		@Override
		public void stop() {
			// Sends the stop action first and then calls stopService, so a service that is not
			// running is started only to receive the stop.
			startAction(AudioPlayerService.ACTION_STOP);
			AppContext.getInstance().stopService(new Intent(AppContext.getInstance(), AudioPlayerService.class));
		}

		private void startAction(String action) {
			Intent intent = new Intent(AppContext.getInstance(), AudioPlayerService.class);
			intent.setAction(action);
			AppContext.getInstance().startService(intent);
		}

		private void playlistCheck() {
			if (mServicePlayerEngine != null) {
				// Fills only an engine that has no playlist; an engine already holding a different
				// playlist keeps it.
				if (mServicePlayerEngine.getPlaylist() == null && mPlaylist != null)
					mServicePlayerEngine.openPlaylist(mPlaylist);
			}
		}

		@Override
		public void prevList() {
			if (mServicePlayerEngine!=null) {
				mServicePlayerEngine.prevList();
			}
		}
	}

	public PlayerEngine getPlayerEngineInterface() {
		// Created on the first call and reused for every later call.
		if (mIntentPlayerEngine == null)
			mIntentPlayerEngine = new IntentPlayerEngine();
		return mIntentPlayerEngine;
	}
}
