/*
 * Stand-in for the Sina Weibo SDK (3.x) class of this name (not served by any registry): no Weibo client or web page.
 * authorize* answers as the SDK does when the user approves: onComplete(Bundle) on the main thread with a uid
 * (numeric, kept per install), a fresh access_token and expires_in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private static final long EXPIRES_IN = 30L * 24 * 3600;
	private final Activity mActivity;
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		approve(listener);
	}

	public void authorizeWeb(WeiboAuthListener listener) {
		approve(listener);
	}

	/** The answer was already delivered by authorize*; nothing comes back through the activity result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	private void approve(final WeiboAuthListener listener) {
		SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("weibo_sso_standin", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
			sp.edit().putString("uid", uid).commit();
		}
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
