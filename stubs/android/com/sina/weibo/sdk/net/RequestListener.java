/* Stand-in for the Sina Weibo SDK (3.x) interface of this name (not served by any registry): result of an async API request. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
