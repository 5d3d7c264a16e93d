/*
 * Shows a bottom reply box that displays itself during construction, pre-filled with an optional
 * default text. It reports through a CallBack: onCallBack gets the trimmed text on confirm, and
 * onDismiss gets the raw text when the dialog closes any other way. The shared mIsOkClicked flag
 * tells the dismiss listener which case applies. A global layout listener closes the dialog once
 * the keyboard appears to have closed. A text watcher compares the length with mCharacterLimit and
 * turns the header tips red with the overflow count; -1 disables the limit.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

public class VoiceReplyDialog extends Dialog {

    public static final int CMD_UPLOAD_IMAGE_FROM_GALLERY = 0x1001;
    public static final int CMD_UPLOAD_IMAGE_FROM_CAMERA = 0x1002;
    public interface CallBack {
        void onCallBack(String reply);
        void onDismiss(String reply);
    }


    private EditText mReply;
    private TextView mTip1;
    private TextView mTip2;
    private ColorStateList mTextColor;
    /**
     * -1 means no limit; any other value is the largest number of characters the confirm button
     * accepts.
     */
    private int mCharacterLimit = -1;
    /**
     * Set once the layout shows a large height difference, so the dialog only closes on a keyboard
     * hide after the keyboard has been seen open.
     */
    private boolean mKeyboardShow = false;
    /**
     * Set by confirm so that the dismiss listener skips onDismiss for a confirmed reply.
     */
    private boolean mIsOkClicked  = false;
    private boolean isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
    private String mDefaultReply;
    public VoiceReplyDialog(Context context, String defaultReply, int characterLimit) {
        super(context, R.style.DialogStyleBottom);
        mCharacterLimit = characterLimit;
        mDefaultReply = defaultReply;
        initView();
    }

    private void initView() {
        setContentView(R.layout.voice_reply_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View rootView = findViewById(R.id.rootView);


        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                // The window root view's height minus this dialog's root layout height, in pixels,
                // is taken as space used by the soft keyboard. Above 150, the keyboard counts as
                // open; once it has been open, a drop to 150 or less dismisses the dialog. For
                // example, 1920 minus 900 gives 1020, which marks the keyboard as shown.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if(heightDiff > 150){
                    mKeyboardShow = true;
                }else if(mKeyboardShow){
                    dismiss();
                }
            }

        });
        LinearLayout dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        // Runs on every dismissal, including those from cancel, the blank area and the keyboard
        // closing. It reports the untrimmed text unless the dismissal followed a confirmed reply.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String reply = mReply.getText().toString();

                if(mCallBack != null && !mIsOkClicked){
                    mCallBack.onDismiss(reply);
                }
            }
        });
        // Shown during construction, so callers only need to create the dialog.
        show();

        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(mReply, getContext());

                dismiss();
            }
        });
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(mReply, getContext());
                mIsOkClicked = false;
                dismiss();
            }
        });
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reply = mReply.getText().toString().trim();
                // The trimmed text must be non-empty and, when a limit is set, no longer than the
                // limit. An over-limit reply just returns, leaving the watcher's red tip as the
                // only feedback. A valid reply expects a callback set through setOnCallBack.
                if (reply != null && !TextUtils.isEmpty(reply)) {
                    if(-1 != mCharacterLimit && reply.length() > mCharacterLimit){
                        return;
                    }

                    // Set before dismiss so the dismiss listener skips onDismiss.
                    mIsOkClicked = true;
                    mCallBack.onCallBack(reply);
                    KeyBoardUtils.closeKeybord(mReply, getContext());

                    dismiss();
                } else {
                    T.showShort(getContext(), "回复内容不能为空", 2);
                }
            }
        });

        mReply = (EditText) findViewById(R.id.reply_box);
        // The default text is set before the watcher is attached, so no watcher callback runs here
        // while mTip1 and mTip2 are still unassigned.
        if (mDefaultReply != null && !TextUtils.isEmpty(mDefaultReply))
            mReply.setText(mDefaultReply);
        mReply.requestFocus();
        KeyBoardUtils.openKeybord(mReply,getContext());
        mReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int characterCount = charSequence.length();
                // Over the limit, the header shows the limit and mTip2 shows the remaining count,
                // which is negative: with a limit of 140 and 145 characters it reads -5. Back
                // within the limit, the header returns to the day color saved in mTextColor, or to
                // the night gray.
                if (-1 != mCharacterLimit && characterCount > mCharacterLimit) {
                    mTip1.setText("评论最多支持" + mCharacterLimit + "字噢~");
                    mTip1.setTextColor(Color.rgb(255,0,0));
                    mTip2.setTextColor(Color.rgb(255,0,0));
                    mTip2.setVisibility(View.VISIBLE);
                    mTip2.setText("" + (mCharacterLimit - characterCount));
                } else {
                    mTip1.setText("评论");
                    mTip1.setTextColor(isNight ? ColorStateList.valueOf(0xff898989) : mTextColor);
                    mTip2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 提示
        mTip1 = (TextView) findViewById(R.id.tip1);
        // Saves the layout's original tip color so the watcher can restore it after a red
        // over-limit state.
        mTextColor = mTip1.getTextColors();
        mTip2 = (TextView) findViewById(R.id.tip2);
        mTip2.setVisibility(View.GONE);

        if (isNight){
            dialog_layout.setBackgroundResource(R.color.fill_in_block_color_night2);
            mTip1.setTextColor(0xff898989);
            cancel.setTextColor(0xff7e7e7e);
            ok.setTextColor(0xff7e7e7e);
            mReply.setTextColor(0xff898989);
            mReply.setHintTextColor(0xff5c5c5c);
            mReply.setBackgroundResource(R.color.white_night2);
        }
    }

    private CallBack mCallBack;

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

}
