/*
 * Callbacks a loading layout forwards as the pull header changes state.
 */
package com.handmark.pulltorefresh.library;

public interface IPullListener {

	void resetImpl();
	void pullToRefreshImpl();
	void refreshingImpl();
	void releaseToRefreshImpl();
	void onPullImpl(float scaleOfLayout);
	void reset();
}
