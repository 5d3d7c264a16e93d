/*
 * Passes the new vertical offset after each scroll change, and the start and end of each gesture,
 * to one Callbacks object; touches are seen in dispatchTouchEvent before ScrollView handles them.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical offset and the start and end of touches.
 */
public class ObservableScrollViewByNews extends ScrollView {

	private Callbacks mCallbacks;

	public ObservableScrollViewByNews(Context context) {
		super(context);
	}

	public ObservableScrollViewByNews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollchanged(t);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onTouchDown();
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled gesture also counts as its end, so onTouchUp follows onTouchDown even
			// when a parent takes over the touch.
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onTouchUp();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface Callbacks {
		public void onScrollchanged(int t);

		public void onTouchDown();

		public void onTouchUp();
	}
}
