/*
 * Stacks a menu panel of fixed width under a full-size content panel, and shows the menu by moving
 * the content right with translationX. That offset is the only position state; setOffset clamps it
 * to 0 up to the menu width and shows the menu panel only while it is above 0.
 * onInterceptTouchEvent records where a touch starts and whether it may become a drag, takes the
 * gesture once a horizontal move in the allowed direction passes the touch slop, and onTouchEvent
 * then moves the content with the finger. On release the content settles open or closed by which
 * half it is past.
 */
package com.melrario.news.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Side menu: the menu (behind view) lies under the content (above view) at the left; opening
 * the menu slides the content to the right by the behind width.
 * Touch mode above: TOUCHMODE_MARGIN (0) opens by a drag from the left edge,
 * TOUCHMODE_FULLSCREEN (1) by a drag anywhere, TOUCHMODE_NONE (2) not by dragging.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindWidth;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private final int mTouchSlop;
	/**
	 * Width of the left edge zone for TOUCHMODE_MARGIN, 48dp in pixels.
	 */
	private final int mMarginWidth;
	private OnOpenListener mOnOpenListener;

	private boolean mMenuShowing = false;
	private boolean mDragging = false;
	/**
	 * Decided at touch down by canStartDrag; a drag only begins once isDragStart also passes.
	 */
	private boolean mMaybeDrag = false;
	private float mDownX;
	private float mDownY;
	/**
	 * The drag moves relative to the offset at touch down, so grabbing the content mid-animation
	 * does not make it jump.
	 */
	private float mDownOffset;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		// Default menu width is 280dp, changeable through setBehindWidth.
		mBehindWidth = (int) (280 * getResources().getDisplayMetrics().density);

		mBehind = new FrameLayout(context);
		// Hidden until setOffset moves the content right.
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		// Added second, so it is drawn over the menu and gets touches first.
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		// Changing the existing LayoutParams needs requestLayout to take effect.
		mBehind.getLayoutParams().width = width;
		mBehind.requestLayout();
		// An open menu keeps the content at the new width; a closed one stays at 0.
		if (mMenuShowing) {
			setOffset(width);
		}
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		// onOpen runs only on a change from closed to open, as the slide starts, not when it ends.
		boolean wasShowing = mMenuShowing;
		mMenuShowing = true;
		animateTo(mBehindWidth);
		if (!wasShowing && mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
	}

	public void showContent() {
		// The flag changes at once, so isMenuShowing gives the target state while the slide runs.
		mMenuShowing = false;
		animateTo(0);
	}

	private float getOffset() {
		return mAbove.getTranslationX();
	}

	private void setOffset(float offset) {
		// e.g. with a 280px menu, 320 becomes 280 and -40 becomes 0.
		offset = Math.max(0, Math.min(mBehindWidth, offset));
		mAbove.setTranslationX(offset);
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			// Stopping the running slide lets the new one start from the offset reached so far.
			mAnimator.cancel();
		}
		float start = getOffset();
		// Nothing to slide, but setOffset still brings the menu panel's visibility in line.
		if (start == target) {
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(start, target);
		// Time scales with distance: a full 280px slide takes 250+50 = 300ms, half of it 175ms,
		// and any slide at least 50ms.
		mAnimator.setDuration((long) (250 * Math.abs(target - start) / Math.max(1, mBehindWidth)) + 50);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
			}
		});
		mAnimator.start();
	}

	/** True when the touch lies on the content while the menu is open. */
	private boolean onOpenContent(float x) {
		// The content's left edge sits at the offset, so x at or past it is on the content.
		return mMenuShowing && x >= getOffset();
	}

	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			return onOpenContent(x);
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		// Closed in margin mode only the left 48dp zone counts; TOUCHMODE_NONE never starts a drag
		// while closed.
		return mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMarginWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = getOffset();
			mDragging = false;
			// Decided once per gesture, from where the finger went down.
			mMaybeDrag = canStartDrag(mDownX);
			// A touch on the content of an open menu closes it, so the content gets no touch.
			return onOpenContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			// Once the drag starts this view takes the gesture from its children and stops
			// ancestors from intercepting.
			if (mMaybeDrag && isDragStart(ev)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		// After a drag has started, every later event comes to onTouchEvent.
		return mDragging;
	}

	private boolean isDragStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Needs more horizontal movement than the slop and than the vertical movement; e.g. slop
		// 16, dx 20, dy 25 is no drag.
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		// Closed, only rightward moves open; open, only leftward moves close.
		return mMenuShowing ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down lets later moves reach this view when no child consumed the touch.
			return mMaybeDrag || onOpenContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			// The drag can also start here, when no child took the down and so interception was
			// not needed.
			if (!mDragging && mMaybeDrag && isDragStart(ev)) {
				mDragging = true;
			}
			if (mDragging) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				// The content follows the finger from its offset at down: offset 0 and a 100px
				// move give 100.
				setOffset(mDownOffset + ev.getX() - mDownX);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Settles by the halfway mark: with a 280px menu, release at 150 opens, at 120
				// closes.
				if (getOffset() > mBehindWidth / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (onOpenContent(ev.getX())) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Moves the window content (the decor view's first child) into this menu's content area and
	 * puts the menu into the decor view in its place.
	 */
	public void attachToWindow(ViewGroup decorView) {
		// The decor view must already have its content as child 0; this view takes its place at
		// index 0.
		View decorChild = decorView.getChildAt(0);
		decorView.removeView(decorChild);
		setContent(decorChild);
		decorView.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
