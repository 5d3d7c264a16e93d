/*
 * Callback fired when the loading header's search view is tapped.
 */
package com.handmark.pulltorefresh.library;

public interface ISearchListener {
	void onSearchViewClicked();
}
