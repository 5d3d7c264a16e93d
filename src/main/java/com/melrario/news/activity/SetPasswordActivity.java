/*
 * Collects a new password for one of several account flows, chosen by the "news_detail" intent
 * extra: phone registration (with an optional nickname), QQ/Weibo/WeChat registration, changing a
 * password, or resetting a forgotten one. onCreate binds the views, then initView reads the extras
 * and wires the listeners. The submit click validates the input, builds exactly one remote service
 * request with its sensitive fields encrypted by AESHelper, and sends it. The shared
 * mRemoteCallback passes each response, chosen by its command number, to a handler. Registration
 * success chains into an automatic login, and the screen closes itself by posting "register_over"
 * on EventBus, which onEventMainThread turns into finish().
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UserPassportLoginService;
import com.melrario.news.net.api.UserPassportRegisterService;
import com.melrario.news.net.api.forgetPassportPwService;
import com.melrario.news.net.api.updatePassportPwService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

import de.greenrobot.event.EventBus;

public class SetPasswordActivity extends BaseNewsActivity {
	/**
	 * Defaults to the literal string "null", which matches none of the type constants below. If
	 * the extra is absent, submit still validates but sends no request, and the title falls back
	 * to "设置密码".
	 */
	private String mType = "null";
	/**
	 * These constants are compared with the "news_detail" extra. They pick which request submit
	 * builds, which optional fields are shown and which title appears.
	 */
	public static final String PHONE_REGISTER = "phone_register";
	public static final String RESET_PASSWORD = "reset_password";
	public static final String UPDATE_PASSWORD = "update_password";
	public static final String WX_REGISTER = "wx_register";
	public static final String WB_REGISTER = "wb_register";
	public static final String QQ_REGISTER = "qq_register";
	private LinearLayout nick_layout;
	/**
	 * Phone, SMS code and SMS token come from intent extras and stay "" when absent. The phone is
	 * used by registration and reset, and the code and token only by reset.
	 */
	private String mPhone = "";
	private String mSms_Code = "";
	private String mSms_Token = "";

	private EditText mUserEdit;
	private EditText mUserEdit0;
	private EditText mUserEdit2;
	private EditText mUserEdit3;
	private ImageView mDelete;
	private ImageView mDelete0;
	private ImageView mDelete2;
	private ImageView mDelete3;
	private TextView mTips;
	private TextView mTips2;
	private Button mBtn_over;
	private User mUser;
	/**
	 * Read once in onCreate from shared preferences. It is not refreshed afterwards, so every
	 * later styling decision uses that snapshot.
	 */
	private boolean isNight;
	private LinearLayout activity_user_layout;
	private RelativeLayout user_edit_layout;
	private RelativeLayout user_edit_layout0;
	private RelativeLayout user_edit_layout3;
	
	private ImageView password_icon0;
	private ImageView password_icon1;
	private ImageView password_icon2;
	private ImageView password_icon3;

	private View main_mask_view;
	private View user_line0;
	private View user_line1;
	private View user_line2;
	private View user_line3;
	private View main_line_1;
	private View main_line_2;
	private View main_kongbai_1;

	private static final String TAG = "NoteRegisterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		// This must be set before initView runs, because initView colors the edit text from it.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		// The matching unregister is in onDestroy. Registration is what lets onEventMainThread
		// receive "register_over".
		EventBus.getDefault().register(this);



		user_edit_layout0 = (RelativeLayout) findViewById(R.id.user_edit_layout0);
		user_edit_layout3 =(RelativeLayout) findViewById(R.id.user_edit_layout3);
		main_mask_view =findViewById(R.id.main_mask_view);
		user_edit_layout =(RelativeLayout) findViewById(R.id.user_edit_layout);
		activity_user_layout = (LinearLayout) findViewById(R.id.activity_user_layout);
		nick_layout =(LinearLayout) findViewById(R.id.nick_layout);
		user_line0 =findViewById(R.id.user_line0);
		user_line1 =findViewById(R.id.user_line1);
		user_line2 =findViewById(R.id.user_line2);
		user_line3 =findViewById(R.id.user_line3);
		main_line_1 =findViewById(R.id.main_line_1);
		main_line_2 =findViewById(R.id.main_line_2);
		main_kongbai_1 =findViewById(R.id.main_kongbai_1);
		
		password_icon0 =(ImageView)findViewById(R.id.password_icon0);
		password_icon1 =(ImageView)findViewById(R.id.password_icon1);
		password_icon2 =(ImageView)findViewById(R.id.password_icon2);
		password_icon3 =(ImageView)findViewById(R.id.password_icon3);
		
		// initView has to come before updateDayAndNight. The latter dereferences mDelete*,
		// mUserEdit*, mTips and mBtn_over, which only initView assigns; reversing the order would
		// throw a NullPointerException.
		initView();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only the night branch restyles individual views. The day branch changes just the mask
		// and leaves the rest to the layout's defaults.
		if (isNight) {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			activity_user_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			user_line0.setBackgroundResource(R.color.separator_line_color_night);
			user_line1.setBackgroundResource(R.color.separator_line_color_night);
			user_line2.setBackgroundResource(R.color.separator_line_color_night);
			user_line3.setBackgroundResource(R.color.separator_line_color_night);

			main_line_1.setBackgroundResource(R.color.separator_line_color_night);
			main_line_2.setBackgroundResource(R.color.separator_line_color_night);
			main_kongbai_1.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);

			mDelete.setImageResource(R.drawable.btn_delete_night_normal);
			mDelete2.setImageResource(R.drawable.btn_delete_night_normal);
			mDelete3.setImageResource(R.drawable.btn_delete_night_normal);
			mDelete0.setImageResource(R.drawable.btn_delete_night_normal);

			mUserEdit.setHintTextColor(0xFF5C5C5C);
			mUserEdit2.setHintTextColor(0xFF5C5C5C);
			mUserEdit3.setHintTextColor(0xFF5C5C5C);
			mUserEdit0.setHintTextColor(0xFF5C5C5C);
			mTips.setTextColor(0xFF5C5C5C);
			mTips2.setTextColor(0xFF5C5C5C);
			// The submit button starts in its disabled look. The watcher on mUserEdit2 switches it
			// to the active look once the confirmation reaches six characters.
			mBtn_over.setBackgroundResource(R.drawable.btn_inoperable_m);
			mBtn_over.setTextColor(getResources().getColor(R.color.coclor_999999_night));
			
			password_icon0.setBackgroundResource(R.drawable.icon_password_m);
			password_icon1.setBackgroundResource(R.drawable.icon_password_m);
			password_icon2.setBackgroundResource(R.drawable.icon_password_m);
			password_icon3.setBackgroundResource(R.drawable.icon_name_m);
		} else {

			main_mask_view.setBackgroundResource(R.drawable.bg_mask);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		// Each extra replaces its default only when present, so mType, mPhone, mSms_Code and
		// mSms_Token are never null afterwards.
		if (getIntent().getStringExtra("news_detail") != null) {
			mType = getIntent().getStringExtra("news_detail");
		}
		if (getIntent().getStringExtra("phone") != null) {
			mPhone = getIntent().getStringExtra("phone");
		}
		if (getIntent().getStringExtra("sms_code") != null) {
			mSms_Code = getIntent().getStringExtra("sms_code");
		}
		if (getIntent().getStringExtra("sms_token") != null) {
			mSms_Token = getIntent().getStringExtra("sms_token");
		}

		// This runs after mType is read because initTitleBar picks the title text from it.
		initTitleBar();
		mUserEdit = (EditText) findViewById(R.id.user_edit);
		mUserEdit2 = (EditText) findViewById(R.id.user_edit2);
		mUserEdit3 = (EditText) findViewById(R.id.user_edit3);
		mUserEdit0 = (EditText) findViewById(R.id.user_edit0);
		if (isNight) {
			mUserEdit.setTextColor(0xFF898989);
			mUserEdit2.setTextColor(0xFF898989);
			mUserEdit3.setTextColor(0xFF898989);
			mUserEdit0.setTextColor(0xFF898989);
		}
		mTips = (TextView) findViewById(R.id.tips);
		mTips2 = (TextView) findViewById(R.id.tips2);

		mBtn_over = (Button) findViewById(R.id.btn_over);
		mBtn_over.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order: new password at least 6 characters, new equals
				// confirmation, then (update only) old password at least 6 characters and
				// different from the new one. For example, "abc12" fails at the first check, and
				// "abc123"/"abc124" fails the match.
				if (mUserEdit.getText().toString().length() < 6) {
					T.show(SetPasswordActivity.this, "请至少输入6位以上的密码", 1, 2);
				} else {
					if (mUserEdit.getText().toString().equals(mUserEdit2.getText().toString())) {
						if (mType.equals(UPDATE_PASSWORD)) {
							if (mUserEdit0.getText().toString().length() < 6) {
								T.show(SetPasswordActivity.this, "请正确输入您的密码", 1, 2);
								return;
							} else if (mUserEdit.getText().toString().equals(mUserEdit0.getText().toString())) {
								T.show(SetPasswordActivity.this, "新密码不能与原密码一致", 1, 2);
								return;
							}
						}
						// A one-character nickname is rejected. Lengths 2 to 15 are sent, while an
						// empty nickname or one longer than 15 is sent as null rather than
						// rejected. For example, "a" shows a toast and "ab" is registered with
						// that nickname.
						if (PHONE_REGISTER.equals(mType)) {
							if(mUserEdit3 != null&& mUserEdit3.getText().toString().length()==1){
								T.showShort(SetPasswordActivity.this, "请输入2位或以上昵称", 2);
								return;
							}
							UserPassportRegisterService mUserPhone = null;
							if(mUserEdit3 != null&& mUserEdit3.getText().toString().isEmpty()==false&& mUserEdit3.getText().toString().length()>=2&& mUserEdit3.getText().toString().length()<=15){

							// The encrypted phone fills both of the first two arguments. The
							// password is encrypted, but the nickname is sent as plain text.
							mUserPhone = new UserPassportRegisterService(AESHelper.encrypt(mPhone), AESHelper.encrypt(mPhone),
									AESHelper.encrypt(mUserEdit.getText().toString()), null, null, null, null, mUserEdit3.getText().toString(), null);
							}else{
								mUserPhone = new UserPassportRegisterService(AESHelper.encrypt(mPhone), AESHelper.encrypt(mPhone),
										AESHelper.encrypt(mUserEdit.getText().toString()), null, null, null, null, null, null);
							
							}
							// The callback is set before every invoke so each response reaches
							// mRemoteCallback. This call sits inside each branch because each
							// branch sends its own request.
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mUserPhone);
						}
						if (QQ_REGISTER.equals(mType)) {
							// Social-login identifiers are read from shared preferences under
							// these keys. A missing key yields a single-space string, not null.
							String qq_openid = (String) SPUtils.get(SetPasswordActivity.this, "qq_openid", " ");
							String qq_uid = (String) SPUtils.get(SetPasswordActivity.this, "qq_uid", " ");
							String qq_nick = (String) SPUtils.get(SetPasswordActivity.this, "qq_nick", " ");
							String qq_img = (String) SPUtils.get(SetPasswordActivity.this, "qq_img", " ");
							UserPassportRegisterService mUserPhone0 = new UserPassportRegisterService(AESHelper.encrypt(mPhone),
									AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()), qq_openid, qq_uid, null, null, qq_nick, qq_img);
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mUserPhone0);
						}
						if (WB_REGISTER.equals(mType)) {
							String wb_id = (String) SPUtils.get(SetPasswordActivity.this, "wb_id", " ");
							String wb_name = (String) SPUtils.get(SetPasswordActivity.this, "wb_name", " ");
							String wb_img = (String) SPUtils.get(SetPasswordActivity.this, "wb_img", " ");
							UserPassportRegisterService mUserPhone0 = new UserPassportRegisterService(AESHelper.encrypt(mPhone),
									AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()), null, null, null, wb_id, wb_name, wb_img);
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mUserPhone0);
						}
						if (WX_REGISTER.equals(mType)) {
							String wx_uid = (String) SPUtils.get(SetPasswordActivity.this, "wx_uid", " ");
							String wx_nick = (String) SPUtils.get(SetPasswordActivity.this, "wx_nick", " ");
							String wx_img = (String) SPUtils.get(SetPasswordActivity.this, "wx_img", " ");
							UserPassportRegisterService mUserPhone0 = new UserPassportRegisterService(AESHelper.encrypt(mPhone),
									AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()), null, null, wx_uid, null, wx_nick, wx_img);
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mUserPhone0);
						}
						if (UPDATE_PASSWORD.equals(mType)) {
							// Takes the user id and phone from the locally stored user and the
							// token from preferences (defaulting to "-1"). The old and new
							// passwords are sent encrypted.
							User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
							String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
							updatePassportPwService mUpdata = new updatePassportPwService(AESHelper.encrypt(user.getUserId()),
									AESHelper.encrypt(user.getPhone()), token, AESHelper.encrypt(mUserEdit0.getText().toString()),
									AESHelper.encrypt(mUserEdit.getText().toString()));
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mUpdata);
						}
						if (RESET_PASSWORD.equals(mType)) {
							// The phone, SMS code and new password are encrypted, while the SMS
							// token is sent as received.
							forgetPassportPwService mRestPlz = new forgetPassportPwService(AESHelper.encrypt(mPhone),
									AESHelper.encrypt(mSms_Code), mSms_Token, AESHelper.encrypt(mUserEdit.getText().toString()));
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(mRestPlz);
						}
					} else {
						T.show(SetPasswordActivity.this, "两次密码输入不一致，请重新输入", 1, 2);
					}
				}

			}
		});

		// Only the last requestFocus wins. mUserEdit ends up focused unless the update branch
		// below moves focus to the old-password field.
		mUserEdit2.requestFocus();
		mUserEdit.requestFocus();
		/** 修改密码时才显示原密码输入框 */
		if (UPDATE_PASSWORD.equals(mType)) {
			user_edit_layout0.setVisibility(View.VISIBLE);
			user_line0.setVisibility(View.VISIBLE);
			mUserEdit0.requestFocus();
			mBtn_over.setText("完成");
		} else {
			user_edit_layout0.setVisibility(View.GONE);
			user_line0.setVisibility(View.GONE);
		}
		if (PHONE_REGISTER.equals(mType)) {
			nick_layout.setVisibility(View.VISIBLE);
		} else {
			nick_layout.setVisibility(View.GONE);
		}

		if (RESET_PASSWORD.equals(mType)) {
			mBtn_over.setText("完成");
		}

		// Opens the soft keyboard on the new-password field. The keyboard is closed again in
		// finish().
		KeyBoardUtils.openKeybord(mUserEdit, this);
		// Each field's clear icon is visible only while that field has text. The icons start
		// hidden below.
		mUserEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					mDelete.setVisibility(View.VISIBLE);
				} else {
					mDelete.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mUserEdit3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					mDelete3.setVisibility(View.VISIBLE);
				} else {
					mDelete3.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mUserEdit2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					mDelete2.setVisibility(View.VISIBLE);
				} else {
					mDelete2.setVisibility(View.GONE);
				}

				// The active look appears when the confirmation field has more than 5 characters,
				// matching the 6-character minimum. The button stays clickable either way, and the
				// click handler does the real validation.
				if (s != null && s.length() > 5) {
					if (isNight) {
						mBtn_over.setBackgroundResource(R.drawable.btn_operable_bg_night);
						mBtn_over.setTextColor(getResources().getColor(R.color.white_night_detail));
					} else {
						mBtn_over.setBackgroundResource(R.drawable.btn_operable_bg);
						mBtn_over.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					if (isNight) {
						mBtn_over.setBackgroundResource(R.drawable.btn_inoperable_m);
						mBtn_over.setTextColor(getResources().getColor(R.color.coclor_999999_night));
					} else {
						mBtn_over.setBackgroundResource(R.drawable.btn_inoperable);
						mBtn_over.setTextColor(getResources().getColor(R.color.coclor_999999));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mUserEdit0.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					mDelete0.setVisibility(View.VISIBLE);
				} else {
					mDelete0.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/** 输入框删除图标控件 */
		mDelete = (ImageView) findViewById(R.id.delete);
		mDelete2 = (ImageView) findViewById(R.id.delete2);
		mDelete3 = (ImageView) findViewById(R.id.delete3);
		mDelete0 = (ImageView) findViewById(R.id.delete0);
		mDelete.setVisibility(View.GONE);
		mDelete2.setVisibility(View.GONE);
		mDelete3.setVisibility(View.GONE);
		mDelete0.setVisibility(View.GONE);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserEdit.setText("");
			}
		});
		mDelete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserEdit2.setText("");
			}
		});
		mDelete3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserEdit3.setText("");
			}
		});
		mDelete0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserEdit0.setText("");
			}
		});
	}

	private void saveUserPhone() {
		KeyBoardUtils.closeKeybord(mUserEdit, this);
		mUserEdit.getText().toString();
	}

	/**
	 * Each response is cast to the service type tied to its command number and passed to a
	 * handler. Any other number is ignored.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface baseRemote) {
			switch (cmd) {
			case 4194:
				handleResetPasswordSmsCode((com.melrario.news.net.api.UserPassportRegisterService) baseRemote);
				break;
			case 4195:
				handleUserLogin((com.melrario.news.net.api.UserPassportLoginService) baseRemote);
				break;
			case 4196:
				handleUpdatePassword((com.melrario.news.net.api.updatePassportPwService) baseRemote);
				break;
			case 4199:
				handleRestPassword((com.melrario.news.net.api.forgetPassportPwService) baseRemote);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Receives the registration response. On success it immediately sends a login with the same
	 * phone and new password under a "正在登录" dialog; that response comes back through
	 * mRemoteCallback to handleUserLogin.
	 */
	private void handleResetPasswordSmsCode(com.melrario.news.net.api.UserPassportRegisterService mUserPhone) {
		dismissLoadingDlg();
		if (mUserPhone.isOperationSuccess()) {
			com.melrario.news.net.api.UserPassportLoginService mLogin = new com.melrario.news.net.api.UserPassportLoginService(
					AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()), null, null, null, null, null, null, null, null);
			setOnRemoteCallBack(mRemoteCallback);
			showLoadingDlg("正在登录");
			invokeRemoteInterface(mLogin);
		} else {
			// A null fail code is treated as a network problem. Otherwise the server's fail reason
			// is logged and shown.
			String failCode = mUserPhone.getFailCode();
			if (failCode != null) {
				String error = mUserPhone.GetFailReason();
				L.e("api_error:" + error);
				T.showShort(AppContext.getInstance(), error, 2);
			} else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}

	/**
	 * On success it stores the returned user info in the database and the token in preferences.
	 * After 1000 ms it closes the dialog, sets login_status, and opens UserInfoActivity for
	 * nickname editing. It then posts "register_over" (closing this screen) and "login_over".
	 */
	private void handleUserLogin(UserPassportLoginService mLogin) {
		if (mLogin.isOperationSuccess()) {
			UserInfoVo userInfoVo = mLogin.getResult();
			UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(userInfoVo);
			String user_token = userInfoVo.getToken();
			SPUtils.put(AppContext.getInstance(), "user_token", user_token);
			T.show(this, "登录成功", 1, 1);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					dismissLoadingDlg();
					SPUtils.put(AppContext.getInstance(), "login_status", true);
					Bundle bundle = new Bundle();
					bundle.putString("news_detail", "nick_name_edit");
					IntentSelector.openActivity(SetPasswordActivity.this, UserInfoActivity.class, bundle, 0, 2);
					EventBus.getDefault().post("register_over");
					EventBus.getDefault().post("login_over");
				}
			}, 1000);
			
		} else {
			String failCode = mLogin.getFailCode();
			if (failCode != null) {
				String error = mLogin.GetFailReason();
				L.e(error);
				T.showShort(AppContext.getInstance(), error, 2);
			} else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
			dismissLoadingDlg();
		}
	}

	/**
	 * A successful call returns "1" for changed, "-1" for a wrong old password, or anything else
	 * for failure. Only "1" posts "register_over" and closes the screen.
	 */
	private void handleUpdatePassword(updatePassportPwService mUpdata) {
		if (mUpdata.isOperationSuccess()) {
			if ("1".equals(mUpdata.getResult())) {
				T.show(this, "修改成功", 1, 1);
				EventBus.getDefault().post("register_over");
			} else if ("-1".equals(mUpdata.getResult())) {
				T.show(this, "原密码错误，请重新输入", 1, 2);
			} else {
				T.show(this, "修改失败，请重试", 1, 2);
			}
		} else {
			String failCode = mUpdata.getFailCode();
			if (failCode != null) {
				String error = mUpdata.GetFailReason();
				L.e(error);
				T.showShort(AppContext.getInstance(), error, 2);
			} else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
			dismissLoadingDlg();
		}
	}

	/**
	 * Only a result of "1" counts as a successful reset and closes the screen. Any other
	 * successful-call result just shows a retry toast.
	 */
	private void handleRestPassword(forgetPassportPwService mRestPlz) {
		if (mRestPlz.isOperationSuccess()) {
			if ("1".equals(mRestPlz.getResult())) {
				T.show(this, "密码重置成功，请重新登录", 1, 1);
				EventBus.getDefault().post("register_over");
			} else {
				T.show(this, "设置失败，请重试", 1, 2);
			}
		} else {
			String failCode = mRestPlz.getFailCode();
			if (failCode != null) {
				String error = mRestPlz.GetFailReason();
				L.e(error);
				T.showShort(AppContext.getInstance(), error, 2);
			} else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
			dismissLoadingDlg();
		}
	}

	@Override
	protected void initTitleBar() {
		try {
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EventBus.getDefault().post("register_over");
				}
			});
			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			if (UPDATE_PASSWORD.equals(mType)) {
				title.setText("修改密码");
			} else if (PHONE_REGISTER.equals(mType)) {
				title.setText("密码与昵称");
			} else {
				title.setText("设置密码");
			}
			TextView mcommitButton = (TextView) findViewById(R.id.ok_img);
			mcommitButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		EventBus.getDefault().post("register_over");
	}

	@Override
	public void finish() {
		// The keyboard is closed on every finish path, since each close flows through here.
		super.finish();
		KeyBoardUtils.closeKeybord(mUserEdit, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers String events here on the main thread. Only "register_over" acts, closing
	 * this screen, and null or other strings are ignored.
	 */
	public void onEventMainThread(String event) {
		if (event != null) {
			if (event.equals("register_over")) {
				finish();
			}
		}
	}
}
