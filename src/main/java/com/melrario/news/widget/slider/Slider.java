/*
 * Keeps one state, the thumb position from 0 to 1, and derives the value from it by rounding.
 * setValue and touches both go through setPosition, which clamps, ignores unchanged positions,
 * redraws and tells the listener the old and new position and value, with fromUser false for
 * setValue and true for touches. onDraw places the track split and thumb from the same position.
 */
package com.melrario.news.widget.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider over the values 0 to 150 (the text size scale). The part left of the thumb
 * uses the primary colour, the rest the secondary colour. While it is touched, the description
 * of the current value is drawn above the thumb.
 */
public class Slider extends View {

	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 150;

	private int mPrimaryColor = 0xFFD72007;
	private int mSecondaryColor = 0xFFCCCCCC;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTrackHeight;
	private final float mThumbRadius;

	/** 0 to 1 along the track. */
	private float mPosition = 0f;
	/**
	 * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it enlarges the thumb and allows the
	 * label.
	 */
	private boolean mDragging = false;
	/**
	 * The running setValue animation; a new setValue or a touch down cancels it so they do not
	 * fight over the position.
	 */
	private ValueAnimator mAnimator;

	private OnPositionChangeListener mOnPositionChangeListener;
	private ValueDescriptionProvider mValueDescriptionProvider;

	public Slider(Context context) {
		this(context, null);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Track height and thumb radius are fixed in pixels once, at construction.
		mTrackHeight = dp(2);
		mThumbRadius = dp(8);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setPrimaryColor(int color) {
		mPrimaryColor = color;
		invalidate();
	}

	public void setSecondaryColor(int color) {
		mSecondaryColor = color;
		invalidate();
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener) {
		mOnPositionChangeListener = listener;
	}

	public void setValueDescriptionProvider(ValueDescriptionProvider provider) {
		mValueDescriptionProvider = provider;
		invalidate();
	}

	public int getValue() {
		// e.g. position 0.5 gives 75, and 0.503 gives 75.45, rounded to 75.
		return Math.round(MIN_VALUE + mPosition * (MAX_VALUE - MIN_VALUE));
	}

	/**
	 * Moves the thumb to value (clamped to the range), sliding there when animation is true.
	 */
	public void setValue(float value, boolean animation) {
		// Clamp, then normalise: setValue(200) becomes 150 and position 1; setValue(30) gives
		// position 0.2.
		value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
		float position = (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Before layout, with width 0, the position is set at once even when animation is asked
		// for.
		if (animation && getWidth() > 0) {
			mAnimator = ValueAnimator.ofFloat(mPosition, position);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Animation steps report fromUser false, as a direct setValue does.
					setPosition((Float) animation.getAnimatedValue(), false);
				}
			});
			mAnimator.start();
		} else {
			setPosition(position, false);
		}
	}

	private void setPosition(float position, boolean fromUser) {
		position = Math.max(0f, Math.min(1f, position));
		// An exact float compare: a move to the same position gives no redraw and no callback.
		if (position == mPosition) {
			return;
		}
		float oldPos = mPosition;
		// The old value is read before mPosition changes, since getValue derives it from
		// mPosition.
		int oldValue = getValue();
		mPosition = position;
		invalidate();
		if (mOnPositionChangeListener != null) {
			mOnPositionChangeListener.onPositionChanged(this, fromUser, oldPos, mPosition, oldValue, getValue());
		}
	}

	/**
	 * The track is inset by the thumb radius so the thumb at 0 or 1 stays inside the padding.
	 */
	private float trackLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - mThumbRadius;
	}

	private float textHeight() {
		return mTextPaint.descent() - mTextPaint.ascent();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the thumb diameter, one text line and a 4dp gap plus vertical padding; the
		// width comes from the parent's spec.
		int height = (int) (mThumbRadius * 2 + textHeight() + dp(4)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = trackLeft();
		float right = trackRight();
		// The thumb centre sits one radius above the bottom padding, leaving the label room above
		// it.
		float centerY = getHeight() - getPaddingBottom() - mThumbRadius;
		float thumbX = left + (right - left) * mPosition;

		mPaint.setColor(mSecondaryColor);
		// The secondary part runs from the thumb to the right end, the primary part from the left
		// end to the thumb.
		canvas.drawRect(thumbX, centerY - mTrackHeight / 2, right, centerY + mTrackHeight / 2, mPaint);
		mPaint.setColor(mPrimaryColor);
		canvas.drawRect(left, centerY - mTrackHeight / 2, thumbX, centerY + mTrackHeight / 2, mPaint);
		// The thumb is drawn at three quarters of its radius at rest and full size while dragged.
		canvas.drawCircle(thumbX, centerY, mDragging ? mThumbRadius : mThumbRadius * 0.75f, mPaint);

		if (mDragging && mValueDescriptionProvider != null) {
			String text = mValueDescriptionProvider.getDescription(getValue());
			if (text != null) {
				mTextPaint.setColor(mPrimaryColor);
				// The baseline is set so the text's descent ends 4dp above the top of the full
				// thumb.
				canvas.drawText(text, thumbX, centerY - mThumbRadius - dp(4) - mTextPaint.descent(), mTextPaint);
			}
		}
	}

	private float positionAt(float x) {
		float left = trackLeft();
		float right = trackRight();
		// x outside the track gives a result below 0 or above 1, which setPosition clamps; a track
		// with no length gives 0.
		return right <= left ? 0f : (x - left) / (right - left);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			// Keeps scrolling parents from taking over the gesture while the thumb moves.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDragging = true;
			// A touch down moves the thumb straight to the touched point.
			setPosition(positionAt(event.getX()), true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			setPosition(positionAt(event.getX()), true);
			return true;
		case MotionEvent.ACTION_UP:
			// The value is left where the last move put it; a touch listener may snap it.
			mDragging = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends like a release, leaving the value where it is.
			mDragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnPositionChangeListener {
		void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
	}

	public interface ValueDescriptionProvider {
		String getDescription(int value);
	}
}
