/*
 * Stand-in for the JPush SDK class of this name (not served by any registry): no push connection.
 * It makes a registration id once (random, kept in preferences), records alias/tags (the callback gets 0),
 * keeps the stopped state and the notification builders.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_standin";
	private static boolean sDebug;
	private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	/**
	 * Only makes or reads the local registration id; the SDK instead starts its push service and
	 * registers with the JPush server.
	 */
	public static void init(Context context) {
		String id = getRegistrationID(context);
		if (sDebug) {
			Log.d(TAG, "init, registration id " + id);
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			Random r = new Random();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 19; i++) {
				sb.append(i == 0 ? 1 + r.nextInt(9) : r.nextInt(10));
			}
			id = sb.toString();
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
		final Set<String> kept = tags == null ? null : new LinkedHashSet<String>(tags);
		SharedPreferences.Editor e = prefs(context).edit();
		if (alias != null) {
			e.putString("alias", alias);
		}
		if (kept != null) {
			e.putStringSet("tags", kept);
		}
		e.commit();
		if (callback != null) {
			Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					// The callback always gets 0, the SDK's success code, with no server call,
					// whereas the SDK reports the server's result code.
					callback.gotResult(0, alias, kept);
				}
			});
		}
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		sBuilders.put(id, builder);
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(notificationId);
		}
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
