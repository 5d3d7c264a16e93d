/*
 * Drives the SMS verification screen used by phone, QQ, WB and WX registration, by a phone-number
 * change and by a password reset. The flow key comes from the "news_detail" extra and the number
 * from the "phone" extra. initView wires the widgets and at once calls sendSmsCode, which picks
 * one of three send services. Every remote reply reaches mRemoteCallback, which dispatches by
 * command number to a handler that updates the tip text, stores the server's SMS token or opens
 * SetPasswordActivity. The screen closes only through the "register_over" EventBus string, which
 * onEventMainThread turns into finish.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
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
import com.melrario.news.net.api.checkPassportSmsCodeService;
import com.melrario.news.net.api.sendModifyMobileSmsCodeService;
import com.melrario.news.net.api.sendPassportSmsCodeService;
import com.melrario.news.net.api.sendResetPasswordSmsCodeService;
import com.melrario.news.net.api.updateUserPassportMobileService;
import com.melrario.news.net.api.validateResetPasswordSmsCodeService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.verification.CountDownTimerUtils;
import com.melrario.zhly.R;

import de.greenrobot.event.EventBus;

public class NoteRegisterActivity extends BaseNewsActivity {
	private ImageView mDelete;
	private EditText mUserEdit;
	private Button mNote_next;
	private TextView mNote_get_button,mTips;
	/**
	 * Values of the "news_detail" extra that select the flow; the registration values and
	 * RESET_PASSWORD are forwarded under the same key to SetPasswordActivity, so the next screen
	 * can tell which flow it continues.
	 */
	public static final String PHONE_REGISTER="phone_register";
	public static final String QQ_REGISTER="qq_register";
	public static final String WB_REGISTER="wb_register";
	public static final String WX_REGISTER="wx_register";
	public static final String UPDATE_PHONE="update_phone";
	public static final String RESET_PASSWORD="reset_password";
	/**
	 * Any value other than UPDATE_PHONE or RESET_PASSWORD, including null from a missing extra,
	 * takes the registration send and check path.
	 */
	private String mType="";
	/**
	 * Counts down on the send button; started each time sendSmsCode issues a request and cancelled
	 * in onDestroy.
	 */
	private CountDownTimerUtils mCountDownTimerUtils;
	/**
	 * Guards the next button against duplicate submissions: cleared when a check or update request
	 * goes out, and set again only by the three handlers that answer those requests.
	 */
	private boolean isClick = true;
	private String mPhone;

	/**
	 * Loaded from the local database on an update-phone submit; handleUpdatePhone writes the new
	 * number into it and saves it back.
	 */
	private User mUser;
	private static final String TAG = "NoteRegisterActivity";
	/**
	 * resetSmsCode keeps the code as typed, unencrypted, and resetSmsToken keeps the token from
	 * the reset send reply; both are forwarded to SetPasswordActivity after a successful check.
	 */
	private String resetSmsCode;
	private String resetSmsToken;
	/**
	 * updateSmsCode is the encrypted typed code; updateSmsToken comes from the modify-mobile send
	 * reply, and both go into the number-change request.
	 */
	private String updateSmsCode;
	private String updateSmsToken;

	private boolean isNight;
	private View main_mask_view;
	private LinearLayout activity_user_layout;
	private RelativeLayout user_edit_layout;
	private View user_line2;
	private ImageView code_icon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_register);
		// Read before initView because initView and its text watcher consult isNight when choosing
		// colours.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		// Registered so onEventMainThread receives "register_over"; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		main_mask_view=findViewById(R.id.main_mask_view);
		user_edit_layout=(RelativeLayout)findViewById(R.id.user_edit_layout);
		activity_user_layout=(LinearLayout)findViewById(R.id.activity_user_layout);
		user_line2=findViewById(R.id.user_line2);
		code_icon=(ImageView)findViewById(R.id.code_icon);
		// initView must run first: updateDayAndNight dereferences mDelete, mUserEdit, mTips and
		// both buttons, which initView looks up.
		initView();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only night mode restyles the individual widgets; day mode only swaps the mask and leaves
		// the rest to the layout.
		if(isNight){
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			activity_user_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			user_line2.setBackgroundResource(R.color.separator_line_color_night);
			mDelete.setImageResource(R.drawable.btn_delete_night_normal);
			mUserEdit.setHintTextColor(0xff5c5c5c);
			mTips.setTextColor(0xff5c5c5c);
			mNote_get_button.setTextColor(getResources().getColor(R.color.coclor_d72007_night));
			mNote_get_button.setBackgroundResource(R.drawable.btn_resend_red_m);
			mNote_next.setBackgroundResource(R.drawable.btn_inoperable_m);
			mNote_next.setTextColor(getResources().getColor(R.color.coclor_999999_night));
			code_icon.setBackgroundResource(R.drawable.icon_code_m);
		}else {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask);
		}
	}


	/**
	 * One callback serves all six requests. cmdType tells which service produced rif, and each
	 * case casts rif to that service type, so each number must stay paired with its service.
	 * Unknown numbers are ignored.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmdType, BaseRemoteInterface rif) {
			switch (cmdType) {

			case 4192:
				handleSendSmsCode((sendPassportSmsCodeService)rif);
				break;

			case 4208:
				handleUpdateSendSmsCode((sendModifyMobileSmsCodeService)rif);
				break;

				case 4193:
				handleCheckSmsCode((checkPassportSmsCodeService)rif);
				break;
			case 4194:
				handleResetSendSmsCode((sendResetPasswordSmsCodeService)rif);
				break;

			case 4200:
				handleRestCheckSmsCode((validateResetPasswordSmsCodeService)rif);
				break;

			case 4209:
				handleUpdatePhone((updateUserPassportMobileService)rif);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reply to the registration send. A server result of "1" shows the masked number, and any
	 * other result gives a generic failure toast. When the operation itself fails, the server's
	 * reason is shown if a fail code exists; otherwise a network error is shown. The other two
	 * send handlers follow the same pattern.
	 */
	private void handleSendSmsCode(sendPassportSmsCodeService rif) {
		dismissLoadingDlg();
		if (rif.isOperationSuccess()) {
			if ("1".equals(rif.getResult())) {
				T.showShort(this, "发送成功", 1);
				// Masks digits 3 to 6: for "12345678901", substring(0,3) is "123" and substring(7)
				// is "8901", so the tip shows "123****8901". This needs a number of at least seven
				// characters.
				mTips.setText("已向手机号"+mPhone.substring(0,3)+"****"+mPhone.substring(7)+"发送短信验证码");
				SpannableString msp = new SpannableString(mTips.getText());
				ForegroundColorSpan foregroundColorSpan =new ForegroundColorSpan(getResources().getColor(R.color.look_back_tittle_bg));
				// The prefix "已向手机号" is five characters, so indices 5 to 16 colour exactly the
				// eleven characters of the masked number.
				msp.setSpan(foregroundColorSpan,5,16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mTips.setText(msp);
			} else {
				// 给出发送验证码失败提示，不给出失败原因
				T.showShort(AppContext.getInstance(), "发送失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}
	/**
	 * Same as handleSendSmsCode, but it also keeps the token that the number-change submit must
	 * send with the code.
	 */
	private void handleUpdateSendSmsCode(sendModifyMobileSmsCodeService rif) {
		dismissLoadingDlg();
		if (rif.isOperationSuccess()) {
			if ("1".equals(rif.getResult())) {
				T.showShort(this, "发送成功", 1);

				// A later successful send overwrites this, so the submit always uses the token
				// from the latest code.
				updateSmsToken = rif.getSmsToken();
				mTips.setText("已向手机号"+mPhone.substring(0,3)+"****"+mPhone.substring(7)+"发送短信验证码");
				SpannableString msp = new SpannableString(mTips.getText());
				ForegroundColorSpan foregroundColorSpan =new ForegroundColorSpan(getResources().getColor(R.color.look_back_tittle_bg));
				msp.setSpan(foregroundColorSpan,5,16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mTips.setText(msp);
			} else {
				// 给出发送验证码失败提示，不给出失败原因
				T.showShort(AppContext.getInstance(), "发送失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}

	/**
	 * Same as handleSendSmsCode, but it also keeps the reset token that handleRestCheckSmsCode
	 * forwards to SetPasswordActivity.
	 */
	private void handleResetSendSmsCode(sendResetPasswordSmsCodeService rif) {
		dismissLoadingDlg();
		if (rif.isOperationSuccess()) {
			if ("1".equals(rif.getResult())) {
				T.showShort(this, "发送成功", 1);
				resetSmsToken = rif.getSmsToken();
				mTips.setText("已向手机号"+mPhone.substring(0,3)+"****"+mPhone.substring(7)+"发送短信验证码");
				SpannableString msp = new SpannableString(mTips.getText());
				ForegroundColorSpan foregroundColorSpan =new ForegroundColorSpan(getResources().getColor(R.color.look_back_tittle_bg));
				msp.setSpan(foregroundColorSpan,5,16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mTips.setText(msp);
			} else {
				// 给出发送验证码失败提示，不给出失败原因
				T.showShort(AppContext.getInstance(), "发送失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}
	/**
	 * Reply to the number-change submit. It re-enables the next button. On "1" it saves the new
	 * number to the local user record, and one second later it posts "register_over", which closes
	 * the screen.
	 */
	private void handleUpdatePhone(updateUserPassportMobileService rif) {
		dismissLoadingDlg();
		isClick =true;
		if (rif.isOperationSuccess()) {
			if ("1".equals(rif.getResult())) {
				T.showShort(this, "修改成功", 1);
				mUser.setPhone(mPhone);
				UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post("register_over");
					}
				},1000);


			} else {
				T.showShort(AppContext.getInstance(), "修改失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}
	/**
	 * Reply to the reset-code check. "1" opens SetPasswordActivity with the phone, the plain code
	 * and the token; "-1" means expired, "-2" means wrong code, "0" means failed, and any other
	 * result gets a generic retry toast.
	 */
	private void handleRestCheckSmsCode(validateResetPasswordSmsCodeService rif) {
		dismissLoadingDlg();
		isClick=true;
		if (rif.isOperationSuccess()) {
			if(rif.getResult().equals("1")) {
//下一步  设置密码
				T.showShort(this, "验证成功", 1);
				Bundle mBundle =new Bundle();
				mBundle.putString("news_detail", RESET_PASSWORD);
				mBundle.putString("phone", mPhone);
				mBundle.putString("sms_code", resetSmsCode);
				mBundle.putString("sms_token", resetSmsToken);
				IntentSelector.openActivity(this, SetPasswordActivity.class, mBundle, 0,2);
			}else if (rif.getResult().equals("-1")){
				T.showShort(this, "验证码失效", 2);
			}else if (rif.getResult().equals("-2")){
				T.showShort(this, "验证码不正确", 2);
			}else if(rif.getResult().equals("0")){
				T.showShort(this, "验证失败", 2);
			}else {
				T.showShort(AppContext.getInstance(), "验证失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}



		/**
		 * Reply to the registration-code check. Unlike the reset flow, only the flow key and the
		 * phone are forwarded, with no code or token. Any mType that is not QQ, WB or WX is
		 * forwarded as PHONE_REGISTER.
		 */
		private void handleCheckSmsCode(checkPassportSmsCodeService rif) {
		dismissLoadingDlg();
		isClick=true;
		if (rif.isOperationSuccess()) {
			if(rif.getResult().equals("1")) {
				T.showShort(this, "验证成功", 1);
				if(QQ_REGISTER.equals(mType)){
					//下一步  设置密码
					Bundle mBundle =new Bundle();
					mBundle.putString("news_detail", QQ_REGISTER);
					mBundle.putString("phone", mPhone);
					IntentSelector.openActivity(this, SetPasswordActivity.class, mBundle, 0,2);
				}else if(WB_REGISTER.equals(mType)){
					Bundle mBundle =new Bundle();
					mBundle.putString("news_detail", WB_REGISTER);
					mBundle.putString("phone", mPhone);
					IntentSelector.openActivity(this, SetPasswordActivity.class, mBundle, 0,2);
				}else if(WX_REGISTER.equals(mType)){
					Bundle mBundle =new Bundle();
					mBundle.putString("news_detail", WX_REGISTER);
					mBundle.putString("phone", mPhone);
					IntentSelector.openActivity(this, SetPasswordActivity.class, mBundle, 0,2);
				}else{
					//下一步  设置密码
					Bundle mBundle =new Bundle();
					mBundle.putString("news_detail", PHONE_REGISTER);
					mBundle.putString("phone", mPhone);
					IntentSelector.openActivity(this, SetPasswordActivity.class, mBundle, 0,2);
				}
			}else if (rif.getResult().equals("-1")){
				T.showShort(this, "验证码失效", 2);
			}else if (rif.getResult().equals("-2")){
				T.showShort(this, "验证码不正确", 2);
			}else if(rif.getResult().equals("0")){
				T.showShort(this, "验证失败", 2);
			}else {
				T.showShort(AppContext.getInstance(), "验证失败，请重试", 2);
			}
		}else {
			String err = rif.getFailCode();
			if(err != null ){
				String who = rif.GetFailReason();
				L.e(who );
				T.showShort(AppContext.getInstance(), who, 2);
			}else {
				T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		mType=getIntent().getStringExtra("news_detail");
		// A missing flow is only logged; the screen carries on with the registration path.
		if(mType==null||TextUtils.isEmpty(mType)){
			L.e(TAG,"类型信息为空");
		}
		// mPhone is used by every send, check and tip on this screen.
		if(getIntent().getStringExtra("phone")!=null){
			mPhone=getIntent().getStringExtra("phone");
		}
		mNote_get_button = (TextView) findViewById(R.id.note_get_button);
		// 60000 ms in total, ticking every 1000 ms.
		mCountDownTimerUtils = new CountDownTimerUtils(mNote_get_button, 60000, 1000);
		mNote_get_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Once the countdown has ended, the tap sends a new code for the screen's flow.
				sendSmsCode();
			}
			});
		mNote_next = (Button) findViewById(R.id.btn_note_next);
		mNote_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While a check or update is in flight, taps are ignored. The update path encrypts
				// the user id, phone and code and sends the stored "user_token" (default "-1")
				// with updateSmsToken. The other paths send only the encrypted phone and code.
				// Only the update path shows a loading dialog, though every handler dismisses one.
				if(isClick) {
					if (UPDATE_PHONE.equals(mType)) {
						updateSmsCode = AESHelper.encrypt(mUserEdit.getText().toString());
						mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
						String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
						showLoadingDlg("提交中");
						updateUserPassportMobileService update_service = new updateUserPassportMobileService(AESHelper.encrypt(mUser.getUserId()), AESHelper.encrypt(mPhone), updateSmsCode, updateSmsToken, token);
						setOnRemoteCallBack(mRemoteCallback);
						NoteRegisterActivity.this.invokeRemoteInterface(update_service);
						isClick = false;
					} else {
						if (RESET_PASSWORD.equals(mType)) {
							// The plain code is kept for SetPasswordActivity, and an encrypted
							// copy is what gets sent.
							resetSmsCode = mUserEdit.getText().toString();
							validateResetPasswordSmsCodeService service = new validateResetPasswordSmsCodeService(AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()));
							setOnRemoteCallBack(mRemoteCallback);
							NoteRegisterActivity.this.invokeRemoteInterface(service);
						} else {
							final checkPassportSmsCodeService service = new checkPassportSmsCodeService(AESHelper.encrypt(mPhone), AESHelper.encrypt(mUserEdit.getText().toString()));
							setOnRemoteCallBack(mRemoteCallback);
							NoteRegisterActivity.this.invokeRemoteInterface(service);
						}
						isClick = false;
					}
				}
		}});
		// Stays disabled until the text watcher sees at least four characters.
		mNote_next.setClickable(false);
		initTitleBar();
		mUserEdit = (EditText) findViewById(R.id.user_edit);
		if(isNight){
			mUserEdit.setTextColor(0xff898989);
		}
		mTips= (TextView) findViewById(R.id.tips);

		mUserEdit.requestFocus();
		KeyBoardUtils.openKeybord(mUserEdit,this);
		mUserEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if(charSequence!=null&&charSequence.length()>0) {
					mDelete.setVisibility(View.VISIBLE);
				}else {
					mDelete.setVisibility(View.GONE);
				}
				// A threshold of four characters: "123" keeps the button inoperable, and "1234"
				// enables it and switches it to the operable style for the current day or night
				// mode.
				if (charSequence.length() >= 4) {
					if(isNight){
						mNote_next.setClickable(true);
						mNote_next.setBackgroundResource(R.drawable.btn_operable_bg_night);
						mNote_next.setTextColor(getResources().getColor(R.color.white_night_detail));

					}else {
						mNote_next.setClickable(true);
						mNote_next.setBackgroundResource(R.drawable.btn_operable_bg);
						mNote_next.setTextColor(getResources().getColor(R.color.white));
					}

				}else{
					if(isNight){
						mNote_next.setClickable(false);
						mNote_next.setBackgroundResource(R.drawable.btn_inoperable_m);
						mNote_next.setTextColor(getResources().getColor(R.color.coclor_999999_night));
					}else {
						mNote_next.setClickable(false);
						mNote_next.setBackgroundResource(R.drawable.btn_inoperable);
						mNote_next.setTextColor(getResources().getColor(R.color.coclor_999999));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		mDelete = (ImageView) findViewById(R.id.delete);
		mDelete.setVisibility(View.GONE);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text re-runs onTextChanged, which hides this icon and disables the
				// next button again.
				mUserEdit.setText("");
			}
		});
		// The first code is requested as soon as the views exist, without a tap.
		sendSmsCode();
	}

	private void sendSmsCode() {
		// Requests the code on opening and on each tap of the send button. Each flow uses its own
		// send service, and the reply is routed by command type through mRemoteCallback.
		if(UPDATE_PHONE.equals(mType)){
			sendModifyMobileSmsCodeService service = new sendModifyMobileSmsCodeService(AESHelper.encrypt(mPhone));
			setOnRemoteCallBack(mRemoteCallback);
			NoteRegisterActivity.this.invokeRemoteInterface(service);
			// The countdown starts when the request is issued, not when the reply arrives, so it
			// runs even if the send fails.
			mCountDownTimerUtils.start();
		}else if(RESET_PASSWORD.equals(mType)) {
			sendResetPasswordSmsCodeService service = new sendResetPasswordSmsCodeService(AESHelper.encrypt(mPhone));
			setOnRemoteCallBack(mRemoteCallback);
			NoteRegisterActivity.this.invokeRemoteInterface(service);
			mCountDownTimerUtils.start();
		}else {
			sendPassportSmsCodeService service = new sendPassportSmsCodeService(AESHelper.encrypt(mPhone));
			setOnRemoteCallBack(mRemoteCallback);
			NoteRegisterActivity.this.invokeRemoteInterface(service);
			mCountDownTimerUtils.start();
		}

	}
	private void saveUserPhone(){
		KeyBoardUtils.closeKeybord(mUserEdit, this);
		String phone=mUserEdit.getText().toString();
	}

	@Override
	protected void initTitleBar() {
		// Any exception, such as a missing view in the title bar, is printed, and the remaining
		// title-bar steps are skipped.
		try{
		super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Like onBackPressed, this closes the screen through the event rather than by
					// calling finish directly.
					EventBus.getDefault().post("register_over");
				}
			});
			TextView title= (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("短信验证");
			TextView ok= (TextView) findViewById(R.id.ok_img);
			ok.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity directly; finish happens when
		// onEventMainThread receives the event.
		EventBus.getDefault().post("register_over");
	}
	@Override
	public void finish() {
		super.finish();
		// The keyboard opened in initView is closed on every exit, since each close path runs
		// through finish.
		KeyBoardUtils.closeKeybord(mUserEdit,this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops the countdown so it no longer updates the send button after destruction.
		mCountDownTimerUtils.cancel();
	}
	/**
	 * EventBus delivers this on the main thread; only "register_over" finishes the screen, and any
	 * other string is ignored.
	 */
	public void onEventMainThread(String event){
		if (event != null && event.equals("register_over")) {
			finish();
		}
	}
}
