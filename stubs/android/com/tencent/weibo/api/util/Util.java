/* Stand-in for the Tencent Weibo SDK v2 class of this name (not served by any registry): the SDK's stored sign-in values. */
package com.tencent.weibo.api.util;

import android.content.Context;

public class Util {
	private static final String PREFS = "tencent_weibo_standin";

	/** The stored value, or null when there is none. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
