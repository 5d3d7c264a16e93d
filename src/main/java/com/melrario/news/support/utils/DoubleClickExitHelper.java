/*
 * Turns the back key into a two-press exit. The first press sets a flag, passes a prompt to
 * T.showShort and schedules a main-thread reset of the flag after two seconds; a second press
 * while the flag is still set finishes the activity.
 */
package com.melrario.news.support.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 双击返回键退出: the first back press shows a tip, a second one within 2 seconds finishes the
 * activity.
 *
 */
public class DoubleClickExitHelper {

	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;

	private boolean isOnKeyBacking;
	private Handler mHandler;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Activity onKeyDown事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false so the activity handles them as usual.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Cancel the pending reset so it cannot run after the activity has finished.
			mHandler.removeCallbacks(onBackTimeRunnable);
			isOnKeyBacking = false;
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		T.showShort(mActivity, "再按一次退出程序");
		mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};
}
