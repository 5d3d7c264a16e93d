/*
 * Counts down a verification-code resend button. Each tick makes the TextView unclickable and
 * shows the remaining seconds, with the first two characters in red. On finish the view shows the
 * send prompt and becomes clickable again. Day or night backgrounds follow a preference that is
 * read once, at construction.
 */
package com.melrario.news.widget.verification;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private boolean isNight;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // Read only here, so a theme change made during the countdown does not alter the
        // backgrounds.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
       long s =  millisUntilFinished / 1000;
        String s_str = s+"";
        // Values under 10 get a leading zero so the first two characters are digits, e.g. 4999 ms
        // left truncates to 4 and shows "04", which the red span over 0..2 then covers.
        if (s<=9){
            s_str="0"+s;
        }


        mTextView.setText(s_str + "S后可发");
        if (isNight == true){
            mTextView.setBackgroundResource(R.drawable.btn_resend_gray_m);
        }else{
            mTextView.setBackgroundResource(R.drawable.btn_resend_gray);
        }






        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);

    }

    @Override
    public void onFinish() {
        mTextView.setText("发送验证码");
        mTextView.setClickable(true);
        if (isNight == true){
            mTextView. setBackgroundResource(R.drawable.btn_resend_red_m);
        }else{
            mTextView.setBackgroundResource(R.drawable.btn_resend_red);
        }


    }
}
