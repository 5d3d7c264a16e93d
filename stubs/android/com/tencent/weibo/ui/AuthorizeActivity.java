/*
 * Stand-in for the Tencent Weibo SDK v2 activity of this name (not served by any registry), with the project's
 * static setAuthListener: no login page. It answers as when the user approves: stores ACCESS_TOKEN, OPEN_ID,
 * AUTHORIZETIME (seconds) and EXPIRES_IN (seconds) through Util, calls the listener's onComplete(0, bundle) and finishes.
 * It must be declared in the manifest.
 */
package com.tencent.weibo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.qualatec.share.listener.AuthListener;
import com.tencent.weibo.api.util.Util;

import java.util.UUID;

public class AuthorizeActivity extends Activity {
	private static final String EXPIRES_IN = "604800";
	private static AuthListener sAuthListener;

	public static void setAuthListener(AuthListener listener) {
		sAuthListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String openId = Util.getSharePersistent(this, "OPEN_ID");
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Util.saveSharePersistent(this, "ACCESS_TOKEN", token);
		Util.saveSharePersistent(this, "OPEN_ID", openId);
		Util.saveSharePersistent(this, "AUTHORIZETIME", now);
		Util.saveSharePersistent(this, "EXPIRES_IN", EXPIRES_IN);
		Bundle bundle = new Bundle();
		bundle.putString("ACCESS_TOKEN", token);
		bundle.putString("OPEN_ID", openId);
		bundle.putString("AUTHORIZETIME", now);
		bundle.putString("EXPIRES_IN", EXPIRES_IN);
		AuthListener listener = sAuthListener;
		finish();
		if (listener != null) {
			listener.onComplete(0, bundle);
		}
	}
}
