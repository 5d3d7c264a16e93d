/*
 * First step of publishing a public voice: collects the incident area, nickname, real name and
 * mobile number, checks them, and hands them to VoicePublish2Activity. onCreate binds the views
 * and reads the night-mode flag, then calls initView, then updateDayAndNight, because the
 * recolouring touches input fields that initView binds. The area dialog's callback stores the
 * chosen list in mSelectedArea and shows it as a slash-joined path. The title bar's confirm button
 * runs verifyParams, which fills the shared mVoiceParam only when every check passes, and then
 * starts the next page for a result. When that page returns RESULT_OK, this one finishes as well.
 */
package com.melrario.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.HushengParaVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.bean.User;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.CharacterUtils;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.UserInfoUtils;
import com.melrario.news.widget.dialog.AreaSelectDialog;
import com.melrario.zhly.R;

import java.util.List;

/**
 * 发布公共呼声页面
 * 
 * @ClassName: VoicePublish1Activity
 */
public class VoicePublish1Activity extends BaseNewsActivity {

	public static String TAG = "VoicePublish1Activity";

	// 昵称
	private EditText mNickName;
	// 姓名
	private EditText mRealName;
	// 手机号码
	private EditText mPhone;
	// 地区
	private TextView mArea;

	// 我选择的
	private AreaInfo mAreaInfo;
	// 我选择的地区
	private List<AreaInfo> mSelectedArea;

	private View mOK;

	/**
	 * Created once per activity and overwritten field by field on each successful verifyParams, so
	 * repeated confirm taps resend the latest input.
	 */
	private HushengParaVo mVoiceParam = new HushengParaVo();

	/**
	 * Request code used when opening the second page; onActivityResult matches on it to know that
	 * page finished.
	 */
	public static final int REQUEST_VOICE_PUBLISH = 259;

	private boolean isNight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_publish1);
		// Read before initView because initTitleBar, called from initView, already checks this
		// flag to colour the title text.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		voice_public_layout = (LinearLayout) findViewById(R.id.voice_public_layout);
		voice_public_line1 = findViewById(R.id.voice_public_line1);
		voice_public_line2 = findViewById(R.id.voice_public_line2);
		voice_public_line3 = findViewById(R.id.voice_public_line3);
		voice_public_line4 = findViewById(R.id.voice_public_line4);
		voice_public_line5 = findViewById(R.id.voice_public_line5);
		voice_public_line6 = findViewById(R.id.voice_public_line6);
		area_layout = (RelativeLayout) findViewById(R.id.area_layout);
		nick_layout = (RelativeLayout) findViewById(R.id.nick_layout);
		name_layout = (RelativeLayout) findViewById(R.id.name_layout);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		// Bound before initView runs, since initTitleBar dereferences ok_img to show it and attach
		// the confirm handler.
		ok_img = (TextView) findViewById(R.id.ok_img);
		back_img = (ImageView) findViewById(R.id.title_back_img);
		ok_img.setTextColor(Color.WHITE);
		initView();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();  //普通的动态换肤
		if(isNight){ //判断当前主题
			voice_public_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			voice_public_line1.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line2.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line3.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line4.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line5.setBackgroundResource(R.color.separator_line_color_night);
			voice_public_line6.setBackgroundResource(R.color.separator_line_color_night);
			area_layout.setBackgroundResource(R.color.white_night3);
			nick_layout.setBackgroundResource(R.color.white_night3);
			name_layout.setBackgroundResource(R.color.white_night3);
			phone_layout.setBackgroundResource(R.color.white_night3);
			// These fields are assigned in initView, so this method must only run after initView.
			mArea.setTextColor(0xff898989);
			mNickName.setTextColor(0xff898989);
			mRealName.setTextColor(0xff898989);
			mPhone.setTextColor(0xff898989);
			ok_img.setTextColor(0xff898989);
			back_img.setBackgroundResource(R.drawable.icon_back_night_normal);
		}
	}

	@Override
	protected void initView() {
		initTitleBar();

		mArea = (TextView) findViewById(R.id.area);
		mArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(VoicePublish1Activity.this);

				AreaSelectDialog dlg = new AreaSelectDialog(VoicePublish1Activity.this);
				dlg.setOnCallBack(new AreaSelectDialog.CallBack() {
					@Override
					public void onCallBack(List<AreaInfo> list) {
						// A null or empty list is ignored, so an earlier selection and its
						// displayed text stay in place.
						if (null != list && !list.isEmpty()) {
							mSelectedArea = list;
							// 最后一个地区
							mAreaInfo = list.get(list.size() - 1);
							L.d(TAG, "当前选择的呼声发表区域：" + mAreaInfo.toString());
							// 当前选择出来的地区信息
							String area = "";
							// Joins the levels with "/": for a list of A, B, C the text becomes
							// "A/B/C", with no leading slash because the first item replaces the
							// empty string.
							for (AreaInfo info : list) {
								if (!TextUtils.isEmpty(area)) {
									area = area + "/" + info.toString();
								} else {
									area = info.toString();
								}
							}
							mArea.setText(area);
						}
					}
				});
			}
		});
		// Focus moves straight on to the nickname field below, which is the one that ends up
		// focused with the keyboard open.
		mArea.requestFocus();

		// 昵称
		mNickName = (EditText) findViewById(R.id.nick_name);
		mNickName.requestFocus();
		KeyBoardUtils.openKeybord(mNickName, this);

		// 姓名
		mRealName = (EditText) findViewById(R.id.name);

		// 手机号码
		mPhone = (EditText) findViewById(R.id.phone);
		
		// 个人信息
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		// Only nickname and phone are prefilled from the stored user; the real name is always
		// typed by hand, and empty stored values leave the fields blank.
		if (null != user) {
			// 昵称
			if (null != user.getNickName() && !TextUtils.isEmpty(user.getNickName())) {
				mNickName.setText(user.getNickName());
			}
			// 手机号码
			if (null != user.getPhone() && !TextUtils.isEmpty(user.getPhone())) {
				mPhone.setText(user.getPhone());
			}
		}

	}

	/**
	 * 初始化Title bar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		try {
			// Wrapped in the try below, so a missing view stops the remaining title-bar setup
			// (including the confirm handler) and only prints the stack trace.
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			TextView titleTxt = (TextView) findViewById(R.id.title);
			titleTxt.setVisibility(View.VISIBLE);
			if(isNight){
				titleTxt.setTextColor(0xff898989);
			}
			titleTxt.setText("发表呼声");
			ok_img.setVisibility(View.VISIBLE);
			ok_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mVoiceParam is serialized into the bundle only after verifyParams has filled
					// it; the displayed area path travels separately as a plain string.
					if (verifyParams()) {
						Bundle bundle = new Bundle();
						bundle.putSerializable(VoicePublish2Activity.KEY_VOICE_PARAMS, mVoiceParam);
						bundle.putString(VoicePublish2Activity.KEY_VOICE_AREA, mArea.getText().toString());
						// 打开下一步页面
						IntentSelector.openActivity(VoicePublish1Activity.this, VoicePublish2Activity.class, 
								bundle, REQUEST_VOICE_PUBLISH, 2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证提交的参数是否正确
	 */
	private boolean verifyParams() {
		// 地区
		if (null == mSelectedArea || mSelectedArea.isEmpty()) {
			// Checks run in a fixed order (area, nickname, real name, phone) and stop at the first
			// failure, so only one message is shown per tap.
			T.showShort(VoicePublish1Activity.this, "请选择事发地区", 2);
			return false;
		}

		// 昵称
		String nickName = mNickName.getText().toString();
		if (nickName == null || TextUtils.isEmpty(nickName)) {
			T.showShort(VoicePublish1Activity.this, "昵称不能为空", 2);
			KeyBoardUtils.openKeybord(mNickName, this);
			return false;
		} else {
			// Length counts chars, so a one-character nickname such as "A" is rejected here before
			// the character-class loop runs.
			if (nickName.length() < 2) {
				T.showShort(VoicePublish1Activity.this, "昵称小于2个字", 2);
				return false;
			} else {
				// Every char must be Chinese, an English letter or a digit; for example, "ab_1"
				// fails at '_' and focus returns to the nickname field.
				for (int i = 0; i < nickName.length(); i++) {
					char word = nickName.charAt(i);
					boolean isChinese = CharacterUtils.isChinese(word);
					boolean isEnglish = CharacterUtils.IsEnglish(word);
					boolean isNumber = CharacterUtils.IsNumber(word);
					if (!isChinese && !isEnglish && !isNumber) {
						mNickName.requestFocus();
						T.showShort(VoicePublish1Activity.this, "昵称只能为中英文字母和数字", 2);
						return false;
					}
				}
			}
		}

		// 姓名
		String name = mRealName.getText().toString();
		if (name == null || TextUtils.isEmpty(name)) {
			T.showShort(VoicePublish1Activity.this, "姓名不能为空", 2);
			return false;
		} else {
			// Every char of the real name must pass isChinese, so a name with a space or Latin
			// letter is rejected.
			for (int i = 0; i < name.length(); i++) {
				char word = name.charAt(i);
				boolean isChinese = CharacterUtils.isChinese(word);
				if (!isChinese) {
					mRealName.requestFocus();
					T.showShort(VoicePublish1Activity.this, "姓名只能为中文", 2);
					return false;
				}
			}
		}

		// 手机号码
		String phone = mPhone.getText().toString();
		// The emptiness checks let an empty field fail without reaching isMobileNO; this is the
		// only message that uses T.show with 1000 instead of showShort.
		if (phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone)) {
			T.show(VoicePublish1Activity.this, "请输入正确的手机号码", 1000);
			return false;
		}

		String code;
		// With several levels the second one's code is sent, otherwise the only one's: for a
		// selection of province, city, county the city code is used; for a province alone, the
		// province code.
		if (mSelectedArea.size() > 1) {
			code = mSelectedArea.get(1).getAreaCode();
		} else {
			code = mSelectedArea.get(0).getAreaCode();
		}

		mVoiceParam.setAreaInfo(code);
		mVoiceParam.setMobile(phone);
		mVoiceParam.setNickName(nickName);
		mVoiceParam.setRealName(name);

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The second page sets RESULT_OK after a successful publish, so closing here stops the
		// user landing back on the filled-in form.
		if (RESULT_OK == resultCode && REQUEST_VOICE_PUBLISH == requestCode) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Closes the soft keyboard before the window goes, since the nickname field opened it in
		// initView.
		KeyBoardUtils.closeKeybord(this);
		super.finish();
	}
	private LinearLayout voice_public_layout;
	private View voice_public_line1;
	private View voice_public_line2;
	private View voice_public_line3;
	private View voice_public_line4;
	private View voice_public_line5;
	private View voice_public_line6;
	private TextView  ok_img;
	private ImageView back_img;
	private RelativeLayout area_layout;
	private RelativeLayout nick_layout;
	private RelativeLayout name_layout;
	private RelativeLayout phone_layout;
}
