/*
 * Fetches one page of a user's friend list from the Weibo friendships/friends endpoint by GET,
 * sending the token and uid given at construction, and parses the JSON reply into a
 * SinaFriendResult with Gson. Network, parse and other failures all reach the caller as
 * WeiboException.
 */
package com.qualatec.share.weibo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qualatec.share.bean.SinaFriendResult;
import com.qualatec.share.weibo.http.HttpMethod;
import com.qualatec.share.weibo.http.HttpUtility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.HashMap;
import java.util.Map;

public class FriendsDao {
	private String access_token;
	private String uid;

	public FriendsDao(String token, String uid) {
		this.uid = uid;
		access_token = token;
	}

	public SinaFriendResult getFriends(String cur) throws WeiboException {
		final String url = Weibo.SERVER + "friendships/friends" + ".json";
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("uid", uid);
		// The cursor is sent only when non-empty, so a null or "" argument requests the first
		// page.
		if (cur != null && !TextUtils.isEmpty(cur)) {
			params.put("cursor", cur);
		} else {
			params.remove("cursor");
		}
		try {
			String json = HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, url, params);
			Gson gson = new Gson();
			SinaFriendResult result = gson.fromJson(json, SinaFriendResult.class);
			return result;
		} catch (WeiboException e) {
			e.printStackTrace();
			throw e;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new WeiboException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WeiboException(e);
		}
	}
}
