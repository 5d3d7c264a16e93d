/* Stand-in for the Tencent Weibo SDK v2 class of this name (not served by any registry): posting is accepted, not sent. */
package com.tencent.weibo.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.model.AccountModel;
import com.tencent.weibo.network.HttpCallback;

import org.json.JSONObject;

public class WeiboAPI {
	private final AccountModel mAccount;

	public WeiboAPI(AccountModel account) {
		mAccount = account;
	}

	/** Posts content with a picture: answers a ModelResult whose obj holds the new post's id and time. */
	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int requestType) {
		JSONObject data = new JSONObject();
		try {
			data.put("id", String.valueOf(System.currentTimeMillis()));
			data.put("time", System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StandInCalls.answer(mAccount, data, callback);
	}
}
