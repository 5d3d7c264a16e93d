/*
 * Runs a background timer that fires one second after the service is created and then every 15
 * seconds. Each run resumes JPush if it has stopped and the stored push_switch preference is "on"
 * or unset. onStartCommand returns START_STICKY, which asks the system to recreate the service
 * after killing it, and onDestroy cancels the timer to end the polling.
 */
package com.melrario.news.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class DaemonService extends Service {

	/**
	 * A cancelled Timer cannot schedule again. The timer is created per service instance, so a
	 * recreated service gets a fresh one.
	 */
	private Timer mTimer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		L.i("DaemonService onCreate");
		mTimer.schedule(new PushScheduler(), 1000L, 15 * 1000L);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i("DaemonService", "Received start id " + startId + ": "
				+ intent);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		L.i("DaemonService stopped");
		super.onDestroy();
	}

	// periodically resumes JPush when push is switched on
	class PushScheduler extends TimerTask {

		private AppContext mApp = AppContext.getInstance();

		/**
		 * Runs on the Timer's own background thread, not the main thread.
		 */
		@Override
		public void run() {
			// An empty or absent preference is treated like "on", so push is resumed unless the
			// switch holds some other value.
			String pushSwitch = (String) SPUtils.get(mApp, "push_switch", "");
			if (pushSwitch == null || TextUtils.isEmpty(pushSwitch)
					|| "on".equals(pushSwitch)) {
				if (JPushInterface.isPushStopped(mApp)) {
					JPushInterface.resumePush(getApplicationContext());
					L.i("DeamonService resumePush");
				}
				L.i("resume jpush service");
			}
		}
	}

}
