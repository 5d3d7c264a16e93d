package com.melrario.news.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melrario.news.widget.slidingmenu.SlidingMenu;

/**
 * Holds the app's one side menu so that the menu view (LeftView) can close it.
 */
public class SlidingMenuView {

	private static SlidingMenuView sInstance;

	public SlidingMenu slidingMenu;

	private SlidingMenuView() {
	}

	public static synchronized SlidingMenuView instance() {
		if (sInstance == null) {
			sInstance = new SlidingMenuView();
		}
		return sInstance;
	}

	/**
	 * Wraps the activity's window content in a new SlidingMenu with menuView as the menu.
	 */
	public SlidingMenu initSlidingMenuView(Activity activity, View menuView) {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMenu(menuView);
		slidingMenu.attachToWindow((ViewGroup) activity.getWindow().getDecorView());
		return slidingMenu;
	}
}
