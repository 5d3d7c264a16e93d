/*
 * Shows the news detail page for a subscribed column, adding night and day colours to the base
 * column page. onCreate inflates the layout and reads the night flag from shared preferences. It
 * then finds the frame, mask and two divider views before running initView, initData and
 * updateDayAndNight, because the theming step sets those views' backgrounds.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

/**
 * 订阅栏目的新闻详情页面
 * */
public class ColumnNewsDetailActivity extends BaseColumnNewsActivity {

    private static final String TAG = "ColumnNewsDetailActivity"; // log tag

    /**
     * Read once in onCreate, so a theme change takes effect only when the screen is created again.
     */
    private boolean isNight;
    
    private FrameLayout column_detail_layout;
    private View column_news_mask;
    private View column_detail_subscribe_top;
    private View column_detail_subscribe_bottom;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_news_details);
        
        isNight = ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)).booleanValue();
        column_detail_layout = (FrameLayout) findViewById(R.id.column_detail_layout);
        column_news_mask = findViewById(R.id.column_news_mask);
        column_detail_subscribe_top = findViewById(R.id.column_detail_subscribe_top);
        column_detail_subscribe_bottom = findViewById(R.id.column_detail_subscribe_bottom);
        
        initView();
        initData();
        updateDayAndNight();
    }
    
    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        
        // Only night mode colours the mask; day mode leaves the mask's background as it is and
        // resets the frame and both divider lines.
        if (isNight) {
            column_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            column_news_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            column_detail_subscribe_top.setBackgroundResource(R.color.coclor_6);
            column_detail_subscribe_bottom.setBackgroundResource(R.color.coclor_6);
        } else {
            column_detail_layout.setBackgroundResource(R.color.coclor_f8f8f8);
            column_detail_subscribe_top.setBackgroundResource(R.color.subscribe_top_line_color);
            column_detail_subscribe_bottom.setBackgroundResource(R.color.subscribe_top_line_color);
        }
    }
    
}
