/*
 * Shows a dialog with a text field, a clear button, cancel and OK, and displays itself as soon as
 * it is constructed. Cancel closes the soft keyboard for the field and then dismisses; OK calls
 * the no-argument CallBack, if one is set, and then dismisses. Typing toggles the clear button and
 * hides the error tip. The night-mode flag is read in the constructor and applied by
 * updateDayAndNight only after initView has found the views.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

public class CheckAppDialog extends Dialog {

	private EditText mNickName;
	private Button cancel, mOk;
	private TextView mErrorTip;
	private boolean isNight;
	private ImageView mDelete, icon_name;
	private LinearLayout dialog_layout, nick_edit_layout;
	private View line_1;
	private TextView nick_title;
	/**
	 * 回调接口
	 */
	private CallBack mCallBack;

	public CheckAppDialog(Context context) {
		super(context, R.style.Dialog);
		// Read from the application-wide AppContext rather than the dialog's context.
		isNight = (Boolean) SPUtils.get(
				AppContext.getInstance(), "isNight", false);
		initView();
		// Must follow initView, because it restyles views that initView looks up.
		updateDayAndNight();
	}

	public void updateDayAndNight() {

		// There is only a night branch, so in day mode every view keeps the look defined in the
		// layout.
		if (isNight) {
			dialog_layout.setBackgroundResource(R.color.white_night);
			nick_title.setTextColor(0xff898989);
			mNickName.setTextColor(0xff898989);
			mNickName.setHintTextColor(0xff5c5c5c);
			cancel.setBackgroundResource(R.drawable.bg_nickname_dialog_btn_night);
			mOk.setBackgroundResource(R.drawable.bg_nickname_dialog_btn_save_n);
			cancel.setTextColor(0xff95292a);
			mErrorTip.setTextColor(0xff95292a);
			mOk.setTextColor(0xff898989);
			mDelete.setImageResource(R.drawable.btn_delete_night_normal);
			icon_name.setImageResource(R.drawable.icon_name_m);
			line_1.setBackgroundResource(R.color.separator_line_color_night);
		}

	}

	private void initView() {
		setContentView(R.layout.check_app_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
		line_1 = findViewById(R.id.line_1);
		nick_edit_layout = (LinearLayout) findViewById(R.id.nick_edit_layout);
		nick_title = (TextView) findViewById(R.id.nick_title);
		// The dialog is shown before the buttons are looked up, so constructing it displays it.
		show();
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mNickName is assigned further down in initView; the listener reads it only when
				// tapped, by which time it is set.
				KeyBoardUtils.closeKeybord(mNickName, getContext());
				dismiss();

			}
		});
		mOk = (Button) findViewById(R.id.ok);
		mOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCallBack != null) {
					mCallBack.onCallBack();
				}
				dismiss();

			}
		});

		mErrorTip = (TextView) findViewById(R.id.error_tip);
		mDelete = (ImageView) findViewById(R.id.delete);
		icon_name = (ImageView) findViewById(R.id.icon_name);
		mDelete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNickName.setText("");
			}
		});

		mNickName = (EditText) findViewById(R.id.nick_name);
		mNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text shows the clear button and hides the error tip; empty text hides
				// the clear button (GONE, so it frees its space) but leaves the error tip as it
				// was. OK's text colour depends only on the mode, not on the length.
				int characterCount = s.length();
				if (characterCount > 0) {
					mDelete.setVisibility(View.VISIBLE);
					mErrorTip.setVisibility(View.INVISIBLE);
					if (isNight) {
						mOk.setTextColor(0xff898989);
					} else {
						mOk.setTextColor(0xffffffff);
					}
				} else {
					mDelete.setVisibility(View.GONE);
					if (isNight) {
						mOk.setTextColor(0xff898989);
					} else {
						mOk.setTextColor(0xffffffff);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * The callback is read at tap time, so it can be set after the dialog is already showing.
	 */
	public void setOnCallBack(CallBack c) {
		this.mCallBack = c;
	}

	/**
	 * 回调接口
	 */
	public interface CallBack {
		void onCallBack();
	}
}
