/*
 * Receives JPush broadcasts and acts on each by its intent action. A new registration id is stored
 * with an upload flag and sent through a JpushIdService on a new thread. An opened notification is
 * cleared and then launched into MainActivityWithFragment or SplashActivity, depending on whether
 * a task of the named package is running; the other actions are only logged. The remaining methods
 * build notifications: one registers a JPush custom layout, and the other posts a
 * NotificationCompat notification whose id is counted up in preferences and whose tap intent
 * carries the push extras.
 */
package com.melrario.news.jpush;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseFragmentActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.JpushIdService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	/**
	 * Starting value for the "push_id" counter when none is stored.
	 */
	private static Integer NOTIFY_ID = 2316;
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseRemoteInterface obj = (BaseRemoteInterface) msg.obj;
		}
	};

	public void setOnRemoteCallBack(BaseFragmentActivity.RemoteCallback callback) {
	}

	/**
	 * Runs the request on its own thread, and its result is posted back to mHandler.
	 */
	public void invokeRemoteInterface(BaseRemoteInterface mInterfaceBase) {
		mInterfaceBase.setHandler(mHandler);
		new Thread(mInterfaceBase).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			//保存jpush注册的id
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// The id and the upload flag are stored before the null check, so a null id is stored
			// as well and leaves the flag set.
			SPUtils.put(context, "jpushRegistrationId", regId);
			SPUtils.put(context, "updateJpushRegistrationId", true);
			//send the Registration Id to your server...
			if (regId != null) {
				JpushIdService updateJpushIdService = new JpushIdService(regId);
				invokeRemoteInterface(updateJpushIdService);
				// The flag is cleared as soon as the upload thread is started, not when the server
				// answers.
				SPUtils.put(AppContext.getInstance(), "updateJpushRegistrationId", false);
				Log.d(TAG, "[MyReceiver] 上传Registration Id : " + regId);
			}


		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// NOTIFICATION_ID is an int extra read with getInt, so a missing key gives 0.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] openNotification ");
			int  notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			L.d(TAG,"notifactionId" + notifactionId);
			// The opened notification is removed from the tray before the activity starts.
			JPushInterface.clearNotificationById(AppContext.getInstance(),notifactionId);
			openNotification(context, bundle);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// The connection state defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id and the connection flag are stored as int and boolean, so they need
		// typed getters; every other key is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// Reads the message fields, logs the message and extras, and then registers builder 2
		// through buildCustomNotification.
		String title = bundle.getString("cn.jpush.android.TITLE");
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		L.i(message);
		L.i(extras);
		buildCustomNotification(context,bundle);
	}

	private void buildCustomNotification(Context context, Bundle bundle) {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				context, R.layout.customer_notitfication_layout2, R.id.icon,
				R.id.title, R.id.text);
		//指定定制的 Notification Layout
		builder.statusBarDrawable = R.drawable.logo_v3;
		builder.layoutIconDrawable = R.drawable.logo_v3;

		// 指定最顶层状态栏小图标
		// 指定下拉状态栏时显示的通知图标
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	private void buildCustomNotification(String title, String content, String extras) {
		// A null or empty title and a null content both become empty strings before building.
		if (title == null || title.isEmpty()) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
		NotificationCompat.Builder b = new NotificationCompat.Builder(AppContext.getInstance());

		b.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(buildPendingIntent(extras))
				.setSmallIcon(R.drawable.logo_v3)
				.setTicker(title)
				.setPriority(NotificationCompat.PRIORITY_HIGH);

		NotificationManager mgr = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(content);
		b.setStyle(bigTextStyle);
		// Each notification takes the next id from "push_id": with nothing stored, the default
		// 2316 becomes 2317, which is saved and used, and the next call gives 2318, so
		// notifications do not replace one another.
		Integer notifyId = (Integer) SPUtils.get(AppContext.getInstance(), "push_id", NOTIFY_ID);
		SPUtils.put(AppContext.getInstance(), "push_id", ++notifyId);
		mgr.notify(notifyId, b.build());
	}

	/**
	 * All notifications share one PendingIntent, since the request code is 0 and the intents
	 * differ only by extras; FLAG_UPDATE_CURRENT puts the latest extras string on it, under the
	 * key NotificationHelper reads.
	 */
	private PendingIntent buildPendingIntent(String extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(AppContext.getInstance(), MainActivityWithFragment.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("cn.jpush.android.EXTRA", extras);
		intent.putExtras(bundle);
		return PendingIntent.getActivity(AppContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public Boolean isAppAlive(Context context) {
		Boolean isAppRunning = false;
		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running tasks and returns true as soon as one has the named package
		// as its top or base activity.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
		String MY_PKG_NAME = "com.melrario.moment";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(
					MY_PKG_NAME)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	private void openNotification(Context context, Bundle bundle) {
		// Both branches copy the whole JPush bundle into the intent, and NEW_TASK is needed
		// because the start comes from the application context rather than an activity.
		if(isAppAlive(context)){
			//若存活则跳转到MainActivity
			Intent mainIntent = new Intent(context, MainActivityWithFragment.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mainIntent.putExtras(bundle);
			AppContext.getInstance().startActivity(mainIntent);
		}else{
			//否则跳转到SplashActivity
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(AppContext.getInstance(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(bundle);
			AppContext.getInstance().startActivity(intent);
		}

	}

	public static interface RemoteCallback {
		void onRemoteCallback(int requestCode, BaseRemoteInterface interfaceBase);
	}
}
