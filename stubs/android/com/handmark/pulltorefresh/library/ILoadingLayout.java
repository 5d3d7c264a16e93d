/* Stand-in for the (forked) Android-PullToRefresh interface of this name (the fork is not served): labels of the loading layouts. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown under the main label, e.g. the time of the last refresh; empty hides it. */
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
