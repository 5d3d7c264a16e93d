/*
 * Shows a bottom menu with gallery, camera and cancel buttons, and displays itself on
 * construction. Gallery and camera pass their command code to CallBack and then dismiss; cancel
 * and the blank area only dismiss. The night-mode flag is read before the layout is set, and night
 * colours are applied after all the buttons are wired.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

/**
 * 图片底部弹框窗体
 * 
 */
public class ImageMenuDialog extends Dialog {

	/**
	 * These values are passed to CallBack.onCallBack to tell which button was tapped.
	 */
	public static final int CMD_UPLOAD_IMAGE_FROM_GALLERY = 0x1001;
	public static final int CMD_UPLOAD_IMAGE_FROM_CAMERA = 0x1002;
	private CallBack mCallBack;
	private boolean isNight;

	public ImageMenuDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		initView();
	}

	private void initView() {
		// Read from the application-wide AppContext, once for each dialog.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(),
				"isNight", false);
		setContentView(R.layout.custom_dialog_image_menu);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		show();
		// 添加视图移除监听事件
		final LinearLayout custom_layout = (LinearLayout) findViewById(R.id.custom_layout);
		findViewById(R.id.v_blank).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});

		final Button gallery = (Button) findViewById(R.id.gallery);
		gallery.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is called without a null check, so setOnCallBack must have been
				// called before the user taps gallery or camera.
				mCallBack.onCallBack(CMD_UPLOAD_IMAGE_FROM_GALLERY);
				dismiss();
			}
		});
		final Button camera = (Button) findViewById(R.id.camera);
		camera.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onCallBack(CMD_UPLOAD_IMAGE_FROM_CAMERA);
				dismiss();
			}
		});
		final Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// In day mode the layout's own backgrounds and text colours are kept.
		if (isNight) {
			custom_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
			camera.setBackgroundResource(R.drawable.bg_mine_avatar_rectangle1_night);
			gallery.setBackgroundResource(R.drawable.bg_mine_avatar_rectangle1_night);
			camera.setTextColor(0xff898989);
			gallery.setTextColor(0xff898989);
			cancel.setTextColor(0xff898989);
			cancel.setBackgroundResource(R.drawable.bg_mine_avatar_rectangle2_night);
		}
	}

	/**
	 * Can be set after construction, since the dialog is already showing but the callback is only
	 * read on tap.
	 */
	public void setOnCallBack(CallBack c) {
		this.mCallBack = c;
	}

	/**
	 * 回调接口，回调选中的命令
	 */
	public interface CallBack {
		void onCallBack(int command);
	}
}
