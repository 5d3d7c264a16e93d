/*
 * Shows a full-width share sheet that displays itself during construction and reports the share
 * target the user picked through a CallBack, as one of the CMD_SHARE_TO_* codes. initView inflates
 * the layout and wires a tap on the blank area to dismiss. It routes the four share items and
 * cancel to this class's onClick, which maps view ids to codes. updateDayAndNight runs after
 * initView because it recolors the views initView looked up.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface CallBack {
        void onCallBack(int shareType);
    }

    /**
     * Distinct codes passed to CallBack.onCallBack, one for each share item: the sina, wechat,
     * friend and qq views, in that order.
     */
    public static final int CMD_SHARE_TO_SINA = 0x1001;
    public static final int CMD_SHARE_TO_WECHAT = 0x1002;
    public static final int CMD_SHARE_TO_FRIENDS = 0x1003;
    public static final int CMD_SHARE_TO_QQ = 0x1004;
    /**
     * Read once at construction from the "isNight" preference, with a default of false.
     */
    private boolean isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

    private LinearLayout share_layout;

    private TextView share_tv;
    private TextView friend_tv;
    private TextView wechat_tv;
    private TextView sina_tv;
    private TextView qq_tv;

    private View share_line;

    private ImageView img_icon_1;
    private ImageView img_icon_2;
    private ImageView img_icon_3;
    private ImageView img_icon_4;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyleBottom2);
        initView();
        updateDayAndNight();
    }

    /**
     * Night mode swaps the text colors, the separator and the four icons for night variants; day
     * mode keeps the layout's own look.
     */
    private void updateDayAndNight() {
        if (isNight) {
            share_layout.setBackgroundResource(R.color.white_night);
            share_tv.setTextColor(0xff898989);
            friend_tv.setTextColor(0xff898989);
            wechat_tv.setTextColor(0xff898989);
            sina_tv.setTextColor(0xff898989);
            qq_tv.setTextColor(0xff898989);
            share_line.setBackgroundResource(R.color.separator_line_color_night);
            img_icon_1.setImageResource(R.drawable.icon_share_night_pyq);
            img_icon_2.setImageResource(R.drawable.icon_share_night_wechat);
            img_icon_3.setImageResource(R.drawable.icon_share_night_weibo);
            img_icon_4.setImageResource(R.drawable.icon_share_night_qq);
        }
    }

    private void initView() {
        setContentView(R.layout.share_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        img_icon_1 = (ImageView) findViewById(R.id.img_icon_1);
        img_icon_2 = (ImageView) findViewById(R.id.img_icon_2);
        img_icon_3 = (ImageView) findViewById(R.id.img_icon_3);
        img_icon_4 = (ImageView) findViewById(R.id.img_icon_4);

        show();
        // Tapping the blank area outside the sheet closes it without any callback.
        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.sina).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.friend).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        share_tv = (TextView) findViewById(R.id.share_tv);
        friend_tv = (TextView) findViewById(R.id.friend_tv);
        wechat_tv = (TextView) findViewById(R.id.wechat_tv);
        sina_tv = (TextView) findViewById(R.id.sina_tv);
        qq_tv = (TextView) findViewById(R.id.qq_tv);
        share_line = findViewById(R.id.share_line);
    }

    private CallBack mCallBack;

    @Override
    public void onClick(View view) {
        // Each share item first reports its code and then dismisses; cancel only dismisses. A
        // share tap expects a callback to have been set through setOnCallBack beforehand.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sina:
                mCallBack.onCallBack(CMD_SHARE_TO_SINA);
                dismiss();
                break;
            case R.id.wechat:
                mCallBack.onCallBack(CMD_SHARE_TO_WECHAT);
                dismiss();
                break;
            case R.id.friend:
                mCallBack.onCallBack(CMD_SHARE_TO_FRIENDS);
                dismiss();
                break;
            case R.id.qq:
                mCallBack.onCallBack(CMD_SHARE_TO_QQ);
                dismiss();
                break;
        }
    }

    /**
     * Sets the receiver of the chosen share code.
     */
    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

}
