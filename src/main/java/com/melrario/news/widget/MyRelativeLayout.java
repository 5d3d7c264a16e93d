package com.melrario.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, while the intercept flag is set, takes every touch so its children
 * (and the list behind them) get none.
 */
public class MyRelativeLayout extends RelativeLayout {

	private boolean mInterceptFlag = false;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptFlag(boolean flag) {
		mInterceptFlag = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mInterceptFlag || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mInterceptFlag || super.onTouchEvent(event);
	}
}
