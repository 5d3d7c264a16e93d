/*
 * Wraps the Weibo OAuth revoke endpoint so the app can end its authorization.
 */
package com.melrario.news.support.utils.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {

	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	public LogoutAPI(Context context, String appKey,
			Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 退出当前应用
	 */
	public void logout(RequestListener listener) {
		// Sends an asynchronous POST built from the app key to the revoke URL, handing the
		// listener to the request.
		requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(mAppKey), "POST",
				listener);
	}
}
