/*
 * Collects a nickname, phone number and message and sends them to the server as one feedback
 * request. onCreate reads the night-mode flag, finds views through initView, pre-fills fields in
 * initData and then applies night colours. The title bar's OK button opens the login screen if the
 * user is not logged in; otherwise it runs saveFeedback, which checks the input, shows a loading
 * dialog and invokes a FeedbackService. The reply comes back through mRemoteCallback to
 * handleFeedback, which dismisses the dialog, shows a toast and, on success, finishes the screen
 * one second later.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.FeedbackService;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.UserInfoUtils;
import com.melrario.zhly.R;

/**
 * 用户反馈界面
 */
public class FeedbackActivity extends BaseNewsActivity {
	public static final String KEY_VOICE_PARAMS = "voice_params";
	public static final String KEY_VOICE_AREA = "voice_area";

	public static final String TAG = "FeedbackActivity";
	private User mUser;// 当前用户.
	/**
	 * 昵称.
	 */
	private EditText mNickName;
	/**
	 * 手机号码.
	 */
	private EditText mPhone;
	/**
	 * 留言.
	 */
	private EditText mContent;
	private TextView mOK;

	private LinearLayout feedback_layout;
	private RelativeLayout nick_layout, phone_layout;
	private View feedback_line, feedback_line1;
	private TextView nick_name_tip, phone_tip;
	private boolean isNight;

	private View main_mask_view;

	/**
	 * Only command 4128 is handled here and any other command is ignored; saveFeedback registers
	 * this callback just before it invokes the request.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {

			switch (cmd) {
				case 4128:
					handleFeedback(interfaceBase);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		//读取是否为夜间模式
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		//通过Drawable设置窗体相关信息
		UIHelper.initWindowByDrawble(this);
		// 初始化标题栏和输入框.
		initView();
		// 查找控件
		main_mask_view = findViewById(R.id.main_mask_view);
		nick_layout = (RelativeLayout) findViewById(R.id.nick_layout);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		feedback_layout = (LinearLayout) findViewById(R.id.feedback_layout);
		feedback_line = findViewById(R.id.feedback_line);
		feedback_line1 = findViewById(R.id.feedback_line1);
		nick_name_tip = (TextView) findViewById(R.id.nick_name_tip);
		phone_tip = (TextView) findViewById(R.id.phone_tip);
		// Both calls run after every view lookup above, since they dereference the edit texts,
		// layouts and mask view.
		initData();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		//昼夜间显示处理
		if (isNight) {
			nick_layout.setBackgroundResource(R.color.white_night);
			phone_layout.setBackgroundResource(R.color.white_night);
			feedback_layout.setBackgroundResource(R.color.white_night);
			feedback_line.setBackgroundResource(R.color.coclor_f0f0f0_night);
			feedback_line1.setBackgroundResource(R.color.separator_line_color_night);
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			mContent.setHintTextColor(0xff5c5c5c);
			mNickName.setHintTextColor(0xff5c5c5c);
			mPhone.setHintTextColor(0xff5c5c5c);
			nick_name_tip.setTextColor(0xff898989);
			phone_tip.setTextColor(0xff898989);
		} else {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask);
		}
	}

	protected void initView() {
		initTitleBar();
		mNickName = (EditText) findViewById(R.id.nick_name);
		mPhone = (EditText) findViewById(R.id.phone);
		mContent = (EditText) findViewById(R.id.content);
	}

	private void handleFeedback(BaseRemoteInterface interfaceBase) {
		// The dialog is dismissed first so that every outcome below closes the dialog opened in
		// saveFeedback.
		dismissLoadingDlg();

		if (!interfaceBase.isOperationSuccess()) {
			T.showShort(this, "\u610f\u89c1\u63d0\u4ea4\u5931\u8d25", 0);
			return;
		}

		// The cast holds because this method is reached only for command 4128, the reply to the
		// FeedbackService sent in saveFeedback.
		FeedbackService service = (FeedbackService) interfaceBase;
		boolean result = service.getResult();

		if (result) {
			T.showShort(this, "\u610f\u89c1\u5df2\u6536\u5230\uff0c\u8c22\u8c22\u53cd\u9988", 1);
			// On success the finish is posted through mHandler with a 1000 ms delay instead of
			// being called at once.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					FeedbackActivity.this.finish();
				}
			}, 1000);
		} else {
			T.showShort(this, "\u610f\u89c1\u63d0\u4ea4\u5931\u8d25", 0);
		}
	}

	/**
	 * hasFocus gives focus and the keyboard to the first empty field in the order nickname, phone,
	 * content; for example, a user with a nickname but no phone gets the nickname filled in and
	 * the focus on phone.
	 */
	protected void initData() {
		boolean hasFocus = false;

		// 取用户信息.
		Config config = Config.getInstance();
		mUser = config.getUser(this);
		String nickName = "", phone = "";

		// With no stored user, both values stay empty, so the nickname field gets the focus.
		if (mUser != null) {
			nickName = mUser.getNickName();
			phone = mUser.getPhone();
		}

		if (nickName == null || TextUtils.isEmpty(nickName)) {
			if (!hasFocus) {
				mNickName.requestFocus();
				KeyBoardUtils.openKeybord(mNickName, this);
				hasFocus = true;
			}

		} else {
			mNickName.setText(nickName);
		}

		if (phone == null || TextUtils.isEmpty(phone)) {
			if (!hasFocus) {
				mPhone.requestFocus();
				KeyBoardUtils.openKeybord(mPhone, this);
				hasFocus = true;
			}
		} else {
			mPhone.setText(phone);
		}

		if (!hasFocus) {
			mContent.requestFocus();
			KeyBoardUtils.openKeybord(mContent, this);
		}
	}

	/**
	 * Checks run in the order nickname, phone, content, and the first failure shows a toast and
	 * returns before any request is sent; a phone failure, unlike the other two, leaves the focus
	 * where it is.
	 */
	private void saveFeedback() {
		// 取数据.
		String nickName = mNickName.getText().toString();

		if (nickName == null || TextUtils.isEmpty(nickName)) {
			mNickName.requestFocus();
			T.showShort(this, "\u8bf7\u8f93\u5165\u6635\u79f0", 2);
			return;
		}

		String phone = mPhone.getText().toString();
		if (phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone)) {
			T.show(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", 1000, 2);
			return;
		}

		String content = mContent.getText().toString();
		if (content == null || TextUtils.isEmpty(content)) {
			mContent.requestFocus();
			T.showShort(this, "\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1", 2);
			return;
		}


		showLoadingDlg("\u4fdd\u5b58\u7528\u6237\u53cd\u9988");
		KeyBoardUtils.closeKeybord(this);

		// The user is read again from Config at submit time instead of reusing the value loaded in
		// initData.
		mUser = Config.getInstance().getUser(this);
		if (mUser != null) {
			FeedbackService service = new FeedbackService(Integer.valueOf(mUser.getUserId()), nickName, phone, content);
			// The callback is set before the invoke so that the reply is routed to handleFeedback.
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(service);
		} else {
			//未取到用户信息，提示重试
			dismissLoadingDlg();
			T.showShort(FeedbackActivity.this, getResources().getString(R.string.retry_tip1), 2);
		}
	}

	protected void initTitleBar() {
		super.initTitleBar(); // 调用基类.

		// If any lookup or call in this block throws, the stack trace is printed and the remaining
		// title bar setup is skipped.
		try {
			this.findViewById(R.id.share).setVisibility(View.GONE);// 隐藏分享.
			this.findViewById(R.id.favorite_layout).setVisibility(View.GONE);// 隐藏收藏.

			TextView title = (TextView) this.findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("\u7528\u6237\u53cd\u9988");

			mOK = (TextView) this.findViewById(R.id.ok_img);

			if(isNight){
				mOK.setTextColor(0xff898989);
			}else{
				mOK.setTextColor(0xffffffff);
			}
 			mOK.setVisibility(View.VISIBLE);

			// 保存按钮的事件处理.
			mOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The login flag is read from preferences on every click, so a login made in
					// UserLoginActivity takes effect on the next tap without recreating this
					// screen.
					boolean isLogin = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if(!isLogin){
						Bundle bundle = new Bundle();
						IntentSelector.openActivity(FeedbackActivity.this, UserLoginActivity.class, bundle, 0, 2);
					}else {
						saveFeedback();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The keyboard is closed after super.finish, which covers both the delayed finish after
		// success and any other way the screen is closed.
		KeyBoardUtils.closeKeybord(this);
	}
}
