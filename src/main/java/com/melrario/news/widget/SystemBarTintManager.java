package com.melrario.news.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a view of status bar height at the top of the window's decor view, so a translucent
 * status bar shows a drawable behind it.
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	private static final String TINT_VIEW_TAG = "status_bar_tint_view";

	/**
	 * Managers made for the same activity share one tint view.
	 */
	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View existing = decorView.findViewWithTag(TINT_VIEW_TAG);
		if (existing != null) {
			mStatusBarTintView = existing;
			return;
		}
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setTag(TINT_VIEW_TAG);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * The window's content is laid out below the tint view while it shows, so the tint does not
	 * cover a screen's title bar.
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		View content = ((View) mStatusBarTintView.getParent()).findViewById(android.R.id.content);
		content.setPadding(0, enabled ? mStatusBarTintView.getLayoutParams().height : 0, 0, 0);
	}

	@SuppressWarnings("deprecation")
	public void setStatusBarTintDrawable(Drawable drawable) {
		mStatusBarTintView.setBackgroundDrawable(drawable);
	}
}
