/*
 * A TextView with only the two standard constructors; the one taking an AttributeSet lets layout
 * XML inflate it, and it adds no behaviour.
 */
package com.melrario.news.widget.galleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title line of a GalleryView entry.
 */
public class TitleView extends TextView {

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
