package com.melrario.news.support.utils.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博 OpenAPI 的基类: adds the access token to every request and runs it asynchronously.
 *
 */
public abstract class AbsOpenAPI {

	/** 微博 OpenAPI 的根地址 */
	protected static final String API_SERVER = "https://api.weibo.com/2";

	protected static final String HTTPMETHOD_POST = "POST";
	protected static final String HTTPMETHOD_GET = "GET";

	private static final String KEY_ACCESS_TOKEN = "access_token";

	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * 异步请求 (with the access token); nothing is sent without a token, url, params, method or
	 * listener.
	 */
	protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		if (mAccessToken == null || TextUtils.isEmpty(url) || params == null
				|| TextUtils.isEmpty(httpMethod) || listener == null) {
			return;
		}
		params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
		AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
	}
}
