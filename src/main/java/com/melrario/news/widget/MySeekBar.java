/*
 * Blocks the finger while mTouch is false: onTouchEvent returns false, so the thumb stays put and,
 * with the down not consumed, the rest of that gesture goes elsewhere.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that ignores the finger while setTouch(false) is in effect.
 */
public class MySeekBar extends SeekBar {

	private boolean mTouch = true;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouch(boolean touch) {
		mTouch = touch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouch) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
