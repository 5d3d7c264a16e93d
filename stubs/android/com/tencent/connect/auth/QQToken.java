/* Stand-in for the QQ Connect SDK class of this name (not served by any registry): the session of one app id. */
package com.tencent.connect.auth;

public class QQToken {
	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpireTimeInSecond;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpireTimeInSecond = accessToken == null ? 0 : System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() / 1000 < mExpireTimeInSecond;
	}
}
