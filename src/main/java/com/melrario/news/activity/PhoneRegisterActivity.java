/*
 * Screen where the user enters a phone number, solves a slide-to-fit image puzzle and submits the
 * number for a server check before moving on to NoteRegisterActivity. The intent extra
 * "news_detail" picks one of six flows: quick registration, phone binding, three login-binding
 * variants or password reset. The flow sets the title and decides which server result lets the
 * user continue. Submission is gated by two pieces of state that the text watcher and the captcha
 * callback keep in step: at least 11 characters typed, and isOk set by a solved puzzle. The server
 * reply comes back through mRemoteCallback, and leaving the screen goes through an EventBus
 * "register_over" event that makes onEventMainThread call finish.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melrario.news.widget.MySeekBar;
import com.melrario.news.widget.verification.SwipeCaptchaView;
import com.melrario.zhly.R;

import de.greenrobot.event.EventBus;

import java.util.Random;

/**
 * 注册手机号界面
 */
public class PhoneRegisterActivity extends BaseNewsActivity {

    /**
     * Used only as the log tag when the intent carries no flow type.
     */
    private static final String TAG = "UserEidtActivity";

    private User mUser;

    /**
     * 绑定手机号
     */
    public static final String BAND_PHONE = "band_phone";
    /**
     * QQ登录绑定
     */
    public static final String QQ_REGISTER = "qq_register";
    /**
     * 微信登录绑定
     */
    public static final String WX_REGISTER = "wx_register";
    /**
     * 微博登录绑定
     */
    public static final String WB_REGISTER = "wb_register";
    /**
     * 快速注册
     */
    public static final String PHONE_EDIT = "phone_edit";
    /**
     * 忘记密码重置
     */
    public static final String RESET_PASSWORD = "reset_password";

    /**
     * 输入框
     */
    private EditText mUserEdit;
    /**
     * 清空输入内容
     */
    private ImageView mDelete;
    /**
     * 提示字体
     */
    private TextView mTips;
    /**
     * 操作类型
     */
    private String mType = "";
    /**
     * 提交
     */
    private Button mPhone_next;
    /* 手机号 */
    private String mPhone;
    /**
     * Read once in onCreate from preferences, and every day/night branch below tests this copy, so
     * a change to the stored setting only shows after the screen is created again.
     */
    private boolean isNight;
    // 滑动的协助类。
    private SwipeCaptchaView mSwipeCaptchaView;
    private MySeekBar mSeekBar;
    /**
     * Becomes true only in matchSuccess, and nothing in this class sets it back to false. Together
     * with an input of 11 or more characters, it is needed to enable the submit button.
     */
    private boolean isOk = false;
    private Random random;
    /**
     * Three drawable ids; each new captcha uses one of them, chosen at random, as its picture.
     */
    private int[] pic;
    private View main_mask_view;
    private RelativeLayout user_edit_layout;
    private LinearLayout activity_user_layout;
    private View user_line2;
    private ImageView phone_icon;
    private ImageView btnChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode has to be known before setContentView, because it picks between the night and
        // day layouts.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        if (isNight) {
            setContentView(R.layout.activity_phone_register_night);
        } else {
            setContentView(R.layout.activity_phone_register);
        }
        UIHelper.initWindowByDrawble(this);
        EventBus.getDefault().register(this);

        // random and pic must exist before initView, because initVerification builds the first
        // captcha from them.
        random = new Random();
        pic = new int[]{R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03};
        main_mask_view = findViewById(R.id.main_mask_view);

        user_edit_layout = (RelativeLayout) findViewById(R.id.user_edit_layout);
        activity_user_layout = (LinearLayout) findViewById(R.id.activity_user_layout);
        user_line2 = findViewById(R.id.user_line2);
        phone_icon = (ImageView) findViewById(R.id.phone_icon);
        initView();

        // Runs after initView because it styles the input, tips, delete, submit and seek bar views
        // that initView looks up.
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // In night mode the views are restyled here, including the submit button in its disabled
        // look. In day mode only the mask changes, and everything else keeps the layout's styling.
        if (isNight) {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
            activity_user_layout.setBackgroundResource(R.color.news_detail_background_color_night);
            user_line2.setBackgroundResource(R.color.separator_line_color_night);
            mDelete.setImageResource(R.drawable.btn_delete_night_normal);
            mUserEdit.setHintTextColor(0xff5C5C5C);
            mTips.setTextColor(0xff5C5C5C);
            mPhone_next.setBackgroundResource(R.drawable.btn_inoperable_m);
            mPhone_next.setTextColor(this.getResources().getColor(R.color.coclor_999999_night));
            mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.my_seekbar_night));
            phone_icon.setBackgroundResource(R.drawable.icon_phonenumber_m);
        } else {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask);
        }
    }

    /**
     * Handles the server answer to the phone check and dismisses the loading dialog first. On
     * success the numeric result decides the next step: for registration and the binding flows 0
     * lets the user continue, while RESET_PASSWORD continues only on 1. Any other value shows a
     * message and keeps the user here. Continuing reads the field again into mPhone and opens
     * NoteRegisterActivity with the flow type under "news_detail" and the number under "phone".
     */
    private void handleValidateMobile(validatePassportMobileService result) {
        dismissLoadingDlg();
        if (result.isOperationSuccess()) {
            if (QQ_REGISTER.equals(mType)) {
                if (result.getResult() == 0) {
                    mPhone = mUserEdit.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", QQ_REGISTER);
                    bundle.putString("phone", mPhone);
                    IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);
                } else {
                    T.showShort(this, "该手机已绑定", 2);
                }
            } else if (WB_REGISTER.equals(mType)) {
                if (result.getResult() == 0) {
                    mPhone = mUserEdit.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", WB_REGISTER);
                    bundle.putString("phone", mPhone);
                    IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);
                } else {
                    T.showShort(this, "该手机已绑定", 2);
                }
            } else if (WX_REGISTER.equals(mType)) {
                if (result.getResult() == 0) {
                    mPhone = mUserEdit.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", WX_REGISTER);
                    bundle.putString("phone", mPhone);
                    IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);
                } else {
                    T.showShort(this, "该手机已绑定", 2);
                }
            } else if (BAND_PHONE.equals(mType) || PHONE_EDIT.equals(mType)) {
                // BAND_PHONE and PHONE_EDIT share this branch and both pass "phone_register" as
                // the type, so the next screen receives the same bundle for either flow.
                if (result.getResult() == 0) {
                    mPhone = mUserEdit.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", "phone_register");
                    bundle.putString("phone", mPhone);
                    IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);
                } else {
                    T.showShort(this, "该手机已注册，请返回登录", 2);
                }
            } else if (RESET_PASSWORD.equals(mType)) {
                // The test is the reverse of the other flows: only 1 continues, and any other
                // value shows the not-bound message.
                if (result.getResult() == 1) {
                    mPhone = mUserEdit.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("news_detail", RESET_PASSWORD);
                    bundle.putString("phone", mPhone);
                    IntentSelector.openActivity(this, NoteRegisterActivity.class, bundle, 0, 2);
                } else {
                    T.showShort(this, "该手机未绑定", 2);
                }
            }
        } else {
            // A failed request that carries a fail code shows the server's reason text. Without a
            // code it is treated as a network error, and a fixed retry message is shown.
            String errorCode = result.getFailCode();
            if (errorCode != null) {
                String msg = result.GetFailReason();
                L.e(msg);
                T.showShort(AppContext.getInstance(), msg, 2);
            } else {
                T.showShort(AppContext.getInstance(), "网络异常，请重试", 2);
            }
        }
    }

    @Override
    protected void initData() {
        UserManager manager = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
        manager.getUserInfo();
    }

    @Override
    protected void initView() {
        // The flow type comes from the "news_detail" extra. Without it, only an error is logged
        // and none of the title, captcha, input or delete views are set up.
        mType = getIntent().getStringExtra("news_detail");
        if (mType == null || TextUtils.isEmpty(mType)) {
            L.e(TAG, "类型信息为空");
        } else {
            // 初始化标题
            initTitleBar();
            // 初始化验证组件（滑动等）
            initVerification();
            // 输入框
            mUserEdit = (EditText) findViewById(R.id.user_edit);
            if (isNight) {
                mUserEdit.setTextColor(0xff898989);
            }
            // 提示字体
            mTips = (TextView) findViewById(R.id.tips);
            // Numeric keyboard only; the length and mobile-number checks still run on the text
            // later.
            mUserEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Only quick registration changes the hint and blanks the tips; the other flows keep
            // the layout's text.
            if (PHONE_EDIT.equals(mType)) {
                mUserEdit.setHint("请输入您的手机号码");
                mTips.setText("");
            }
            // 显示键盘
            mUserEdit.requestFocus();
            KeyBoardUtils.openKeybord(mUserEdit, this);
            // Keeps the delete icon and the submit button in line with the text on every change.
            mUserEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && s.length() > 0) {
                        mDelete.setVisibility(View.VISIBLE);
                    } else {
                        mDelete.setVisibility(View.GONE);
                    }
                    // Example: with the captcha solved, typing the 11th digit enables the button,
                    // and deleting one digit disables it again. Before the captcha is solved isOk
                    // is false, so even a full number leaves the button disabled until
                    // matchSuccess enables it. A 12th digit keeps it enabled, because only the
                    // mobile check in saveUserPhone rejects such input.
                    if (s != null && s.length() >= 11 && isOk) {
                        if (isNight) {
                            mPhone_next.setBackgroundResource(R.drawable.btn_operable_bg_night);
                            mPhone_next.setTextColor(getResources().getColor(R.color.white_night_detail));
                            //设置提交按钮可用
                            mPhone_next.setClickable(true);
                        } else {
                            mPhone_next.setBackgroundResource(R.drawable.btn_operable_bg);
                            mPhone_next.setTextColor(getResources().getColor(R.color.white));
                            //设置提交按钮可用
                            mPhone_next.setClickable(true);
                        }
                    } else {
                        if (isNight) {
                            mPhone_next.setBackgroundResource(R.drawable.btn_inoperable_m);
                            mPhone_next.setTextColor(getResources().getColor(R.color.coclor_999999_night));
                            //设置提交按钮不可用
                            mPhone_next.setClickable(false);
                        } else {
                            mPhone_next.setBackgroundResource(R.drawable.btn_inoperable);
                            mPhone_next.setTextColor(getResources().getColor(R.color.coclor_999999));
                            //设置提交按钮不可用
                            mPhone_next.setClickable(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 清空
            mDelete = (ImageView) findViewById(R.id.delete);
            // Starts hidden because the field is empty; the watcher shows it once text appears.
            mDelete.setVisibility(View.GONE);
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which hides this icon and disables
                    // submit again.
                    mUserEdit.setText("");
                }
            });
        }
    }

    /**
     * Wires the submit button, the change-picture button and the captcha/seek bar pair, then
     * builds the first puzzle. The seek bar drives the puzzle piece, and releasing it asks the
     * captcha view to judge the position. The verdict arrives in the match callback set here.
     */
    protected void initVerification() {
        mSwipeCaptchaView = (SwipeCaptchaView) this.findViewById(R.id.swipeCaptchaView);
        mSeekBar = (MySeekBar) this.findViewById(R.id.dragBar);
        mPhone_next = (Button) this.findViewById(R.id.btn_phone_next);
        mPhone_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserPhone();
            }
        });
        //设置提交按钮不可用
        mPhone_next.setClickable(false);
        // Starts a fresh puzzle with a new random picture, re-enables touch and returns the slider
        // to 0 so it lines up with the new piece.
        btnChange = (ImageView) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeCaptchaView.setImageResource(pic[random.nextInt(pic.length)]);
                mSwipeCaptchaView.createCaptcha();
                mSeekBar.setTouch(true);
                mSeekBar.setProgress(0);
            }
        });
        mSwipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {

                T.show(PhoneRegisterActivity.this, "验证成功", Toast.LENGTH_SHORT, 1);

                // After success the slider is locked and the change button no longer responds, so
                // the solved puzzle cannot be replaced.
                mSeekBar.setTouch(false);
                btnChange.setClickable(false);
                isOk = true;
                if (isNight) {
                    // Covers a number typed before the puzzle was solved. The watcher left the
                    // button disabled because isOk was false, so it is enabled here if 11 or more
                    // characters are already present.
                    if (mUserEdit.getText().toString().length() >= 11) {
                        mPhone_next.setBackgroundResource(R.drawable.btn_operable_bg_night);
                        mPhone_next.setTextColor(getResources().getColor(R.color.white_night_detail));
                        //设置提交按钮可用
                        mPhone_next.setClickable(true);
                    }
                    mSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_true_m));
                    mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.my_seekbar2_night));
                } else {
                    if (mUserEdit.getText().toString().length() >= 11) {
                        mPhone_next.setBackgroundResource(R.drawable.btn_operable_bg);
                        mPhone_next.setTextColor(getResources().getColor(R.color.white));
                        //设置提交按钮可用
                        mPhone_next.setClickable(true);
                    }
                    mSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_true));
                    mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.my_seekbar2));
                }
            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {

                Log.d("captcha", "matchFailed() called with: swipeCaptchaView = [" + swipeCaptchaView + "]");
                T.show(PhoneRegisterActivity.this, "验证失败 请再试一遍", Toast.LENGTH_SHORT, 2);
                // A failed match resets the puzzle through the captcha view and moves the slider
                // back to 0, leaving isOk false so submit stays disabled.
                swipeCaptchaView.resetCaptcha();
                mSeekBar.setProgress(0);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each progress step moves the puzzle piece to the same value.
                mSwipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // The slider's range is taken from the captcha view at every touch start, so
                // progress values map one to one onto the view's swipe range.
                mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("captcha", "onStopTrackingTouch() called with: seekBar = [" + seekBar + "]");

                // Judging happens only when the finger lifts, not while dragging.
                mSwipeCaptchaView.matchCaptcha();
            }
        });
        // The first puzzle is built here, so one is ready as soon as the screen shows.
        mSwipeCaptchaView.setImageResource(pic[random.nextInt(pic.length)]);
        mSwipeCaptchaView.createCaptcha();

    }

    /**
     * 校验输入的手机号
     */
    private void saveUserPhone() {
        KeyBoardUtils.closeKeybord(mUserEdit, this);
        // The number is always taken from what the field now holds, even after a successful
        // check has stored mPhone.
        String phone = mUserEdit.getText().toString();
        // The 11-character gate on the button is not a full check. The number must also pass
        // UserInfoUtils.isMobileNO, or a prompt is shown and nothing is sent.
        if (phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone)) {
            T.show(this, "请输入正确的手机号码", 1 * 1000, 2);
            return;
        }
        // Only the AES-encrypted number is handed to the service.
        validatePassportMobileService smspmatchupdatabindmobileService = new validatePassportMobileService(AESHelper.encrypt(phone));
        // The callback is set before the call is made, so the reply reaches mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(smspmatchupdatabindmobileService);
        showLoadingDlg("正在校验手机号码");
    }

    @Override
    protected void initTitleBar() {
        // Title setup is wrapped so that an exception from the base title bar or a view lookup is
        // only printed and the screen still opens.
        try {
            super.initTitleBar();
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            // Back in the title bar posts "register_over" instead of finishing directly;
            // onEventMainThread then calls finish.
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("register_over");
                }
            });

            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            // Sets the title text for each flow; an unknown type leaves whatever the layout holds.
            if (PHONE_EDIT.equals(mType)) {
                title.setText("快速注册");
            } else if (BAND_PHONE.equals(mType)
                    || QQ_REGISTER.equals(mType)
                    || WX_REGISTER.equals(mType)
                    || WB_REGISTER.equals(mType)) {
                //手机绑定
                title.setText("绑定手机号");
            } else if (RESET_PASSWORD.equals(mType)){
                title.setText("忘记密码");
            }

            TextView ok_imgTv = (TextView) findViewById(R.id.ok_img);
            ok_imgTv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 回调接口
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int reqType, BaseRemoteInterface remoteInterface) {
            // Only request type 4185 is handled; replies of any other type are ignored.
            switch (reqType) {
                // 校验手机号请求
                case 4185:
                    handleValidateMobile((validatePassportMobileService) remoteInterface);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same event as the title-bar back, so closing
        // happens in onEventMainThread and super.onBackPressed is not called.
        EventBus.getDefault().post("register_over");
    }

    @Override
    public void finish() {
        // Closes the keyboard and plays the slide-out animation on every finish, including the one
        // started by the event.
        super.finish();
        KeyBoardUtils.closeKeybord(mUserEdit, this);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到注册结束事件时关闭页面
     */
    public void onEventMainThread(String eventMsg) {
        // Only the exact "register_over" string closes the screen, and any other String event is
        // ignored. Every registered instance of this class receives the post and finishes.
        if (eventMsg != null && eventMsg.equals("register_over")) {
            finish();
        }
    }
}
