/* Stand-in for the Tencent Weibo SDK v2 interface of this name (not served by any registry): receives a ModelResult. */
package com.tencent.weibo.network;

public interface HttpCallback {
	void onResult(Object object);
}
