/*
 * Lets the user edit one profile field (phone number, nickname or unit install code), chosen by
 * the string extra "news_detail". onCreate reads the night-mode flag, then initView sets up the
 * single input field and the title bar for that type, and initData, run on each resume, fills the
 * field from the locally stored user. Tapping the title bar's confirm text runs saveUserInfo,
 * which checks the input, loads the stored user into mUser, starts a remote service and shows a
 * loading dialog. The shared mRemoteCallback sends the reply by key to a handler that closes the
 * dialog, writes mUser back to the local database on "ok" and closes the screen one second later.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.UserUpdateService;
import com.melrario.news.net.api.updateUserPassportInfoService;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.CharacterUtils;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.support.utils.UserInfoUtils;
import com.melrario.zhly.R;

/**
 * 功能：用户信息编辑界面
 */

public class UserEditActivity extends BaseNewsActivity {

    /**
     * Values expected in the "news_detail" extra. mType is compared against them with equals, so
     * any other value leaves the field without hint or filters, and the confirm button sends
     * nothing.
     */
    public static final String NICK_NAME_EDIT = "nick_name_edit";//编辑昵称
    public static final String PHONE_EDIT = "phone_edit";//编辑手机号码
    public static final String UNIT_CODE_EDIT = "unit_code_edit";//编辑单位安装码

    private EditText mUserEdit;
    /**
     * 类型
     */
    private String mType = "";
    /**
     * Set only in saveUserInfo, from a fresh database read with the new value applied. The reply
     * handlers save this same object, so a reply that arrives before any save attempt would find
     * it null.
     */
    private User mUser;
    /**
     * Clear-text button. It is shown only while the field holds text, and tapping it empties the
     * field.
     */
    private ImageView mDelete;
    private TextView mTips;
    private static final String TAG = "UserEidtActivity";
    /**
     * Read once in onCreate from shared preferences. No shown code updates it later, so a theme
     * change made elsewhere is not picked up while this screen is open.
     */
    private boolean isNight;
    private View main_mask_view;
    private LinearLayout activity_user_layout;
    private RelativeLayout user_edit_layout;
    private View user_line1;
    private View user_line2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView and the findViewById calls below look up
        // their views.
        setContentView(R.layout.activity_user_edit);
        //设置是否是夜间模式
        isNight = (boolean)SPUtils.get(AppContext.getInstance(),"isNight",false);
        //控制状态栏及底部虚拟按键
        UIHelper.initWindowByDrawble(this);
        // initView assigns mUserEdit, mTips and mDelete, and the lines below look up the layout
        // views. updateDayAndNight reads all of them, so it must stay last.
        initView();
        main_mask_view = findViewById(R.id.main_mask_view);
        user_edit_layout = (RelativeLayout) findViewById(R.id.user_edit_layout);
        activity_user_layout = (LinearLayout) findViewById(R.id.activity_user_layout);
        user_line1 = findViewById(R.id.user_line1);
        user_line2 = findViewById(R.id.user_line2);
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // Only the night branch recolours the layout, separators, icon, hint and tips. The day
        // branch changes just the mask, so the other views keep their layout colours.
        if (isNight){
            main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
            user_edit_layout.setBackgroundResource(R.color.white_night2);
            activity_user_layout.setBackgroundResource(R.color.news_detail_background_color_night);
            user_line1.setBackgroundResource(R.color.separator_line_color_night);
            user_line2.setBackgroundResource(R.color.separator_line_color_night);
            mDelete.setImageResource(R.drawable.btn_delete_night_normal);
            mUserEdit.setHintTextColor(0xff5c5c5c);
            mTips.setTextColor(0xff5c5c5c);
        }else {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask);
        }
    }

    /**
     * Routes a finished remote call by its key. 4114 carries the phone update (UserUpdateService)
     * and 4198 carries the nickname or unit code update (updateUserPassportInfoService). Any other
     * key is ignored.
     */
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int remoteKey, BaseRemoteInterface remoteInterface) {
            switch (remoteKey) {
                case 4114:
                    handleUserUpdate((UserUpdateService) remoteInterface);
                    break;

                case 4198:
                    handleUpdateInfo((updateUserPassportInfoService) remoteInterface);
                    break;

            }
        }
    };

    /**
     * 修改用户信息处理
     */
    private void handleUpdateInfo(updateUserPassportInfoService service) {
        // The loading dialog opened by saveUserInfo is closed first, whatever the outcome.
        dismissLoadingDlg();
        // There are three outcomes. The operation succeeds with result "ok"; it succeeds with any
        // other result; or the operation itself fails. Both failure paths show the server's reason
        // when a fail code is present, and a generic message otherwise.
        if (service.isOperationSuccess()) {
            String result = service.getResult();
            if ("ok".equals(result)) {
                T.showShort(this, "修改成功", 1);
                //保存成功 更新本地数据库，并且finsh页面
                if (NICK_NAME_EDIT.equals(mType)) {
                    // The nickname is read again from the field rather than from mUser. If the
                    // text changed while the request ran, the newer text is what gets stored.
                    mUser.setNickName(mUserEdit.getText().toString());
                    UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
                }

                // A separate if, not an else, but mType holds only one value, so at most one of
                // the two updates runs.
                if (UNIT_CODE_EDIT.equals(mType)) {
                    mUser.setUnitCode(mUserEdit.getText().toString());
                    UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);
                }
                // Closing is delayed by 1000 ms through the inherited handler, so the success
                // toast appears before the screen goes away.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);


            } else {

                //修改昵称或单位编码 后台返回的错误码
                if (service.getFailCode() != null) {

                    // A non-null fail code means the server sent a reason. It is logged and shown
                    // to the user as is.
                    String errMsg = service.GetFailReason();
                    L.e(errMsg);
                    T.showShort(AppContext.getInstance(), errMsg, 2);

                } else {
                    T.showShort(AppContext.getInstance(), "保存失败，请重试", 0);
                }

            }


        } else {

            //修改昵称或单位编码 结果失败
            if (service.getFailCode() != null) {

                String errMsg = service.GetFailReason();
                L.e(errMsg);
                T.showShort(AppContext.getInstance(), errMsg, 2);

            } else {
                T.showShort(AppContext.getInstance(), "修改失败，请重试", 0);
            }
        }
    }

    /**
     * 用户信息更改
     *
     * @param service
     */
    private void handleUserUpdate(UserUpdateService service) {
        dismissLoadingDlg();
        // Phone-number path. mUser already carries the new phone, set in saveUserInfo, so on "ok"
        // it is saved unchanged.
        if (service.isOperationSuccess()) {

            String result = service.getResult();
            if ("ok".equals(result)) {
                T.showShort(this, "保存成功", 1);


                //保存成功 更新本地数据库，并且finsh页面
                UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).updateUserInfo(mUser);

                // The same one-second delayed finish as the nickname and unit code path.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);


            } else {
                //绑定手机失败的错误码
                if (service.getFailCode() != null) {

                    String errMsg = service.GetFailReason();
                    L.e(errMsg);
                    T.showShort(AppContext.getInstance(), errMsg, 2);

                } else {
                    T.showShort(AppContext.getInstance(), "保存失败，请重试", 0);
                }

            }


        } else {

            //绑定手机 结果失败
            if (service.getFailCode() != null) {

                String errMsg = service.GetFailReason();
                L.e(errMsg);
                T.showShort(AppContext.getInstance(), errMsg, 2);

            } else {
                T.showShort(AppContext.getInstance(), "保存失败，请重试", 0);
            }
        }
    }

    @Override
    protected void initData() {
        //初始化数据
        User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
        // With no stored user, or an empty stored value, the field keeps whatever it already
        // holds.
        if (user != null) {
            if (PHONE_EDIT.equals(mType)) {
                //初始化手机号码
                if (user.getPhone() != null && !TextUtils.isEmpty(user.getPhone())) {
                    // Because initData runs from onResume, returning to this screen refills the
                    // field with the stored value whenever that value is non-empty.
                    mUserEdit.setText(user.getPhone());
                    //设置光标在最后
                    mUserEdit.setSelection(mUserEdit.getText().length());
                }


            } else if (NICK_NAME_EDIT.equals(mType)) {
                //初始化昵称

                if (user.getNickName() != null && !TextUtils.isEmpty(user.getNickName())) {
                    mUserEdit.setText(user.getNickName());
                    mUserEdit.setSelection(mUserEdit.getText().length());
                }

            } else if (UNIT_CODE_EDIT.equals(mType)) {
                //初始化单位安装码

                if (user.getUnitCode() != null && !TextUtils.isEmpty(user.getUnitCode())) {
                    mUserEdit.setText(user.getUnitCode());
                    mUserEdit.setSelection(mUserEdit.getText().length());
                }
            }

        }
    }

    @Override
    protected void initView() {
        // A null or empty type skips all setup below. mUserEdit, mTips and mDelete then stay null.
        mType = getIntent().getStringExtra("news_detail");
        if (mType != null && !TextUtils.isEmpty(mType)) {
            initTitleBar();
            mUserEdit = (EditText) findViewById(R.id.user_edit);
            if (isNight){
                mUserEdit.setTextColor(0xff898989);
            }
            mTips = (TextView) findViewById(R.id.tips);
            if (PHONE_EDIT.equals(mType)) {
                mUserEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mUserEdit.setHint("请输入您的手机号码");
                mTips.setText("");
            } else if (NICK_NAME_EDIT.equals(mType)) {
                mUserEdit.setHint("请输入您的昵称");
                // Caps nicknames at 15 characters as typed. The 2-character minimum and the
                // allowed-character check happen only in saveUserInfo.
                mUserEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                mTips.setText("昵称仅支持2-15个字，支持中英文数字");
            } else if (UNIT_CODE_EDIT.equals(mType)) {
                mUserEdit.setHint("请输入您的单位安装码");
                // Digits-only keyboard, capped at 20 characters by the filter below. saveUserInfo
                // still rejects an empty value.
                mUserEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                mUserEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mTips.setText("非必填项");
            }
            mUserEdit.requestFocus();
            KeyBoardUtils.openKeybord(mUserEdit, this);
            // Toggles the clear button with the text length, e.g. "a" shows it and "" hides it.
            // The watcher refers to mDelete, which is assigned just below, before any text change
            // can fire.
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
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mDelete = (ImageView) findViewById(R.id.delete);
            // Starts hidden. It appears when initData or typing puts text in the field.
            mDelete.setVisibility(View.GONE);
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserEdit.setText("");
                }
            });
        } else {
            L.e(TAG, "类型信息为空");
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // The keyboard is closed before any checks, so it is also dismissed when the input is
        // rejected.
        KeyBoardUtils.closeKeybord(mUserEdit, this);
        final String text = mUserEdit.getText().toString();
        //设置返回后的回调监听
        setOnRemoteCallBack(mRemoteCallback);
        if (PHONE_EDIT.equals(mType)) {

            // Requires a non-empty value that UserInfoUtils.isMobileNO accepts. Otherwise a 1000
            // ms toast is shown and nothing is sent.
            if (text != null && !TextUtils.isEmpty(text) && UserInfoUtils.isMobileNO(text)) {
                mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                mUser.setPhone(text);
                // The updated user is turned into a UserInfoVo for UserUpdateService. Its reply
                // comes back under key 4114.
                UserInfoVo userVo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).constructChannelObject(mUser);
                UserUpdateService service = new UserUpdateService(userVo);
                invokeRemoteInterface(service);
                showLoadingDlg("保存用户信息");
            } else {
                T.show(this, "请输入正确的手机号码", 1000, 2);
            }

        } else if (NICK_NAME_EDIT.equals(mType)) {

            // Requires at least 2 characters. Together with the 15-character filter this gives the
            // 2 to 15 range named in the tips.
            if (text != null && !TextUtils.isEmpty(text) && text.length() >= 2) {

                //检查是否只包含汉字、英文、数字
                boolean isAllInvalid = true;
                // isAllInvalid stays true only if every character is Chinese, English or a digit.
                // For example, "ab1" passes, while "ab!" stops at '!' and is rejected.
                for (int i = 0; i < text.length(); i++) {

                    char nickChar = text.charAt(i);

                    boolean isChinese = CharacterUtils.isChinese(nickChar);
                    boolean isEnglish = CharacterUtils.IsEnglish(nickChar);
                    boolean isNumber = CharacterUtils.IsNumber(nickChar);
                    if (isChinese || isEnglish || isNumber) {
                    } else {
                        isAllInvalid = false;
                        break;
                    }


                }
                if (isAllInvalid) {

                    mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                    mUser.setNickName(text);

                    //修改 用户昵称
                    String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
                    // The encrypted user id, the nickname in the second argument and the token are
                    // sent, with the other fields null. The reply returns under key 4198.
                    updateUserPassportInfoService userInfoService = new updateUserPassportInfoService(AESHelper.encrypt(mUser.getUserId()), text, null, null, null, token);
                    //设置返回后的回调监听
                    setOnRemoteCallBack(mRemoteCallback);
                    invokeRemoteInterface(userInfoService);
                    showLoadingDlg("保存用户信息");
                } else {
                    mUserEdit.requestFocus();
                    T.showShort(this, "昵称仅支持中英文数字", 2);
                }


            } else {
                T.show(this, "请正确输入昵称", 1000, 2);
            }


        } else if (UNIT_CODE_EDIT.equals(mType)) {

            if (text != null && !TextUtils.isEmpty(text)) {
                mUser = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                mUser.setUnitCode(text);

                // A missing token is sent as "-1".
                String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
                //修改 单位编号
                updateUserPassportInfoService userInfoService = new updateUserPassportInfoService(AESHelper.encrypt(mUser.getUserId()), null, null, null, text, token);
                //设置返回后的回调监听
                setOnRemoteCallBack(mRemoteCallback);
                invokeRemoteInterface(userInfoService);
                showLoadingDlg("保存用户信息");

            } else {
                T.show(this, "请正确输入单位编码", 1000, 2);
            }
        }
    }

    @Override
    protected void initTitleBar() {

        // Any exception while setting up the title bar is only printed. The title or confirm
        // button may then be missing, with no message to the user.
        try {
            super.initTitleBar();

            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);

            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setVisibility(View.VISIBLE);

            if (PHONE_EDIT.equals(mType)) {
                tv_title.setText("手机号码");
            } else if (NICK_NAME_EDIT.equals(mType)) {
                tv_title.setText("昵称");
            } else if (UNIT_CODE_EDIT.equals(mType)) {

                tv_title.setText("绑定单位");
            }

            TextView ok_img = (TextView) findViewById(R.id.ok_img);
            if (isNight){
                ok_img.setTextColor(0xff898989);
            }else {
                ok_img.setTextColor(0xffffffff);
            }
            ok_img.setVisibility(View.VISIBLE);
            // The confirm text is the only trigger for saveUserInfo in this class.
            ok_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUserInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the field from the database each time the screen becomes visible.
        initData();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Closes the soft keyboard that initView opened for the field.
        KeyBoardUtils.closeKeybord(mUserEdit, this);
    }
}
