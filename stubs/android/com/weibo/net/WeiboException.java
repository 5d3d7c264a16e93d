/* Stand-in for the old Sina "weibo4android" SDK class of this name (not served by any registry): a checked failure of an API call. */
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(Exception cause) {
		super(cause);
	}
}
