/* Stand-in for the old WeChat SDK (libammsdk) interface of this name (not served by any registry): receives WeChat's calls and answers. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
