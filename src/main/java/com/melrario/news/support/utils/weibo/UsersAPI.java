/*
 * Builds the query for the Weibo users/show endpoint and passes it to requestAsync, which adds the
 * access token and sends it as a GET; the answer goes to the listener.
 */
package com.melrario.news.support.utils.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户信息接口
 *
 */
public class UsersAPI extends AbsOpenAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/users";

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 根据用户ID获取用户信息 (users/show)
	 *
	 * @param uid 需要查询的用户ID
	 * @param listener 异步请求回调接口
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		requestAsync(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
	}
}
