/* Stand-in for the JPush SDK class of this name (not served by any registry): a notification builder with a custom layout. */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
	public int layoutIconDrawable;
	final int layoutRes, iconViewId, titleViewId, textViewId;

	public CustomPushNotificationBuilder(Context context, int layoutRes, int iconViewId, int titleViewId, int textViewId) {
		super(context);
		this.layoutRes = layoutRes;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
