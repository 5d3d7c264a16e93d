/*
 * Stand-in for the project's fork of Android-PullToRefresh's base class (the fork is not served; the upstream is served
 * only as an apklib of source): a LinearLayout holding a header LoadingLayout (ClockStubLoadingLayout), the refreshable
 * view T and a footer LoadingLayout. The header sits above the view and the footer below it; pulling scrolls this
 * layout to reveal them. A drag at the start (header, PULL_FROM_START/BOTH) or at the end (footer, PULL_FROM_END/BOTH)
 * past the loading layout's height starts a refresh when released and fires the listener; onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.ClockStubLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY; this stub has only these four modes.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final Interpolator mScrollInterpolator = new DecelerateInterpolator();

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private float mInitialMotionY, mLastMotionY, mLastMotionX;
	private boolean mIsBeingDragged;
	private SmoothScrollRunnable mSmoothScroll;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// Only the loading layouts read these attributes here. The library also takes the mode
		// from ptrMode, so in this stub a layout's XML mode is ignored and stays PULL_FROM_START
		// until setMode.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// Both loading layouts are always vertical in this stub, whereas the library also supports
		// a horizontal scroll direction with loading layouts at the sides.
		mHeaderLayout = new ClockStubLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		mFooterLayout = new ClockStubLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
		a.recycle();

		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateUIForMode();
	}

	/** Makes the view that is refreshed; XML attributes of this layout are passed on to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** XML children go into the refreshable view (when it is a ViewGroup). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected final FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	private void updateUIForMode() {
		mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? VISIBLE : GONE);
		mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? VISIBLE : GONE);
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void setPullListener(IPullListener listener) {
		mHeaderLayout.setPullListener(listener);
		mFooterLayout.setPullListener(listener);
	}

	public final void setSearchListener(ISearchListener listener) {
		mHeaderLayout.setSearchListener(listener);
		mFooterLayout.setSearchListener(listener);
	}

	/**
	 * Hides the header's search bar (until the next reset) and, when not refreshing, scrolls the header away and resets
	 * it, so that the next pull shows the bar again.
	 */
	public final void hideSearchView() {
		mHeaderLayout.hideAllViews();
		if (!isRefreshing()) {
			stopSmoothScroll();
			scrollTo(0, 0);
			setState(State.RESET, false);
		}
	}

	/** Sets the labels of the header (includeStart) and/or the footer (includeEnd). */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout[] layouts = includeStart && includeEnd ? new LoadingLayout[] { mHeaderLayout, mFooterLayout }
				: includeStart ? new LoadingLayout[] { mHeaderLayout }
				: includeEnd ? new LoadingLayout[] { mFooterLayout } : new LoadingLayout[0];
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : layouts) {
					l.setLastUpdatedLabel(label);
				}
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (LoadingLayout l : layouts) {
					l.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (LoadingLayout l : layouts) {
					l.setRefreshingLabel(refreshingLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (LoadingLayout l : layouts) {
					l.setReleaseLabel(releaseLabel);
				}
			}
		};
	}

	/** Height of the header (0 while hidden by the mode or not laid out yet). */
	public final int getHeaderSize() {
		return mHeaderLayout.getVisibility() == VISIBLE ? mHeaderLayout.getHeight() : 0;
	}

	public final int getFooterSize() {
		return mFooterLayout.getVisibility() == VISIBLE ? mFooterLayout.getHeight() : 0;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh as if pulled: shows the loading layout (when doScroll) and then fires the listener. */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET, false);
		}
	}

	/** True when the view shows its first content at the top, so a pull from the start may begin. */
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** True when the view shows its last content at the bottom, so a pull from the end may begin. */
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullStart() || isReadyForPullEnd();
			default:
				return false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, padH, LayoutParams.MATCH_PARENT);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(childWidthSpec, unspecified);
		mFooterLayout.measure(childWidthSpec, unspecified);
		mRefreshableViewWrapper.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, padV, LayoutParams.MATCH_PARENT));
		int w = resolveSize(mRefreshableViewWrapper.getMeasuredWidth() + padH, widthMeasureSpec);
		int h = resolveSize(mRefreshableViewWrapper.getMeasuredHeight() + padV, heightMeasureSpec);
		if (mRefreshableViewWrapper.getMeasuredWidth() != w - padH || mRefreshableViewWrapper.getMeasuredHeight() != h - padV) {
			mRefreshableViewWrapper.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - padH), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h - padV), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = r - l - getPaddingRight();
		int bottom = b - t - getPaddingBottom();
		mRefreshableViewWrapper.layout(left, top, right, bottom);
		mHeaderLayout.layout(left, top - mHeaderLayout.getMeasuredHeight(), right, top);
		mFooterLayout.layout(left, bottom, right, bottom + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = mInitialMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkStartDrag(event);
		}
		return mIsBeingDragged;
	}

	private void checkStartDrag(MotionEvent event) {
		if (isRefreshing() || !isReadyForPull()) {
			return;
		}
		float y = event.getY();
		float x = event.getX();
		float diff = y - mLastMotionY;
		float absDiff = Math.abs(diff);
		if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
			if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return;
			}
			mLastMotionY = y;
			mLastMotionX = x;
			mIsBeingDragged = true;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
					} else if (isRefreshing()) {
						smoothScrollTo(0, null);
					} else {
						setState(State.RESET, false);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void pullEvent() {
		int newScrollValue;
		int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0 && itemDimension > 0 && !isRefreshing()) {
			float scale = Math.abs(newScrollValue) / (float) itemDimension;
			currentLayout().onPull(scale);
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH, false);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void setHeaderScroll(int value) {
		int max = Math.round(getHeight() / FRICTION);
		scrollTo(0, Math.min(max, Math.max(-max, value)));
	}

	private void setState(State state, boolean doScroll) {
		mState = state;
		switch (state) {
			case RESET:
				mIsBeingDragged = false;
				mHeaderLayout.reset();
				mFooterLayout.reset();
				smoothScrollTo(0, null);
				break;
			case PULL_TO_REFRESH:
				currentLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLayout().releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				currentLayout().refreshing();
				if (doScroll) {
					int target = mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
					smoothScrollTo(target, new Runnable() {
						@Override
						public void run() {
							callRefreshListener();
						}
					});
				} else {
					callRefreshListener();
				}
				break;
			default:
				break;
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void stopSmoothScroll() {
		if (mSmoothScroll != null) {
			mSmoothScroll.stop();
			mSmoothScroll = null;
		}
	}

	private void smoothScrollTo(int target, Runnable onFinished) {
		stopSmoothScroll();
		if (getScrollY() != target) {
			mSmoothScroll = new SmoothScrollRunnable(getScrollY(), target, onFinished);
			post(mSmoothScroll);
		} else if (onFinished != null) {
			post(onFinished);
		}
	}

	private final class SmoothScrollRunnable implements Runnable {
		private final int mFrom;
		private final int mTo;
		private final Runnable mOnFinished;
		private long mStartTime = -1;
		private boolean mRunning = true;

		SmoothScrollRunnable(int from, int to, Runnable onFinished) {
			mFrom = from;
			mTo = to;
			mOnFinished = onFinished;
		}

		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			long now = AnimationUtils.currentAnimationTimeMillis();
			if (mStartTime == -1) {
				mStartTime = now;
			}
			float t = Math.min(1f, (now - mStartTime) / (float) SMOOTH_SCROLL_DURATION_MS);
			int y = mFrom - Math.round((mFrom - mTo) * mScrollInterpolator.getInterpolation(t));
			scrollTo(0, y);
			if (t < 1f) {
				postOnAnimation(this);
			} else {
				mRunning = false;
				if (mSmoothScroll == this) {
					mSmoothScroll = null;
				}
				if (mOnFinished != null) {
					mOnFinished.run();
				}
			}
		}

		void stop() {
			mRunning = false;
			removeCallbacks(this);
		}
	}
}
