/* Stand-in for the JPush SDK class of this name (not served by any registry): base of the notification builders. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	protected final Context mContext;
	public int statusBarDrawable;

	public BasicPushNotificationBuilder(Context context) {
		mContext = context;
	}
}
