/* Stand-in for the Sina Weibo SDK (3.x) class of this name (not served by any registry): unchecked, as in the SDK. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}
