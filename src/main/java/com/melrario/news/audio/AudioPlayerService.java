/*
 * A started Android service that owns the concrete PlayerEngineImpl, publishes it through
 * AppContext in onCreate and clears it in onDestroy. Intents with the play, prev, next, stop or
 * bind_listener actions drive it, and before play, next or prev it reopens the engine on
 * AppContext's current playlist if that is a different object. Engine callbacks pass through a
 * local listener that holds a Wi-Fi lock while a track plays, answers whether a track may start
 * from the wifi_only and roaming_protection preferences, and forwards the other events to a remote
 * listener fetched from AppContext. A phone state listener pauses the engine whenever the call
 * state leaves idle.
 */
package com.melrario.news.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.L;

public class AudioPlayerService extends Service {
	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PREV = "prev";
	public static final String ACTION_NEXT = "next";
	public static final String ACTION_STOP = "stop";

	public static final String ACTION_BIND_LISTENER = "bind_listener";

	private PlayerEngine mPlayerEngine;
	private NotificationManager mNotificationManager = null;
	private PhoneStateListener mPhoneStateListener;
	private TelephonyManager mTelephonyManager;
	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;


	/**
	 * Fetched from AppContext in onCreate and again on each bind_listener action; it may be null,
	 * so every forwarding callback checks it first.
	 */
	private PlayerEngineListener mRemoteEngineListener;
	private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {
		
		@Override
		public void onTrackStreamError() {
			if(mRemoteEngineListener != null)		mRemoteEngineListener.onTrackStreamError();
		}
		

		@Override
		public void onTrackPause() {
			if(mRemoteEngineListener != null) mRemoteEngineListener.onTrackPause();
		}
		
		
		@Override
		public void onTrackPrepared() {
			if(mRemoteEngineListener != null)	mRemoteEngineListener.onTrackPrepared();
		}
		
		// Acquires the Wi-Fi lock before deciding, so the lock is held even when this returns
		// false. The result is true only if the remote listener is absent or agrees and the
		// network settings allow it: false when wifi_only (default false) is set and Wi-Fi is off,
		// or when Wi-Fi is off, roaming_protection (default true) is set and the phone is roaming.
		// For example, with Wi-Fi off, default settings and roaming, the answer is false.
		@Override
		public boolean onTrackStart() {
			mWifiLock.acquire();
			if(mRemoteEngineListener == null || mRemoteEngineListener.onTrackStart()){
				boolean bWifiOnly = PreferenceManager.getDefaultSharedPreferences(AudioPlayerService.this).
						getBoolean("wifi_only",false);
				if(bWifiOnly && !mWifiManager.isWifiEnabled())
					return false;
				boolean bRoamingProtection = PreferenceManager.getDefaultSharedPreferences(AudioPlayerService.this).
						getBoolean("roaming_protection",true);
				if(!mWifiManager.isWifiEnabled() && bRoamingProtection && mTelephonyManager.isNetworkRoaming())
					return false;
				return true;
			}
			return false;
		}
		
		@Override
		public void onTrackStop() {
			mWifiLock.release();
			if(mRemoteEngineListener != null)	mRemoteEngineListener.onTrackStop();
		}
		
		@Override
		public void onTrackProgress(int msec) {
			if(mRemoteEngineListener != null)	mRemoteEngineListener.onTrackProgress(msec);
		}
		
		@Override
		public void onTrackChanged(PlaylistEntry entry) {
			if(mRemoteEngineListener != null)	mRemoteEngineListener.onTrackChanged(entry);
		}
		
		@Override
		public void onTrackBuffering(int percentage) {
			if(mRemoteEngineListener != null)	mRemoteEngineListener.onTrackBuffering(percentage);
		}
	};
	
	/**
	 * Binding is not supported; clients control the service only through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		L.i("Player Service onCreate");

		mPlayerEngine = new PlayerEngineImpl();
		mPlayerEngine.setListener(mLocalEngineListener);

		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				L.e("onCallStateChanged");
				if (state != TelephonyManager.CALL_STATE_IDLE) {
					if (mPlayerEngine != null)
						mPlayerEngine.pause();
				}
			}
		};

		// Registration stays active until onDestroy passes LISTEN_NONE for the same listener.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		mWifiLock = mWifiManager.createWifiLock("AppContext");
		// Without reference counting, one release in onTrackStop undoes any number of acquires
		// made by earlier onTrackStart calls.
		mWifiLock.setReferenceCounted(false);

		// Makes the engine reachable through AppContext; onDestroy sets it back to null.
		AppContext.getInstance().setConcretePlayerEngine(mPlayerEngine);
		mRemoteEngineListener = AppContext.getInstance().fetchPlayerEngineListener();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A start request with no intent is ignored.
		if(intent == null)
			return;
		String action = intent.getAction();
		Log.i("AppContext", "Player Service onStart - " + action);
		if (action.equals(ACTION_STOP))
			stopSelfResult(startId);
		else if(action.equals(ACTION_BIND_LISTENER)){
			mRemoteEngineListener = AppContext.getInstance().fetchPlayerEngineListener();
		}
		else {
			// Runs for every action other than stop and bind_listener, so an unknown action still
			// syncs the playlist but starts no playback.
			updatePlaylist();
			// 根据传入的不同操作行为进行相关的播放
			if(action.equals(ACTION_PLAY)){
				mPlayerEngine.play();
			}else if(action.equals(ACTION_NEXT)){
				mPlayerEngine.next();
			}else if(action.equals(ACTION_PREV)){
				mPlayerEngine.prev();
			}
		}
	}
	
	/**
	 * Compares by reference, so a playlist changed in place is not reopened; only a different
	 * instance from AppContext triggers openPlaylist.
	 */
	private void updatePlaylist() {
		if(mPlayerEngine.getPlaylist() != AppContext.getInstance().fetchPlaylist())
			mPlayerEngine.openPlaylist(AppContext.getInstance().fetchPlaylist());
	}

	@Override
	public void onDestroy() {
		Log.i("AppContext", "Player Service onDestroy");
		// Clears the AppContext reference before stopping the engine and dropping it.
		AppContext.getInstance().setConcretePlayerEngine(null);
		mPlayerEngine.stop();
		mPlayerEngine = null;
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
