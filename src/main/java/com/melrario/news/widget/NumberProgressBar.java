/*
 * Draws a thin bar with the percentage text inside it: the reached part runs from the left padding
 * to a point proportional to the progress, then the text, then the unreached part to the right
 * padding. The height is the taller of text and bar plus padding. setProgress clamps and redraws.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar (0 to 100) with the percentage drawn after the reached part.
 */
public class NumberProgressBar extends View {

	private static final int MAX = 100;
	/**
	 * The text is drawn in the reached color too.
	 */
	private static final int REACHED_COLOR = 0xFFD72007;
	private static final int UNREACHED_COLOR = 0xFFCCCCCC;

	private int mProgress = 0;
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarHeight;
	private final float mTextOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = dp(2);
		mTextOffset = dp(3);
		mTextPaint.setColor(REACHED_COLOR);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		// Example: -5 is stored as 0 and 150 as 100.
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
		int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// Bar length left after room for the text and a gap on each side. Example: width 300, no
		// padding, text 30 wide, gap 3: available 264, so 50% ends the reached part at 132, text
		// spans 135 to 165, unreached runs 168 to 300.
		float available = right - left - textWidth - mTextOffset * 2;
		float centerY = getHeight() / 2f;
		float reachedEnd = left + available * mProgress / MAX;

		// At 0% no reached part is drawn and the text starts at the left padding with no gap.
		if (mProgress > 0) {
			mBarPaint.setColor(REACHED_COLOR);
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mBarPaint);
		}
		float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
		// Subtracting the mean of descent and the negative ascent centers the glyphs vertically on
		// centerY.
		canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);

		float unreachedStart = textStart + textWidth + mTextOffset;
		// At 100% unreachedStart equals right, so no unreached part is drawn.
		if (unreachedStart < right) {
			mBarPaint.setColor(UNREACHED_COLOR);
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mBarPaint);
		}
	}
}
