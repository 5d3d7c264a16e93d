/* Stand-in for the Tencent Weibo SDK v2 class of this name (not served by any registry): the account follows nobody. */
package com.tencent.weibo.api;

import android.content.Context;

import com.tencent.weibo.model.AccountModel;
import com.tencent.weibo.network.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAPI {
	private final AccountModel mAccount;

	public FriendAPI(AccountModel account) {
		mAccount = account;
	}

	/** One page of followed accounts: an empty list with hasnext "1" (no more pages). */
	public void friendIDolListName(Context context, String format, int reqnum, int startIndex, int install, int mode,
			HttpCallback callback, Class<?> cls, int requestType) {
		JSONObject data = new JSONObject();
		try {
			data.put("hasnext", "1");
			data.put("info", new JSONArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		StandInCalls.answer(mAccount, data, callback);
	}
}
