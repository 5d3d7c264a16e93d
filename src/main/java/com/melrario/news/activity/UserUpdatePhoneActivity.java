/*
 * Lets the signed-in user enter a new mobile number, checks it with a remote validation call and,
 * if no other account holds it, opens the SMS code screen with that number. onCreate reads the
 * night-mode flag, registers with EventBus and binds views. It then runs initView to wire the
 * input and button, and only after that runs updateDayAndNight to style them. A tap on the button
 * runs updateUserPhone, which sends an encrypted validatePassportMobileService request whose reply
 * comes back through mRemoteCallback to handleValidateMobile. A "register_over" string posted on
 * the EventBus closes the screen.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.validatePassportMobileService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.UserInfoUtils;
import com.melrario.zhly.R;

import de.greenrobot.event.EventBus;

public class UserUpdatePhoneActivity extends BaseNewsActivity {
	public static final String NICK_NAME_EDIT = "nick_name_edit";
	public static final String PHONE_EDIT = "phone_edit";
	public static final String UNIT_CODE_EDIT = "unit_code_edit";
	private ImageView mDelete;
	/**
	 * Replaced in initView by the intent's "news_detail" extra, which can be null; the empty
	 * default only holds before that.
	 */
	private String mType = "";
	/**
	 * Read once in onCreate, so a theme change made while this screen is open is not picked up.
	 */
	private boolean isNight;
	private TextView mTips;
	private EditText mUserEdit;
	private static final String TAG = "UserEidtActivity";
	private User mUser;
	private View main_mask_view;
	private RelativeLayout user_edit_layout;
	private LinearLayout activity_user_layout;
	private View user_line1,user_line2;
	private ImageView phone_img;
	private TextView update_phone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_update_phone);
		// The stored preference is read with false as its default, so day styling applies when it
		// was never set.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		// Pairs with the unregister in onDestroy; without it onEventMainThread would never receive
		// "register_over".
		EventBus.getDefault().register(this);
		
		main_mask_view = findViewById(R.id.main_mask_view);
		user_edit_layout = (RelativeLayout) findViewById(R.id.user_edit_layout);
		activity_user_layout = (LinearLayout) findViewById(R.id.activity_user_layout);
		user_line1 = findViewById(R.id.user_line1);
		user_line2 = findViewById(R.id.user_line2);
		phone_img = (ImageView) findViewById(R.id.phone_img);
		update_phone = (TextView) findViewById(R.id.update_phone);
		
		// initView assigns mUserEdit, mDelete and mTips, which updateDayAndNight dereferences, so
		// it must run first.
		initView();
		updateDayAndNight();
	}
	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if (isNight) {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			user_edit_layout.setBackgroundResource(R.color.white_night2);
			activity_user_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			user_line1.setBackgroundResource(R.color.separator_line_color_night);
			user_line2.setBackgroundResource(R.color.separator_line_color_night);
			mDelete.setImageResource(R.drawable.btn_delete_night_normal);
			mUserEdit.setHintTextColor(0xFF5C5C5C);
			mTips.setTextColor(0xFF5C5C5C);
			// This is the disabled look; the text watcher in initView swaps it for the enabled
			// style once enough digits are typed.
			update_phone.setBackgroundResource(R.drawable.btn_inoperable_m);
			update_phone.setTextColor(getResources().getColor(R.color.coclor_999999_night));
			phone_img.setBackgroundResource(R.drawable.icon_phonenumber_m);
		} else {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask);
			update_phone.setBackgroundResource(R.drawable.btn_inoperable);
			update_phone.setTextColor(getResources().getColor(R.color.coclor_999999));
		}
	}
	
	/**
	 * Set only when validation reports the number as free, and read again by updateUserPhone on
	 * later taps.
	 */
	private String mPhone;
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
			// Only this command is handled; replies for any other command fall through and are
			// ignored.
			switch (cmd) {
				case 4185://校验手机号码的接口
					handleValidateMobile((validatePassportMobileService)interfaceBase);
					break;
			}
		}
	};
	
	/**
	* 校验手机号码
	*/
	private void handleValidateMobile(validatePassportMobileService service) {
		dismissLoadingDlg();
		if (service.isOperationSuccess()) {
			// A result of 0 means no other account has bound the number; any other value shows the
			// "already bound" toast.
			if(service.getResult().intValue() == 0){
				// Taken from the edit text when the reply arrives and forwarded with the
				// "update_phone" mode to the SMS screen.
				mPhone = mUserEdit.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("news_detail", "update_phone");
				bundle.putString("phone", mPhone);
				IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);//短信验证码页面
			}else{
				T.showShort(this, "这个手机号已被其他账户绑定，换一个再试试吧~", 1);
			}
		} else {
			String failCode = service.getFailCode();
			// A non-null fail code means the server gave a reason, which is logged and shown; null
			// is treated as a network error.
			if (failCode != null) {
				String error = service.GetFailReason();
				L.e(error);
				T.showShort(AppContext.getInstance(), error, 2);
			}else{
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 0);
			}
		}
	}
	
	@Override
	protected void initData() {
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		if (user != null) {
			if (PHONE_EDIT.equals(mType) ) {
				// Prefills only when the stored user has a non-empty phone, leaving the field
				// blank otherwise.
				if (user.getPhone() != null && !TextUtils.isEmpty(user.getPhone())) {
					mUserEdit.setText(user.getPhone());
					// Puts the cursor after the prefilled number so typing appends to it.
					mUserEdit.setSelection(mUserEdit.getText().length());
				}
			}
		}
	}
 
	@Override
	protected void initView() {
		mType = getIntent().getStringExtra("news_detail");
		// Without a type extra nothing is wired: no title bar, no listeners, and the button keeps
		// its layout defaults.
		if (mType != null && !TextUtils.isEmpty(mType)) {
			initTitleBar();
			//update_phone\修改更新手机号
			update_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateUserPhone();
				}
			});
			// Starts disabled; the watcher below enables it only once the input reaches 11
			// characters.
			update_phone.setClickable(false);

			mUserEdit = (EditText) findViewById(R.id.user_edit);
			if (isNight) {
				mUserEdit.setTextColor(0xFF898989);
			}
			mTips = (TextView) findViewById(R.id.tips);
			if (PHONE_EDIT.equals(mType)) {//手机号码
				mUserEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				mUserEdit.setHint("请输入您的手机号码");
				mTips.setText("");
			}
			// 设置焦点和弹出软件盘
			mUserEdit.requestFocus();
			KeyBoardUtils.openKeybord(mUserEdit, this);
			mUserEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					//输入框是否有值
					if (s != null && s.length() > 0) {
						mDelete.setVisibility(View.VISIBLE);
					} else {
						mDelete.setVisibility(View.GONE);
					}
					//控制修改手机按钮是否可以点击交互
					if (s != null && s.length() >= 11) {
						if (isNight) {
							update_phone.setClickable(true);
							update_phone.setBackgroundResource(R.drawable.btn_operable_bg_night);
							update_phone.setTextColor(getResources().getColor(R.color.white_night_detail));
						}else{
							update_phone.setClickable(true);
							update_phone.setBackgroundResource(R.drawable.btn_operable_bg);
							update_phone.setTextColor(getResources().getColor(R.color.white));
						}
					}else{
						if (isNight) {
							update_phone.setBackgroundResource(R.drawable.btn_inoperable_m);
							update_phone.setTextColor(getResources().getColor(R.color.coclor_999999_night));
						}else{
							update_phone.setBackgroundResource(R.drawable.btn_inoperable);
							update_phone.setTextColor(getResources().getColor(R.color.coclor_999999));
						}
						update_phone.setClickable(false);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Looked up after the watcher is added; the watcher reads this field only when the
			// text changes.
			mDelete = (ImageView) findViewById(R.id.delete);
			mDelete.setVisibility(View.GONE);
			// 清除编辑框内容
			mDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mUserEdit.setText("");
				}
			});
		} else {
			L.e(TAG, "类型信息为空");
		}
	}

	/**
	 * 点击保存按钮，进行验证
	 */
	private void updateUserPhone() {
		// Hides the keyboard so the loading dialog and any toast are not covered.
		KeyBoardUtils.closeKeybord(mUserEdit, this);

		String phone;
		// Once a validation has succeeded, mPhone holds the checked number and later taps send it
		// while the edit text still matches it.
		if (mPhone != null && !mPhone.isEmpty() && mPhone.equals(mUserEdit.getText().toString())) {
			phone = mPhone;
		} else {
			phone = mUserEdit.getText().toString();
		}
		// Empty input or anything UserInfoUtils.isMobileNO rejects shows a toast, and no request
		// is sent.
		if (phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone)) {
			T.show(this, "请输入正确的手机号码", 1000, 2);
		} else {
			// The number is sent AES-encrypted through AESHelper, never as plain text.
			validatePassportMobileService mService = new validatePassportMobileService(AESHelper.encrypt(phone));
			// The callback must be set before the request is invoked so that its reply reaches
			// handleValidateMobile.
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(mService);
			showLoadingDlg("正在校验手机号码");
		}
	}

	@Override
	protected void initTitleBar() {
		// Any exception while adjusting the title bar is only printed, so initView goes on wiring
		// the input.
		try {
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);

			TextView title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			if (PHONE_EDIT.equals(mType)) {// 手机号码
				title.setText("手机号码绑定");
			}
			TextView ok = (TextView) findViewById(R.id.ok_img);
			if (isNight) {
				ok.setTextColor(0xFF898989);
			}else{
				ok.setTextColor(0xFFFFFFFF);
			}
			// The confirm text is hidden, leaving the update_phone button as the only way to
			// submit.
			ok.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the keyboard is dismissed however the screen closes,
		// including via onEventMainThread.
		KeyBoardUtils.closeKeybord(mUserEdit, this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEventMainThread(String msg){
		// Any other string posted on the bus is ignored.
		if (msg != null && msg.equals("register_over")) {
			this.finish();
		}
	}
}
