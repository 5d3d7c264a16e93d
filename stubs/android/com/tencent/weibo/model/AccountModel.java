/* Stand-in for the Tencent Weibo SDK v2 class of this name (not served by any registry): the account an API call acts for. */
package com.tencent.weibo.model;

public class AccountModel {
	private final String mAccessToken;

	public AccountModel(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
