/*
 * Builds a confirm dialog entirely in code: a centred message, a hairline, then a row with two
 * equal buttons, in a rounded white panel 80% of the screen wide. The message and listener come in
 * through the constructor and are only read once onCreate has built the views. Both button views
 * use this dialog as their click listener, and onClick tells them apart by comparing the clicked
 * view with the two fields.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：一段提示文字，加“取消”“确定”两个按钮。
 * Both buttons report to the OnCloseListener; cancel also dismisses, confirm leaves closing to
 * the listener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	private String mContent;
	private OnCloseListener mListener;
	private TextView mCancel;
	private TextView mConfirm;

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		mContent = content;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches do nothing; a back press can still cancel the dialog, and that path
		// never reaches the listener, since only onClick calls it.
		setCanceledOnTouchOutside(false);
		Context context = getContext();
		// The message gets twice this padding vertically, 32dp above and below.
		int pad = dp(16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);

		TextView content = new TextView(context);
		content.setText(mContent);
		content.setTextColor(0xff333333);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad * 2, pad, pad * 2);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xffdddddd);
		// The hairline is given in pixels, so it stays 1px high at any density.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mCancel = newButton(context, "取消", 0xff666666);
		mConfirm = newButton(context, "确定", 0xffd72007);
		// Width 0 with weight 1 on both buttons splits the row evenly around the 1px divider; each
		// button is 48dp tall.
		buttons.addView(mCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
		View divider = new View(context);
		divider.setBackgroundColor(0xffdddddd);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, dp(48), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Runs after setContentView so the window exists; e.g. a 1080px wide screen gives 864px,
		// and the height follows the content.
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private TextView newButton(Context context, String text, int color) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Converts dp to pixels by the screen density and truncates; at density 2.0, dp(6) gives 12.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so any other view that sent a click is ignored.
		if (v == mConfirm) {
			if (mListener != null) {
				mListener.onClick(this, true);
			}
		} else if (v == mCancel) {
			if (mListener != null) {
				mListener.onClick(this, false);
			}
			// Dismissed after the listener has run, so the listener still sees a showing dialog.
			dismiss();
		}
	}

	/**
	 * confirm is true for the confirm button and false for the cancel button.
	 */
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
