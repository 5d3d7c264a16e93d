/*
 * Shows the about screen. It binds the layout's views, fills in the title bar and version label,
 * wires two buttons that open GuideActivity, and applies night-mode colors and images. onCreate
 * reads the night flag once, binds most views, and then calls initView before updateDayAndNight.
 * That order matters because the night branch sets backgrounds on welcom and bt_Guide, and only
 * initView assigns them. The guide button closes this screen with finish(), while the welcome
 * button opens the guide through IntentSelector and keeps this screen open.
 */
package com.melrario.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

/**
 * 关于界面
 */

public class AboutActivity extends BaseNewsActivity implements View.OnClickListener {

    public static String TAG = "AboutActivity";

    /**
     * bt_Guide and bt_goto_guide are both looked up from R.id.bt_goto_guide, so they refer to the
     * same button; welcom is bound only in initView.
     */
    private Button welcom, bt_Guide, bt_goto_guide;//返回欢迎界面,点击查看引导页
    private View main_mask_view;

    private LinearLayout about_layout_linear;
    private LinearLayout activity_about_layout;

    private TextView tx_1;
    private TextView tx_2;
    private TextView tx_3;
    private TextView tx_4;
    private ImageView ic_quotation01;
    private ImageView ic_quotation02;
    private ImageView iv_pic01;
    private ImageView iv_pic02;
    private ImageView iv_pic03;
    private TextView function;
    private TextView Copyright_tv;
    private ImageView about_logo;

    /**
     * Read once in onCreate; this screen does not re-read the preference afterwards.
     */
    private boolean isNight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        //透明状态栏
        UIHelper.initWindowByDrawble(this);

        // The stored value defaults to false, so day mode applies when no preference was saved.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

        main_mask_view = findViewById(R.id.main_mask_view);
        about_layout_linear = (LinearLayout) findViewById(R.id.about_layout_linear);
        activity_about_layout = (LinearLayout) findViewById(R.id.activity_about_layout);
        tx_1 = (TextView) findViewById(R.id.tx_1);
        tx_2 = (TextView) findViewById(R.id.tx_2);
        tx_3 = (TextView) findViewById(R.id.tx_3);
        tx_4 = (TextView) findViewById(R.id.tx_4);
        ic_quotation01 = (ImageView) findViewById(R.id.ic_quotation01);
        ic_quotation02 = (ImageView) findViewById(R.id.ic_quotation02);
        iv_pic01 = (ImageView) findViewById(R.id.iv_pic01);
        iv_pic02 = (ImageView) findViewById(R.id.iv_pic02);
        iv_pic03 = (ImageView) findViewById(R.id.iv_pic03);
        function = (TextView) findViewById(R.id.function);
        Copyright_tv = (TextView) findViewById(R.id.Copyright_tv);
        bt_goto_guide = (Button) findViewById(R.id.bt_goto_guide);
        about_logo = (ImageView) findViewById(R.id.about_logo);

        initView();

        updateDayAndNight();

    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();

        // Night mode swaps backgrounds, text colors and icons for their night resources; day mode
        // only resets the mask and leaves everything else as the layout defines it.
        if (isNight) {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
            about_layout_linear.setBackgroundResource(R.color.coclor_f8f8f8_night);
            activity_about_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);

            tx_1.setTextColor(0xff898989);
            tx_2.setTextColor(0xff898989);
            tx_3.setTextColor(0xff898989);
            tx_4.setTextColor(0xff898989);
            function.setTextColor(0xff898989);

            ic_quotation01.setImageResource(R.drawable.icon_quotation01_night);
            ic_quotation02.setImageResource(R.drawable.icon_quotation02_night);
            iv_pic01.setImageResource(R.drawable.icon_function01_night);
            iv_pic02.setImageResource(R.drawable.icon_function02_night);
            iv_pic03.setImageResource(R.drawable.icon_function03_night);

            Copyright_tv.setTextColor(0xff5c5c5c);
            bt_goto_guide.setTextColor(0xff898989);
            about_logo.setImageResource(R.drawable.icon_about_app_night);
            welcom.setBackgroundResource(R.drawable.bg_about_button_night);
            bt_Guide.setBackgroundResource(R.drawable.bg_about_button_night);

        } else {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        bt_Guide = (Button) findViewById(R.id.bt_goto_guide);
        bt_Guide.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.version);
        // Prefixes the version name, so a version name of 1.2 is shown as V1.2.
        String verName = "V" + AppUtils.getVersionName(this);
        version.setText(verName);

        welcom = (Button) findViewById(R.id.welcom);
        welcom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arguments 0 and 2 are passed to IntentSelector unchanged, and no bundle is
                // sent.
                IntentSelector.openActivity(AboutActivity.this, GuideActivity.class, null, 0, 2);
            }
        });
    }

    /**
     * 标题栏的参数初始化
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // If any of these ids is missing from the layout, findViewById returns null. The resulting
        // exception is printed, and the rest of the title setup is skipped.
        try {
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText("关于我们");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_goto_guide:
                // Opens the guide and closes this screen, so Back from the guide does not return
                // here.
                startActivity(new Intent(AboutActivity.this, GuideActivity.class));
                finish();
                break;

            default:
                break;
        }
    }
}
