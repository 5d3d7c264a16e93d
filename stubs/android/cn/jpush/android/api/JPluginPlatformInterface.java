/* Stand-in for the JPush SDK class of this name (not served by any registry): the vendor (Huawei) push plug-in hooks; nothing to connect here. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {
	private final Context mContext;

	public JPluginPlatformInterface(Context context) {
		mContext = context;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
