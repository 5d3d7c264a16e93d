/*
 * Shows or hides the soft keyboard through InputMethodManager, either for a given EditText or for
 * whichever view in an activity holds the focus.
 */
package com.melrario.news.support.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘
 *
 */
public class KeyBoardUtils
{
	private KeyBoardUtils()
	{
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 打卡软键盘
	 *
	 * @param mEditText 输入框
	 * @param mContext  上下文
	 */
	public static void openKeybord(EditText mEditText, Context mContext)
	{
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field takes the focus first so that the keyboard input goes to it.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软键盘
	 *
	 * @param mEditText 输入框
	 * @param mContext  上下文
	 */
	public static void closeKeybord(EditText mEditText, Context mContext)
	{
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of a view that is attached; the flag 0 sets no extra hide
		// conditions.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 关闭当前窗口的软键盘 (whichever view holds the focus)
	 *
	 * @param activity
	 */
	public static void closeKeybord(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view the decor view is used, so there is still a window token to pass.
		View view = activity.getCurrentFocus();
		if (view == null)
		{
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
