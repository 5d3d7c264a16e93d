package com.melrario.news.support.utils;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动方向监听: onScroll works out whether the content moves up (towards the end of the list)
 * or down and calls onScrollUp / onScrollDown. Subclasses that override onScroll must call super.
 *
 */
public abstract class AbsListViewScrollLis implements AbsListView.OnScrollListener {

	private int mLastFirstVisibleItem;
	private int mLastTop;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		int top = first == null ? 0 : first.getTop();
		if (first != null) {
			if (firstVisibleItem > mLastFirstVisibleItem
					|| (firstVisibleItem == mLastFirstVisibleItem && top < mLastTop)) {
				onScrollUp();
			} else if (firstVisibleItem < mLastFirstVisibleItem
					|| (firstVisibleItem == mLastFirstVisibleItem && top > mLastTop)) {
				onScrollDown();
			}
		}
		mLastFirstVisibleItem = firstVisibleItem;
		mLastTop = top;
	}

	/** 内容向上滚动(手指上滑, towards the end of the list) */
	public abstract void onScrollUp();

	/** 内容向下滚动(手指下滑, towards the top of the list) */
	public abstract void onScrollDown();
}
