/*
 * Shows the frequently asked questions page in a WebView under a title bar. onCreate reads the
 * night-mode flag before initView, because initView picks the day or night page address from it
 * and loads that page at once. updateDayAndNight then styles the mask view that initView looked
 * up.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

/**
 * 常见问题页面
 */

public class UserQuestionActivity extends BaseNewsActivity implements View.OnClickListener {
    private WebView userback_web;
    public static String TAG = "UserQuestionActivity";
    private boolean isNight;
    private View main_mask_view;
    private String QuestionUrl = "https://news.example/faq/";
    /**
     * The same address with an added isNight query parameter. initView loads one of the two, based
     * on isNight.
     */
    private String QuestionUrl_night = "https://news.example/faq/?isNight=1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        //控制状态栏及底部虚拟按键
        UIHelper.initWindowByDrawble(this);
        isNight = (boolean)SPUtils.get(AppContext.getInstance(),"isNight",false);
        initView();
        updateDayAndNight();

    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        if (isNight){
            main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
            // In night mode the mask gets its background but is then hidden, so it is visible only
            // in day mode.
            main_mask_view.setVisibility(View.GONE);
        }else {
            main_mask_view.setBackgroundResource(R.drawable.bg_mask);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        main_mask_view = findViewById(R.id.main_mask_view);
        userback_web = (WebView) findViewById(R.id.userback_web);
        // JavaScript and zoom support are turned on before loading, so they apply to the first
        // page.
        userback_web.getSettings().setJavaScriptEnabled(true);
        userback_web.getSettings().setSupportZoom(true);
        if (isNight){
            userback_web.loadUrl(QuestionUrl_night);
        }else {
            userback_web.loadUrl(QuestionUrl);
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Only the view lookups are guarded. An exception thrown by super.initTitleBar is not
        // caught here.
        try {
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);

            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("常见问题");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {

    }

}
