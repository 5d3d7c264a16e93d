/* Stand-in for the iFlytek MSC SDK interface of this name (not served by any registry): engine initialised. */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
