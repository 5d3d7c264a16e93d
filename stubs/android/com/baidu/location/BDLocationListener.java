/* Stand-in for the Baidu location SDK interface of this name (not served by any registry): receives fixes. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
