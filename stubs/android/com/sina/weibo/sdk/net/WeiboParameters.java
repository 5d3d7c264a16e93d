/* Stand-in for the Sina Weibo SDK (3.x) class of this name (not served by any registry): ordered request parameters of an API call. */
package com.sina.weibo.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final String mAppKey;
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public WeiboParameters(String appKey) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public Object get(String key) {
		return mParams.get(key);
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, long value) {
		mParams.put(key, String.valueOf(value));
	}

	public void put(String key, int value) {
		mParams.put(key, String.valueOf(value));
	}

	/** The parameters as "k=v&k2=v2", UTF-8 encoded (the app key goes as "source" unless set). */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			if (mAppKey != null && !mParams.containsKey("source")) {
				sb.append("source=").append(URLEncoder.encode(mAppKey, "UTF-8"));
			}
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
