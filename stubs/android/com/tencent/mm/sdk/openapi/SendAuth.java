/* Stand-in for the old WeChat SDK (libammsdk) class of this name (not served by any registry): the sign-in request and its answer. */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** Approved sign-in: a one-time code (to exchange for a token), the request's state and the user's unionId. */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
		public String unionId;
	}
}
