/* Stand-in for the Tencent Weibo SDK v2 bean of this name (not served by any registry): the friends/idollist_name answer (Gson). */
package com.tencent.weibo.bean;

import java.util.List;

public class IdolListNameResult {
	public String ret;
	public String msg;
	public Data data;

	public static class Data {
		public String hasnext;
		public List<Info> info;
	}

	public static class Info {
		public String openid;
		public String name;
	}

	@Override
	public String toString() {
		return "IdolListNameResult{ret=" + ret + ", msg=" + msg + ", hasnext=" + (data == null ? null : data.hasnext)
				+ ", info=" + (data == null || data.info == null ? 0 : data.info.size()) + "}";
	}
}
