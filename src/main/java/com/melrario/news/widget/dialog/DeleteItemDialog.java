/*
 * Asks the user to confirm a delete with cancel and delete buttons, and shows itself on
 * construction. Night styling is applied after initView has found the views. Cancel calls onCancel
 * and dismisses, but only when a callback is set; delete calls onDelete and never dismisses, so
 * closing the dialog is left to the callback.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

/**
 * 功能：删除评论时提示
 */
public class DeleteItemDialog extends Dialog {

	/** 取消按钮 */
	private TextView cancel;
	/** 删除按钮 */
	private TextView delete;
	/**
	 * 回调接口
	 */
	private CallBack mCallBack;
	private boolean isNight;
	private View item_line;

	public DeleteItemDialog(Context context) {
		super(context, R.style.Dialog);
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);
		initView();
		// Must follow initView, which assigns the views this restyles.
		updateDayAndNight();
	}
	
	
	public void updateDayAndNight() {

		if (isNight) {
			item_line.setBackgroundResource(R.color.separator_line_color_night);
			cancel.setTextColor(0xff898989);
			cancel.setBackgroundResource(R.drawable.bg_item_delete_dialog_night);
		    delete.setTextColor(0xff898989);
		    delete.setBackgroundResource(R.drawable.bg_item_delete_dialog_night);
		}

	}

	private void initView() {
		setContentView(R.layout.delete_item_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		item_line = findViewById(R.id.item_line);
		show();
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback, cancel does nothing and the dialog stays open.
				if (mCallBack != null) {
					mCallBack.onCancel();
					dismiss();
				}
			}
		});

		delete = (TextView) findViewById(R.id.delete);
		delete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open after onDelete; the callback has to dismiss it.
				if (mCallBack != null) {
					mCallBack.onDelete();
				}
			}
		});

	}

	public void setOnCallBack(CallBack c) {
		this.mCallBack = c;
	}

	/**
	 * 回调接口：取消或删除
	 */
	public interface CallBack {
		void onDelete();

		void onCancel();
	}

}
