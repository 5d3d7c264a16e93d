/*
 * Draws an image span centred on the middle of the text line instead of sitting on the baseline,
 * by translating the canvas before drawing the span's drawable.
 */
package com.melrario.news.support.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的ImageSpan
 *
 */
public class CenterAlignImageSpan extends ImageSpan {

	public CenterAlignImageSpan(Bitmap b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable b = getDrawable();
		// With y=40, ascent=-30 and descent=8 the line centre is (80-22)/2=29; a drawable 20 high
		// is moved to 19.
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// centre of the text line, relative to the baseline y
		int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
		// Save and restore keep the translation from shifting whatever is drawn on this canvas
		// afterwards.
		canvas.save();
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
