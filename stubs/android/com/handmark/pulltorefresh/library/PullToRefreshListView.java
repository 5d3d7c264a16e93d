/* Stand-in for the Android-PullToRefresh class of this name (the fork is not served): pull-to-refresh around a ListView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs) {
			/** As the library's list: an empty view with no parent goes to this layout's setEmptyView, which puts it over the list. */
			@Override
			public void setEmptyView(View emptyView) {
				if (emptyView != null && emptyView.getParent() == null) {
					PullToRefreshListView.this.setEmptyView(emptyView);
				} else {
					super.setEmptyView(emptyView);
				}
			}
		};
		lv.setId(android.R.id.list);
		return lv;
	}
}
