/*
 * A TextView that shifts its drawing so a left icon, the drawable padding and the text are
 * centered together as one block.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 将左侧图标与文字整体居中显示的TextView
 */
public class MyTextView extends TextView {
	private static Typeface mTF = null;// 设置该字体

	public MyTextView(Context context) {
		super(context, null);
		changeTypeFace(context, null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeTypeFace(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		changeTypeFace(context, attrs);
	}

	private void changeTypeFace(Context context, AttributeSet attrs) {

	}

	/**
	 * 将左侧图标与文字整体居中
	 */
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// Index 0 of the compound drawables is the left one.
			Drawable left = drawables[0];
			if (left != null) {
				// 需要计算的文字的宽度、textView的drawablePadding

				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();

				// Example: a view 200 wide with icon 24, padding 8 and text 100 gives 132, so the
				// canvas moves right by 34 before the TextView draws; without a left icon nothing
				// moves.
				float drawableWidth = left.getIntrinsicWidth() + textWidth
						+ drawablePadding;

				// 平移canvas的原点，使图标、间距和文字整体居中
				canvas.translate((getWidth() - drawableWidth) / 2, 0);

			}
		}
		super.onDraw(canvas);
	}
}
