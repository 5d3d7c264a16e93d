/*
 * Builds a custom data-usage notice dialog through a nested Builder. The Builder stores a positive
 * and a negative listener, and create() inflates the layout into a plain Dialog using its own
 * style. It then wires the continue and cancel buttons to those listeners with BUTTON_POSITIVE and
 * BUTTON_NEGATIVE, and applies night colours when the stored flag is set. create() returns the
 * dialog unshown, so the caller must call show().
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

/**
 * 
 * @ClassName: DataNotificationDialog
 * @Description: 流量通知
 */
public class DataNotificationDialog extends Dialog {

	/**
	 * Static, so the value is shared by every builder and is overwritten on each create().
	 */
	private static boolean isNight;

	public DataNotificationDialog(Context context) {
		super(context);
	}

	public DataNotificationDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 
	 * @ClassName: Builder
	 * @Description: 重写Builder，自定义按钮监听器
	 */
	public static class Builder {
		private Context context;
		/**
		 * A listener left null means its button gets no click handler.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the positive button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public Dialog create() {
			// Re-read on every create(), so each new dialog reflects the current setting.
			isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",
					false);
			// instantiate the dialog with the custom Theme
			// Dialog_datanotification
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.data_notification, null);
			final Dialog dialog = new Dialog(context,
					R.style.Dialog_datanotification);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Tapping outside the window dismisses the dialog without calling either listener.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(layout);
			// set the continue button
			if (positiveButtonClickListener != null) {
				layout.findViewById(R.id.btcontinue).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// The button does not dismiss the dialog by itself; the listener
								// receives the dialog and must dismiss it if it should close.
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
			}
			// set the cancle button
			if (negativeButtonClickListener != null) {
				layout.findViewById(R.id.btcancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			LinearLayout date_notification_layout = (LinearLayout) layout
					.findViewById(R.id.date_notification_layout);
			TextView tv_version_title = (TextView) layout
					.findViewById(R.id.tv_version_title);
			View date_line1 = layout.findViewById(R.id.date_line1);
			View date_line2 = layout.findViewById(R.id.date_line2);

			// Only night colours are set here; in day mode the layout's own colours stay.
			if (isNight) {
				date_notification_layout
						.setBackgroundResource(R.color.white_night);
				tv_version_title.setTextColor(0xff898989);
				date_line1
						.setBackgroundResource(R.color.separator_line_color_night);
				date_line2
						.setBackgroundResource(R.color.separator_line_color_night);
			}
			// Returned without show(), so the caller decides when it appears.
			return dialog;
		}
	}
}
