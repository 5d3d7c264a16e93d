/*
 * Shows a full-width nickname entry dialog that displays itself from the constructor, opens the
 * soft keyboard on its input field and, on confirm, validates the text before handing it to a
 * registered CallBack and dismissing. The constructor builds and shows the views through initView,
 * then applies night colors through updateDayAndNight, which relies on the view fields initView
 * has already looked up. The input field's text watcher toggles the clear icon and hides the error
 * tip as the user types. The confirm handler chooses between showing the error tip, showing a
 * toast and making a successful callback.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.CharacterUtils;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

public class NickNameDialog extends Dialog {

    private EditText mNickName;
    private TextView mErrorTip;
    private ImageView mDelete;
    private Button mOk;
    /**
     * Read once per dialog from the "isNight" preference, with a default of false, so a theme
     * change made while the dialog is open does not reach it.
     */
    private boolean isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);

    private LinearLayout dialog_layout;
    private View line_1;
    private LinearLayout nick_edit_layout;
    private TextView nick_title;
    private Button cancel;
    private ImageView icon_name;

    public NickNameDialog(Context context) {
        super(context, R.style.Dialog);
        initView();
        updateDayAndNight();
    }

    public interface CallBack {
        void onCallBack(String nickName);
    }

    private CallBack mCallBack;

    /**
     * Only night mode changes colors and images; in day mode every view keeps the look defined by
     * the layout. Needs initView to have run first, since it dereferences the views looked up
     * there.
     */
    public void updateDayAndNight() {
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
        setContentView(R.layout.nick_name_dialog);
        // Stretches the dialog window to full width, with the height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        line_1 = findViewById(R.id.line_1);
        nick_edit_layout = (LinearLayout) findViewById(R.id.nick_edit_layout);
        nick_title = (TextView) findViewById(R.id.nick_title);

        // The dialog is shown here, during construction, so callers only need to create it.
        show();


        // 取消按钮
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard that initView opened before closing the dialog.
                KeyBoardUtils.closeKeybord(mNickName, getContext());

                dismiss();
            }
        });
        // 确认按钮
        mOk = (Button) findViewById(R.id.ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickName = mNickName.getText().toString();
                // The checks run in order. Empty text reveals the inline error tip, and fewer than
                // two characters shows a toast. Any character that CharacterUtils does not accept
                // as Chinese, an English letter or a digit shows a toast and refocuses the field.
                // Only text that passes all three reaches the callback; for example "a" stops at
                // the length check, while "ab" goes on to the character scan.
                if (nickName != null && !TextUtils.isEmpty(nickName)) {
                    if (nickName.length() >= 2) {
                        for (int i = 0; i < nickName.length(); i++) {
                            char c = nickName.charAt(i);
                            boolean isChinese = CharacterUtils.isChinese(c);
                            boolean isEnglish = CharacterUtils.IsEnglish(c);
                            boolean isNumber = CharacterUtils.IsNumber(c);

                            if (!isChinese && !isEnglish && !isNumber) {
                                mNickName.requestFocus();
                                T.showShort(AppContext.getInstance(), "昵称只能为中英文字母和数字", 2);
                                return;
                            }
                        }

                        // The callback is optional; without one, the dialog still closes on a
                        // valid name.
                        if (mCallBack != null) {
                            mCallBack.onCallBack(nickName);
                        }
                        KeyBoardUtils.closeKeybord(mNickName, getContext());

                        dismiss();
                    } else {
                        T.showShort(AppContext.getInstance(), "昵称小于2个字", 2);
                    }
                } else {
                    mErrorTip.setVisibility(View.VISIBLE);
                }
            }
        });

        // 错误提示
        mErrorTip = (TextView) findViewById(R.id.error_tip);
        mDelete = (ImageView) findViewById(R.id.delete);
        icon_name = (ImageView) findViewById(R.id.icon_name);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which sees length 0 and hides this
                // delete icon again.
                mNickName.setText("");
            }
        });

        // 昵称输入框
        mNickName = (EditText) findViewById(R.id.nick_name);
        // Focus and keyboard are requested as soon as the field is found, so the user can type
        // right away.
        mNickName.requestFocus();
        KeyBoardUtils.openKeybord(mNickName, getContext());
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty field shows the clear icon and hides any error tip left by an
                // earlier empty confirm. An empty field hides the clear icon but leaves the tip as
                // it is. The confirm text color depends only on night mode, so both branches set
                // the same value.
                int characterCount = charSequence.length();
                if (characterCount > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                    mErrorTip.setVisibility(View.INVISIBLE);
                    if (isNight){
                        mOk.setTextColor(0xff898989);
                    }else {
                        mOk.setTextColor(0xffffffff);
                    }
                } else {
                    mDelete.setVisibility(View.GONE);
                    if (isNight){
                        mOk.setTextColor(0xff898989);
                    }else {
                        mOk.setTextColor(0xffffffff);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Registers the receiver of a validated nickname, replacing any earlier callback.
     */
    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

}
