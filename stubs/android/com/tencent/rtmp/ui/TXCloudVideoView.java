/* Stand-in for the Tencent LiteAV SDK view of this name (the served AAR is ARM-only native code): a black surface the player "renders" into. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
	private boolean mLogDisabled;

	public TXCloudVideoView(Context context) {
		this(context, null);
	}

	public TXCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void disableLog(boolean disable) {
		mLogDisabled = disable;
	}

	public void onDestroy() {
		removeAllViews();
	}
}
