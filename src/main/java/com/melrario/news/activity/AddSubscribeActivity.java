/*
 * An activity that shows two subscription lists, recommended and the user's own, as swipeable
 * pages under a tab strip with a custom tab view. onCreate reads the stored night flag first, then
 * builds the title bar and pager, then applies day or night colours and window brightness. The tab
 * provider records each tab view it builds in mTabs by position, and the page-change listener
 * later reads those views back to restyle the titles. PagerItem is a small holder that maps a type
 * constant to a fragment, a title and two colours.
 */
package com.melrario.news.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.SubscribeFragmentPagerAdapter;
import com.melrario.news.fragment.MySubscribeFragment;
import com.melrario.news.fragment.RecommendSubscribeFragment;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

import java.util.HashMap;

public class AddSubscribeActivity extends BaseCtrlActivity {
    private static final String TAG = "AddSubscribeActivity";
    /**
     * Last page index reported by onPageSelected; starts at the first page.
     */
    private int nowSelectPosition = 0;
    /**
     * Read once in onCreate; every later day/night branch depends on it.
     */
    public boolean isNight;
    private SmartTabLayout mTabLayout;
    private ViewPager mViewPager;
    private final String[] mTitles = {
            "  推荐订阅", "  我的订阅",
    };
    /**
     * Tab views keyed by pager position, filled by mProvider as SmartTabLayout builds each tab.
     */
    private HashMap<Integer, View> mTabs = new HashMap<>();

    SubscribeFragmentPagerAdapter mAdapter;

    private View mDefaultBackground;
    private View mDefaultBackgroundError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscribe);
        // Must be read before initView, since initTitleBar already branches on the night flag.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        UIHelper.initWindowByDrawble(this);
        try {
            initView();
            // Runs after initView because it touches mTabLayout and mViewPager, which are only
            // assigned inside initViewPager; any exception from either step is printed and the
            // activity stays open.
            updateDayAndNight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches brightness and the tab strip and pager backgrounds together: type 1 dims the window
     * at night, type 0 restores it by day.
     */
    public void updateDayAndNight() {
        if (isNight) {
            setAppScreenBrightness(1);
            mTabLayout.setBackgroundResource(R.color.white_night);
            mViewPager.setBackgroundResource(R.color.coclor_f8f8f8_night);
        } else {
            setAppScreenBrightness(0);
            mTabLayout.setBackgroundResource(R.color.white);
            mViewPager.setBackgroundResource(R.color.coclor_f8f8f8);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        View back = findViewById(R.id.back);

        if (isNight) {
            ImageView backImg = (ImageView) findViewById(R.id.title_back_img);
            backImg.setImageResource(R.drawable.icon_back_night_normal);
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        if (isNight) {
            // The title bar lookup is null-checked, unlike the back and ok views.
            if (title_bar != null) {
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg_night);
            }
        } else {
            if (title_bar != null) {
                title_bar.setBackgroundResource(R.drawable.main_news_header_bg);
            }
        }
        View okImg = findViewById(R.id.ok_img);
        okImg.setVisibility(View.GONE);
        TextView mTitle = (TextView) findViewById(R.id.title);
        if (isNight) {
            // Night mode uses a fixed ARGB int for the title colour instead of a colour resource.
            mTitle.setTextColor(-8487298);
        }
        mTitle.setText("添加订阅");
    }

    /**
     * Builds one page per entry in mTitles, so index 0 maps to the recommend fragment and index 1
     * to the user's subscriptions; any further index gets no class and is skipped.
     */
    private void initViewPager() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (int i = 0; i < mTitles.length; i++) {
            Class<? extends Fragment> clazz = null;
            switch (i) {
                case 0:
                    clazz = RecommendSubscribeFragment.class;
                    break;
                case 1:
                    clazz = MySubscribeFragment.class;
                    break;
                default:
                    break;
            }
            if (clazz != null) pages.add(FragmentPagerItem.of(mTitles[i], clazz));
        }
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        mTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The provider is set before setViewPager because the tab views are created when the pager
        // is attached.
        mTabLayout.setCustomTabView(mProvider);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both the chosen tab and every other tab get the same sub_text_size; the loop
                // walks indices 0 to mTabs.size()-1, so it expects mTabs keys to be consecutive
                // from zero.
                nowSelectPosition = position;
                ((TextView) (mTabs.get(position)).findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.sub_text_size));
                for (int i = 0; i < mTabs.size(); i++) {
                    if (position != i) {
                        ((TextView) (mTabs.get(i)).findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.sub_text_size));
                    }
                }
                // Tells the pager adapter its data changed after each page selection.
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inflates the tab layout once per position; positions 0 and 1 get a left icon and the
     * matching mTitles entry, and any other position keeps the layout's default text.
     */
    SmartTabLayout.TabProvider mProvider = new SmartTabLayout.TabProvider() {

        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            View tab = LayoutInflater.from(AddSubscribeActivity.this).inflate(
                    R.layout.subscribe_tab_item, null);
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView title = (TextView) tab.findViewById(R.id.title);
            if (position == 0) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.recommend_subscribe);
                // setCompoundDrawables draws nothing useful unless the drawable has bounds, so
                // they are set to its minimum size.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                title.setCompoundDrawables(drawableLeft, null, null, null);
                title.setText(mTitles[0]);
            } else if (1 == position) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.my_subscribe);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                title.setCompoundDrawables(drawableLeft, null, null, null);
                title.setText(mTitles[1]);
            }
            // Stored so onPageSelected can find this tab's title view later.
            mTabs.put(position, tab);
            return tab;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, not just on first creation, through the inherited
        // initData.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置屏幕亮度
     *
     * @param type 0 正常亮度 1 暗淡
     */
    public void setAppScreenBrightness(int type) {
        // Type 0 sets the window override to -1, which hands brightness back to the system
        // setting.
        if (type == 0) {
            int ScreenBrightness = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = -1f;
            getWindow().setAttributes(lp);
            L.i("ScreenBrightness", ScreenBrightness + "-" + "白天亮度");
        } else {
            int ScreenBrightness = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // When no brightness value is stored (the default 0), night mode leaves the window
            // brightness unchanged.
            if (ScreenBrightness != 0) {
                boolean isAutoLight = AppBrightnessUtils.isAutoBrightness(this);
                if (isAutoLight) {
                    // With automatic brightness on, a fixed low level of 15 out of 255, about
                    // 0.059, is used.
                    float screenBrightness = 15f / 255f;
                    lp.screenBrightness = screenBrightness;
                } else {
                    // Integer division: a stored 150 becomes 50, giving 50/255 ≈ 0.196; a stored
                    // 100 becomes 33, not 33.3.
                    ScreenBrightness = ScreenBrightness / 3;
                    lp.screenBrightness = (float) ScreenBrightness / 255.0f;
                }
                getWindow().setAttributes(lp);
                L.i("ScreenBrightness", ScreenBrightness + "-" + "夜间亮度");
            }
        }
    }

    /**
     * Type constants 1 and 2 choose the fragment; mType starts at -1 but the constructor always
     * overwrites it.
     */
    public static class PagerItem {
        public static final int RECOMMEND_SUBSCRIBE = 1;
        public static final int MY_SUBSCRIBE = 2;
        private int mType = -1;
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;

        PagerItem(int type, CharSequence title, int indicatorColor, int dividerColor) {
            mType = type;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }


        /**
         * Creates a new fragment on each call; any type other than the two constants returns null.
         */
        public Fragment createFragment() {
            Fragment fragment = null;
            switch (mType) {
                case RECOMMEND_SUBSCRIBE:
                    fragment = RecommendSubscribeFragment.newInstance();
                    break;
                case MY_SUBSCRIBE:
                    fragment = MySubscribeFragment.newInstance();
                    break;
                default:
                    break;
            }

            return fragment;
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
