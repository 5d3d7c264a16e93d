/* Stand-in for the old Sina "weibo4android" SDK class of this name (not served by any registry): only the API base URL. */
package com.weibo.net;

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";
}
