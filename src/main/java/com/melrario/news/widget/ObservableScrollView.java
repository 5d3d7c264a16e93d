/*
 * Forwards every onScrollChanged, after ScrollView's own handling, to the listener set last, with
 * this view and the new and old offsets on both axes; with none set, scrolling works as usual.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.melrario.news.Interface.ScrollViewListener;

/**
 * ScrollView that reports every scroll offset change to a ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollViewListener mScrollViewListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
