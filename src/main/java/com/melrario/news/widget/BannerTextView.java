/*
 * A TextView that reads two custom margin values and the standard text attributes when built, then
 * before each draw makes the right padding match the left whenever the text fits between them,
 * setting top and bottom padding to zero.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrario.zhly.R;

public class BannerTextView extends TextView {
	private float mPaddingLeft, mPaddingRight;
	private float mMarginLeft, mMarginRight;
	private Paint mPaint;
	private String mText;
	private float mTextSize;
	private int mTextColor;

	public BannerTextView(Context context) {
		this(context, null);
	}

	public BannerTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		TypedArray sysTa = null;
		TypedArray myTa = null;

		// Custom indices 0 and 1 are the left and right margins in pixels, 100 if unset. Text size
		// and color come from the TextView itself, which has already parsed them, and are copied
		// into mPaint for measuring.
		try {
			//myTa  自定义属性  sysTA  系统属性
			myTa = context.obtainStyledAttributes(attrs,R.styleable.BannerTextView, 0, defStyle);
			
			//获取左右外边距  默认为100
			mMarginLeft = myTa.getDimensionPixelSize(0, 100);
			mMarginRight = myTa.getDimensionPixelSize(1, 100);

			// 获取系统属性 文字大小 边距 文字颜色
			//sysTa : android:text , android:textSize, android:textColor,
			// android:paddingLeft, android:paddingRight, android:layout_marginLeft, android:layout_MarginRight
			sysTa = context.obtainStyledAttributes(attrs, new int[] {
					android.R.attr.text, android.R.attr.textSize,
					android.R.attr.textColor, android.R.attr.paddingLeft,
					android.R.attr.paddingRight, android.R.attr.layout_marginLeft,
					android.R.attr.layout_marginRight });

			mText = (String) sysTa.getText(0);
			mTextSize = this.getTextSize();
			mTextColor = this.getCurrentTextColor();

			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			mPaint.setAntiAlias(true);// 消锯齿

		} finally { // 最后回收
			// Each array is recycled only if it was obtained, so a failure in the first call
			// leaves sysTa null and skips it.
			if (sysTa != null) {
				sysTa.recycle();
			}
			if (myTa != null) {
				myTa.recycle();
			}
		}

	}

	// 主要逻辑
	public void onDraw(Canvas canvas) {
		// 获取TextView中的文字
		String s = (String) this.getText();

		//测量要进行显示文字的宽度
		float size = mPaint.measureText(s, 0, s.length());

		// 获得整个widget的宽度
		int width = this.getWidth();
		// 获得左Padding
		int paddingLeft = this.getPaddingLeft();
		// Example: width 300, left padding 20 and text 200 wide give 60, so padding becomes
		// 20,0,20,0; text 270 wide gives -10 and padding stays as it is.
		if (width - paddingLeft * 2 - size > 0) {
			// 重新设置Padding
			this.setPadding(paddingLeft, 0, paddingLeft, 0);
		}
		super.onDraw(canvas);
	}
}
