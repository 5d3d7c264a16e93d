/*
 * Turns off swipe paging by answering false from both touch methods while mPagingEnabled is false.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger paging can be turned off; setCurrentItem still works.
 */
public class MediaViewPage extends ViewPager {

	private boolean mPagingEnabled = true;

	public MediaViewPage(Context context) {
		super(context);
	}

	public MediaViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so ViewPager sees none of these events while paging is off; the
		// flag is read per event, so a change applies to the next one.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
