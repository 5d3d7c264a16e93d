/*
 * Stand-in for the QQ Connect SDK class of this name (not served by any registry): there is no QQ app.
 * login answers as the SDK does when the user approves (a JSONObject with openid, kept per app id, and a fresh
 * access_token), shareToQQ answers onComplete, or onError as the SDK does when the share lacks its title or target
 * URL; answers come on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	private static final String EXPIRES_IN = "7776000";
	private static final Map<String, Tencent> sInstances = new HashMap<String, Tencent>();

	private final Context mContext;
	private final QQToken mToken;

	private Tencent(String appId, Context context) {
		mContext = context.getApplicationContext();
		mToken = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent t = sInstances.get(appId);
		if (t == null) {
			t = new Tencent(appId, context);
			sInstances.put(appId, t);
		}
		return t;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences sp = mContext.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
		String key = "openid_" + mToken.getAppId();
		String openId = sp.getString(key, null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			sp.edit().putString(key, openId).commit();
		}
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		mToken.setOpenId(openId);
		mToken.setAccessToken(token, EXPIRES_IN);
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("openid", openId);
			json.put("access_token", token);
			json.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
			json.put("expires_in", EXPIRES_IN);
			json.put("msg", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, json, null);
		return 0;
	}

	public void logout(Context context) {
		mToken.setAccessToken(null, "0");
		mToken.setOpenId(null);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		String missing = TextUtils.isEmpty(params.getString("title")) ? "title不能为空!"
				: TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl为必填项，请补充后分享" : null;
		if (missing != null) {
			answer(listener, null, new UiError(-6, missing, null));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, json, null);
	}

	/** Answers were delivered directly; nothing comes back through the activity result. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Delivers the answer (the error if there is one) on the main thread, after the call returns, as the SDK's own
	 * callbacks come.
	 */
	private static void answer(final IUiListener listener, final JSONObject json, final UiError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onComplete(json);
				}
			}
		});
	}
}
