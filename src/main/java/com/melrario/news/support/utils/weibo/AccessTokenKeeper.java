/*
 * Stores one Weibo OAuth token (uid, access token, refresh token, expiry time) in a private
 * SharedPreferences file and rebuilds it from that file. Writing and reading use the same file
 * name and keys.
 */
package com.melrario.news.support.utils.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博的 Token (SharedPreferences)
 *
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	/**
	 * Throws so that even a reflective call cannot create an instance; only the static methods are
	 * meant to be used.
	 */
	private AccessTokenKeeper() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 保存 Token 对象到 SharedPreferences
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// apply writes to disk in the background but updates the in-memory values at once, so a
		// read right after sees them.
		editor.apply();
	}

	/**
	 * 从 SharedPreferences 读取 Token 信息 (an empty token when none was saved)
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// A null context gives null, not an empty token, so callers must handle both.
		if (null == context) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		// The expires_in key holds whatever getExpiresTime returned and is restored through
		// setExpiresTime; each missing key falls back on its own.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
