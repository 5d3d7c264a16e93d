/* Stand-in for the JPush SDK interface of this name (not served by any registry): result of setAliasAndTags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
