/*
 * Stand-in for the android-wheel (customized) widget of this name (not served by any registry): a small vertical picker.
 * It shows visibleItems rows around the current item (the middle row); dragging steps one item per row height,
 * a tap on a row selects it, and every change of the current item goes to the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final int mItemHeight;
	private final int mTouchSlop;
	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private boolean mNight;
	private float mDownY, mLastStepY;
	private boolean mDragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public void setDayOrNight(boolean isNight) {
		mNight = isNight;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Ignored when there are no items or the index is out of range. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private void rebuild() {
		int half = mVisibleItems / 2;
		for (int row = 0; row < mVisibleItems; row++) {
			int index = mCurrentItem - half + row;
			View old = row < getChildCount() ? getChildAt(row) : null;
			View v = mAdapter != null && index >= 0 && index < mAdapter.getItemsCount()
					? mAdapter.getItem(index, old, this) : null;
			if (v == null) {
				v = old != null ? old : new View(getContext());
				v.setVisibility(INVISIBLE);
			} else {
				v.setVisibility(VISIBLE);
			}
			v.setAlpha(row == half ? 1f : (mNight ? 0.35f : 0.45f));
			if (v != old) {
				if (old != null) {
					removeViewAt(row);
				}
				addView(v, row, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
			}
		}
		while (getChildCount() > mVisibleItems) {
			removeViewAt(getChildCount() - 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastStepY = event.getY();
				mDragging = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
				}
				float dy = event.getY() - mLastStepY;
				while (Math.abs(dy) >= mItemHeight) {
					// finger up moves to the next item, finger down to the previous one
					int step = dy < 0 ? 1 : -1;
					setCurrentItem(mCurrentItem + step);
					mLastStepY += -step * mItemHeight;
					dy = event.getY() - mLastStepY;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					int row = (int) (event.getY() / mItemHeight);
					setCurrentItem(mCurrentItem + row - mVisibleItems / 2);
					performClick();
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
