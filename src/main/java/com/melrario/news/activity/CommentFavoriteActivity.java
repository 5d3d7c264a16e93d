/*
 * Shows the user's comments in two swipeable tabs, comments the user wrote and comments replying
 * to the user, each a CommentFavoriteFragment loading a web URL. onCreate builds the title bar and
 * the pager, then applies day or night colours. The URLs carry the user id, app version name and
 * stored token, switch to HTTPS prefixes when a stored preference asks, and gain a night flag in
 * night mode. Without a logged-in user only a retry toast is shown and no tabs are built.
 */
package com.melrario.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.CommentFavoriteFragmentPagerAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.fragment.CommentFavoriteFragment;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.HackyViewPager;
import com.melrario.news.widget.slidingtabs.SlidingTabLayout;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class CommentFavoriteActivity extends BaseNewsActivity {

    private static final String TAG = CommentFavoriteActivity.class.getSimpleName();
    private List<PagerItem> mTabs = new ArrayList<PagerItem>();
    private HackyViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private View title_bar_divider;
    private View main_mask_view;
    private boolean isNight;
    private TextView title;
    private View voice_mask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_voice_favorite);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        UIHelper.initWindowByDrawble(this);
        // Any exception from building the views is printed and swallowed, and updateDayAndNight
        // still runs afterwards.
        try {
            initView();
            title_bar_divider = findViewById(R.id.title_bar_divider);
            main_mask_view = findViewById(R.id.main_mask_view);
            voice_mask = findViewById(R.id.voice_mask);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateDayAndNight();
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        if (isNight) {
            title_bar_divider.setBackgroundResource(R.color.line_color_night);
            main_mask_view.setVisibility(View.GONE);
            // The pager and tabs stay null when initViewPager returned early for lack of a user,
            // hence this guard.
            if (mTabLayout != null && mViewPager != null) {
                mTabLayout.setBackgroundResource(R.color.white_night);
                mViewPager.setBackgroundResource(R.color.coclor_f8f8f8_night);
            }
            title.setTextColor(0xff7e7e7e);
            voice_mask.setBackgroundResource(R.color.mask_view_coclor_night);
        } else {
            title.setTextColor(0xffffffff);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(R.id.favorite_layout).setVisibility(View.GONE);
        findViewById(R.id.share).setVisibility(View.GONE);
        // title is found here, and updateDayAndNight later colours it.
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("我的评论");
    }

    private void initViewPager() {
        // A null user, a null id or an empty id all count as not logged in.
        User user = Config.getInstance().getUser(this);
        if (user == null || user.getUserId() == null || TextUtils.isEmpty(user.getUserId())) {
            T.showShort(this, getResources().getString(R.string.retry_tip),
                    2);
            return;
        }
        String appversion = AppUtils.getVersionName(AppContext.getInstance());
        String pptoken = (String) SPUtils.get(AppContext.getInstance(), "user_token", "");
        String userId = user.getUserId();
        // With user 42, version name v and token t, both URLs end in
        // "userid=42&appversion=v&pptoken=t"; only the prefix differs between the two tabs.
        String commentUrl = Constant.MY_COMMENT_URL_PREFIX + "userid=" + userId + "&appversion=" + appversion + "&pptoken=" + pptoken;
        String reply_comment_url = Constant.REPLY_MY_COMMENT_URL_PREFIX + "userid=" + userId + "&appversion=" + appversion + "&pptoken=" + pptoken;
        // A true "my_comment_https" preference rebuilds both URLs with the HTTPS prefixes and the
        // same query.
        boolean isHttps = (boolean) SPUtils.get(this, "my_comment_https", false);
        if (isHttps) {
            commentUrl = Constant.MY_COMMENT_URL_PREFIX_HTTPS + "userid=" + userId + "&appversion=" + appversion + "&pptoken=" + pptoken;
            reply_comment_url = Constant.REPLY_MY_COMMENT_URL_PREFIX_HTTPS + "userid=" + userId + "&appversion=" + appversion + "&pptoken=" + pptoken;
        }
        // The night flag is appended after the prefix choice, so it applies to either scheme.
        if (isNight) {
            commentUrl = commentUrl + "&isNight=1";
            reply_comment_url = reply_comment_url + "&isNight=1";
        }
        // Both tabs share the same red indicator and a divider colour of 0; tab order follows the
        // order of these adds.
        mTabs.add(new PagerItem(commentUrl, "我评论的", Color.rgb(215, 32, 7),
                0));
        mTabs.add(new PagerItem(reply_comment_url, "评论我的", Color.rgb(215, 32, 7),
                0));
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new CommentFavoriteFragmentPagerAdapter(getSupportFragmentManager(),
                mTabs));
        mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title,
                R.color.voice_favorite_tab_indicator);
        mTabLayout.setViewPager(mViewPager);
        // Colours are looked up per tab position in mTabs, so each PagerItem decides its own
        // indicator and divider.
        mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            public int getIndicatorColor(int position) {

                return mTabs.get(position).getIndicatorColor();
            }

            public int getDividerColor(int position) {

                return mTabs.get(position).getDividerColor();
            }
        });

    }

    @Override
    protected void initView() {
        initTitleBar();
        initViewPager();
    }

    /**
     * Holds one tab's data: the URL its fragment loads, its title and its tab colours.
     */
    public static class PagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;
        private String mCommentUrl;

        public static final int MY_PULISH_VOICE_TYPE = 1;
        public static final int MY_COLLECTED_VOICE_TYPE = 0x02;

        PagerItem(String commentUrl, CharSequence title, int indicatorColor, int dividerColor) {
            mCommentUrl = commentUrl;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        /**
         * A new fragment is built from the stored URL on each call.
         */
        public Fragment createFragment() {
            return CommentFavoriteFragment.newInstance(mCommentUrl);
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public int getIndicatorColor() {
            return mIndicatorColor;
        }

        public int getDividerColor() {
            return mDividerColor;
        }
    }

}
