package com.melrario.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.handmark.pulltorefresh.library.IPullListener;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;

import java.lang.ref.WeakReference;

/**
 * Clock-shaped pull indicator: onPullImpl turns pull progress into a minute-hand angle and a dial
 * offset. refreshingImpl starts self-reposting runnables that animate the hands every 16 ms until
 * reset stops them.
 */
public class PtrClockView extends View implements IPullListener {
	/**
	 * Pull distance in pixels that scaleOfLayout in onPullImpl is measured against, truncated to
	 * whole pixels.
	 */
	private float TOTAL_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());
	/**
	 * Distance past the search strip over which the minute hand makes one full turn and the dial
	 * reaches the bottom.
	 */
	private float TOTAL_CLOCK_HEADER_HEIGHT = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
	private float CLOCK_DIAL_DIAMETER = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	/**
	 * Top strip of the pull that moves nothing; onSizeChanged turns it into a fraction of
	 * TOTAL_HEIGHT.
	 */
	private int SEARCH_VIEW_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
	private float CIRCLE_STROKE_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics());
	private float HANDLE_STROK_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.8f, getResources().getDisplayMetrics());

	private BitmapDrawable mClockDial;
	/**
	 * SEARCH_VIEW_HEIGHT / TOTAL_HEIGHT, for example 36/105 ≈ 0.343 at 1x density.
	 */
	private float mSearchViewScaleOfHeight = 0;

	/**
	 * When true, the refreshing runnables still advance the state but skip postInvalidate.
	 * onPullImpl clears it.
	 */
	private boolean mDisableRefreshing = false;

	private static final int ANIMATION_REFRESHING_INTERVAL = 16;

	private Paint mCirclePaint;
	private Paint mCircleStrokePaint;
	private Paint mHandPaint;
	private Paint mRoundCapPaint;

	/**
	 * if clock's top margin be equal to mSpareHeight, then the clock's bottom
	 * will be equal to the bottom of parent layout .
	 */
	private float mSpareHeight = -1;

	/**
	 * unit : pixel
	 */
	private float mDialLeftX = -1;
	/**
	 * Top edge of the dial, which onDraw uses to place both the bitmap and the hand pivot.
	 */
	private float mDialLeftY = -1;

	/**
	 * Degrees of rotation about the dial centre in onDraw; 0 points straight up.
	 */
	private float mHourHandAngle = 0;
	private float mMinuteHandAngle = 0;

	private float mHourHandLen = 0;
	private float mMinuteHandLen = 0;

	private LinearInterpolator mInterpolator = new LinearInterpolator();

	public PtrClockView(Context context) {
		super(context);
		init(null, 0);
	}

	public PtrClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public PtrClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Loads the dial bitmap, builds the paints and fixes the hand lengths; attrs and defStyle are
	 * not read.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		mClockDial = (BitmapDrawable) getResources().getDrawable(R.drawable.clock_dial);
		// onSizeChanged recomputes this once the view has a real height.
		mSpareHeight = getHeight() - CLOCK_DIAL_DIAMETER;

		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.argb(255, 255, 245, 245));
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Style.FILL);

		mCircleStrokePaint = new Paint();
		mCircleStrokePaint.setColor(Color.RED);
		mCircleStrokePaint.setAntiAlias(true);
		mCircleStrokePaint.setStyle(Style.STROKE);
		mCircleStrokePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);

		mHandPaint = new Paint();
		mHandPaint.setColor(Color.RED);
		mHandPaint.setDither(true);
		mHandPaint.setStrokeJoin(Join.ROUND);
		mHandPaint.setStyle(Style.STROKE);
		mHandPaint.setStrokeWidth(HANDLE_STROK_WIDTH);
		mHandPaint.setStrokeCap(Cap.ROUND);
		mHandPaint.setAntiAlias(true);

		mRoundCapPaint = new Paint();
		mRoundCapPaint.setColor(Color.RED);
		mRoundCapPaint.setDither(true);
		mRoundCapPaint.setStyle(Style.FILL);
		mRoundCapPaint.setStrokeWidth(0);
		mRoundCapPaint.setPathEffect(new CornerPathEffect(10));
		mRoundCapPaint.setAntiAlias(true);

		// With a 12.5 dp radius, the hour hand is 6.5 dp long and the minute hand 8 dp.
		float hourHandDiff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		mHourHandLen = (CLOCK_DIAL_DIAMETER / 2) - hourHandDiff;

		float minuteHandleDiff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics());
		mMinuteHandLen = (CLOCK_DIAL_DIAMETER / 2) - minuteHandleDiff;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centres the dial and puts it back at the top. mSpareHeight is the furthest the top can
		// move with the dial still inside the view, for example h=200 and diameter 25 give 175.
		mDialLeftX = (w - CLOCK_DIAL_DIAMETER) / 2;
		mDialLeftY = 0;

		mSpareHeight = h - CLOCK_DIAL_DIAMETER;

		mSearchViewScaleOfHeight = ((float) SEARCH_VIEW_HEIGHT) / TOTAL_HEIGHT;
	}

	private String mChannelName;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float radius = (CLOCK_DIAL_DIAMETER) / 2;
		L.e("channel name:" + mChannelName + "clock width:" + getWidth() + " height:" + getHeight() + " mDialLeftX:" + mDialLeftX
				+ " mDialLeftY:" + mDialLeftY + " mClockWidth:" + CLOCK_DIAL_DIAMETER + " mClockHeight:" + CLOCK_DIAL_DIAMETER);
		// Bounds are reset every frame because mDialLeftY moves during pulls and the drop
		// animation.
		mClockDial.setBounds((int) mDialLeftX, (int) mDialLeftY, (int) (mDialLeftX + CLOCK_DIAL_DIAMETER), (int) (mDialLeftY + CLOCK_DIAL_DIAMETER));
		mClockDial.draw(canvas);

		// Each hand is drawn as an upward line and rotated about the dial centre. save/restore
		// keeps the hour rotation from adding to the minute one. getWidth()/2 equals mDialLeftX +
		// radius as set in onSizeChanged.
		canvas.save();
		canvas.rotate(mHourHandAngle, (getWidth()) / 2, mDialLeftY + radius);
		final Path hourPath = new Path();
		hourPath.moveTo(mDialLeftX + radius, mDialLeftY + radius);
		hourPath.lineTo(mDialLeftX + radius, (mDialLeftY + radius) - mHourHandLen);
		canvas.drawPath(hourPath, mHandPaint);
		canvas.restore();

		canvas.save();
		canvas.rotate(mMinuteHandAngle, (getWidth()) / 2, mDialLeftY + radius);
		final Path minutePath = new Path();
		minutePath.moveTo(mDialLeftX + radius, mDialLeftY + radius);
		minutePath.lineTo(mDialLeftX + radius, (mDialLeftY + radius) - mMinuteHandLen);
		canvas.drawPath(minutePath, mHandPaint);
		canvas.restore();
		
	}

	/**
	 * Cancels any view animation, re-enables redraws and zeroes the hour hand before mapping the
	 * pull.
	 */
	public void onPullImpl(float scaleOfLayout) {
		clearAnimation();
		enableRefreshing();

		mHourHandAngle = 0;
		// Only the pull past the search strip counts; a smaller pull clamps to 0.
		float scaleAboveSearch = scaleOfLayout - mSearchViewScaleOfHeight;
		if (scaleAboveSearch < 0) {
			scaleAboveSearch = 0;
			mMinuteHandAngle = 0;
		}

		// Example at 1x: scale 0.7 minus 0.343 gives 0.357, times 105 is 37.5 px, over 70 is a
		// ratio of 0.536. That puts the minute hand near 193° and the dial at 0.536 of
		// mSpareHeight.
		float movDistance = scaleAboveSearch * TOTAL_HEIGHT;
		float headerRatio = movDistance / TOTAL_CLOCK_HEADER_HEIGHT;

		float currentAngle = 360 * headerRatio;
		mMinuteHandAngle = currentAngle;
		if (mMinuteHandAngle > 360) {
			mMinuteHandAngle = 360;
		}
		// Both values clamp, so a ratio above 1 leaves the dial at the bottom and the hand at 360.
		mDialLeftY = (int) (mSpareHeight * headerRatio);
		if (mDialLeftY > mSpareHeight) {
			mDialLeftY = mSpareHeight;
		}

		postInvalidate();
	}

	public void pullToRefreshImpl() {
	}

	public void refreshingImpl() {
		// If the dial is not yet at the bottom, MenuRefreshingRunnable drops it and calls back
		// here; otherwise the endless spin starts. An earlier runnable of the same kind is stopped
		// first so it stops posting frames.
		if (mDialLeftY != mSpareHeight) {
			if (mMenuRefreshingRunnable != null) {
				mMenuRefreshingRunnable.stop();
			}

			mMenuRefreshingRunnable = new MenuRefreshingRunnable(this);
			post(mMenuRefreshingRunnable);

		} else {
			if (mRefreshingRunnable != null) {
				mRefreshingRunnable.stop();
			}

			mRefreshingRunnable = new RefreshingRuannable(this);
			post(mRefreshingRunnable);
		}
	}

	public void releaseToRefreshImpl() {
	}

	public void resetImpl() {

	}

	private RefreshingRuannable mRefreshingRunnable;

	/**
	 * Spins the hands while refreshing. The weak reference lets a queued frame not keep the view
	 * alive.
	 */
	private static class RefreshingRuannable implements Runnable {
		private boolean mContinueRunning = true;
		private WeakReference<PtrClockView> mClock;

		RefreshingRuannable(PtrClockView clock) {
			mClock = new WeakReference<PtrClockView>(clock);
		}

		public void run() {
			if (mClock == null || mClock.get() == null) {
				return;
			}

			if (!mContinueRunning) {
				return;
			}

			if (mClock == null || mClock.get() == null) {
				return;
			}

			// Wraps each angle to 0 after a full turn, before adding the step.
			if (mClock.get().mHourHandAngle >= 360) {
				mClock.get().mHourHandAngle = 0;
			}
			if (mClock.get().mMinuteHandAngle >= 360) {
				mClock.get().mMinuteHandAngle = 0;
			}

			// Per frame the minute hand gains 9° (a turn in 40 frames, about 0.64 s) and the hour
			// hand 1.8° (200 frames, about 3.2 s).
			mClock.get().mMinuteHandAngle += 9;
			mClock.get().mHourHandAngle += 1.8;

			if (!mClock.get().getDisableRefreshing()) {
				mClock.get().postInvalidate();
			}

			// Reposts itself, so the spin runs until stop clears the flag.
			mClock.get().postDelayed(this, ANIMATION_REFRESHING_INTERVAL);
		}

		/**
		 * A frame already running checks the flag and does not repost; removeCallbacks drops any
		 * pending one.
		 */
		public void stop() {
			mContinueRunning = false;
			if (mClock != null && mClock.get() != null) {
				mClock.get().removeCallbacks(this);
			}
		}

	};

	@Override
	public void reset() {
		L.e("channel name:" + mChannelName + " reset");
		if (mRefreshingRunnable != null) {
			mRefreshingRunnable.stop();
			mRefreshingRunnable = null;
			L.e("channel name:" + mChannelName + " mRefreshingRunnable.stop()");
		}

		if (mMenuRefreshingRunnable != null) {
			mMenuRefreshingRunnable.stop();
			mMenuRefreshingRunnable = null;
		}
	}

	/**
	 * Moves the dial down to the bottom of the view, then calls
	 * {@link PtrClockView#refreshingImpl()}, which starts {@link RefreshingRuannable}.
	 */
	private static class MenuRefreshingRunnable implements Runnable {
		private PtrClockView mClock;

		public MenuRefreshingRunnable(PtrClockView clock) {
			mClock = clock;
		}

		/**
		 * -1 marks the first frame, which only records the start time.
		 */
		long mStartTime = -1;
		boolean mContinueRunning = true;

		@Override
		public void run() {
			if (!mContinueRunning) {
				return;
			}

			/**
			 * Use a linear interpolator.
			 */
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();

			} else {
				/**
				 * We do do all calculations in long to reduce software float
				 * calculations. We use 1000 as it gives us good accuracy and
				 * small rounding errors
				 */
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / 400;
				// Elapsed time scaled so 400 ms maps to 1000, clamped to 0..1000; 100 ms gives
				// 250.
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				// The step is the elapsed fraction of mSpareHeight, added to the current top every
				// frame, so steps grow over time. For example, at 100 ms with mSpareHeight 175 the
				// step is round(43.75) = 44.
				int deltaY = Math.round(mClock.mSpareHeight * mClock.mInterpolator.getInterpolation(normalizedTime / 1000f));
				mClock.mDialLeftY += deltaY;

				if (mClock.mDialLeftY > mClock.mSpareHeight) {
					mClock.mDialLeftY = mClock.mSpareHeight;
				}

				mClock.mHourHandAngle = 0;
				// The angle follows this frame's step as a fraction of mSpareHeight, for example
				// 44/175 gives about 90°.
				mClock.mMinuteHandAngle = (deltaY / mClock.mSpareHeight) * 360;
				if (mClock.mMinuteHandAngle > 360) {
					mClock.mMinuteHandAngle = 360;
				}
			}

			if (!mClock.getDisableRefreshing()) {
				mClock.postInvalidate();
				L.e("channel name:" + mClock.mChannelName + " MenuRefreshingRunnable.postInvalidate");
			} else {
				L.e("channel name:" + mClock.mChannelName + " MenuRefreshingRunnable, disable postInvalidate");
			}

			// Hands off to refreshingImpl at the bottom or after a full turn. refreshingImpl
			// starts the spin only if mDialLeftY equals mSpareHeight; otherwise it starts a new
			// drop.
			if (mClock.mDialLeftY == mClock.mSpareHeight || mClock.mMinuteHandAngle >= 360) {
				L.e("channel name:" + mClock.mChannelName + " call refreshingImpl()");
				mClock.refreshingImpl();
			} else {
				mClock.postDelayed(this, ANIMATION_REFRESHING_INTERVAL);
			}
		}

		public void stop() {
			mContinueRunning = false;
			if (mClock != null) {
				mClock.removeCallbacks(this);
			}
		}
	};

	private MenuRefreshingRunnable mMenuRefreshingRunnable;

	/**
	 * Sets the flag both runnables check before postInvalidate.
	 */
	public void disableRefreshing() {
		mDisableRefreshing = true;
	}

	public void enableRefreshing() {
		mDisableRefreshing = false;
	}

	private boolean getDisableRefreshing() {
		return mDisableRefreshing;
	}

	/**
	 * @Description: for debug
	 * @param name
	 */
	public void setChannelName(String name) {
		// The name appears only in log messages.
		mChannelName = name;
	}
	
	private boolean isNight;
}
