/* Stand-in for the Sina Weibo SDK (3.x) class of this name (not served by any registry): the app's sign-in registration. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	private final Context mContext;
	private final String mAppKey, mRedirectUrl, mScope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mContext = context;
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}

}
