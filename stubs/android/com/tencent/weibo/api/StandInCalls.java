/* Part of the Tencent Weibo SDK v2 stand-in (not served by any registry): answers API calls on the main thread. */
package com.tencent.weibo.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.model.AccountModel;
import com.tencent.weibo.model.ModelResult;
import com.tencent.weibo.network.HttpCallback;

import org.json.JSONObject;

final class StandInCalls {

	private StandInCalls() {
	}

	/** Without a token the call fails as an expired session; otherwise it answers data. */
	static void answer(AccountModel account, final JSONObject data, final HttpCallback callback) {
		final ModelResult result;
		String token = account == null ? null : account.getAccessToken();
		if (token == null || token.length() == 0) {
			result = new ModelResult(false, true, "access token is empty", null);
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("ret", 0);
				obj.put("msg", "ok");
				obj.put("errcode", 0);
				obj.put("data", data);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			result = new ModelResult(true, false, null, obj);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}
}
