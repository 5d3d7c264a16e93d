/* Stand-in for the QQ Connect SDK interface of this name (not served by any registry): result of a QQ call. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
