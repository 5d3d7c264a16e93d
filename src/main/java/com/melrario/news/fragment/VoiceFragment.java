/*
 * Hosts three voice-list tabs in a HackyViewPager driven by a SlidingTabLayout. Each tab is a
 * PagerItem whose type key becomes a VoiceTabFragment through VoiceFragmentPagerAdapter. Selecting
 * a page tells the hosting NewsActivity to show its area switch only for the second tab. The
 * search box opens VoiceSearchActivity from the activity's parent. On detach, the support
 * library's child fragment manager field is cleared by reflection.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.NewsActivity;
import com.melrario.news.activity.VoiceSearchActivity;
import com.melrario.news.adapter.VoiceFragmentPagerAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.widget.HackyViewPager;
import com.melrario.news.widget.slidingtabs.SlidingTabLayout;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VoiceFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "VoiceFragment";

    private HackyViewPager mViewPager;
    private View mRootView;
    private ImageView mSearchBtn;
    private EditText mSearchEdit;
    private PullToRefreshListView mDailyLv;
    private SlidingTabLayout mTabLayout;
    private VoiceFragmentPagerAdapter mAdapter;

    private String mAreaCode = null;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    private String mCurrentOperator = "none";

    /**
     * Kept in a field, so the tab list outlives the view. initViewPager fills it only while it is
     * empty.
     */
    private List<PagerItem> mTabs = new ArrayList<PagerItem>();
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        mRootView = inflater.inflate(R.layout.fragment_voice, container, false);
        initView(mRootView);
        return mRootView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViewPager(View view) {
        // Adding only when empty keeps a recreated view from doubling the tabs. The first tab key
        // is listbytj, the second listbyarea and the third listbyall, matching the indexes used in
        // updateTabs.
        if (mTabs == null || mTabs.isEmpty()) {
            mTabs.add(new PagerItem("listbytj", "每日精华", Color.rgb(215, 32, 7), 0));
            mTabs.add(new PagerItem("listbyarea", "本地呼声", Color.rgb(215, 32, 7), 0));
            mTabs.add(new PagerItem("listbyall", "所有呼声", Color.rgb(215, 32, 7), 0));
        }
        mViewPager = (HackyViewPager)view.findViewById(R.id.viewpager);
        mViewPager.setScroll(false);
        // 设置缓存的页面数量
        mViewPager.setOffscreenPageLimit(1);
        // 设置适配器
        mAdapter = new VoiceFragmentPagerAdapter(getChildFragmentManager(), mTabs);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);

        mTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
        mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title, R.color.tab_indicator);
        mTabLayout.setViewPager(mViewPager);

        // Colors come from the PagerItem at the same index. All three use the same red indicator
        // and a divider color of 0.
        mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return mTabs.get(position).getIndicatorColor();
            }

            @Override
            public int getDividerColor(int position) {
                return mTabs.get(position).getDividerColor();
            }

        });
        // The page listener is registered on the tab layout, and onPageSelected then drives
        // updateTabs.
        mTabLayout.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    private void initSearch(View view) {
        view.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The analytics event is logged whenever the activity exists, even if there is no
                // parent activity to open the search screen from.
                Activity newsActivity = getActivity();
                if (newsActivity != null) {
                    MobclickAgent.onEvent(newsActivity, "voice_search");
                    Activity parent = newsActivity.getParent();
                    if (parent != null) {
                        IntentSelector.openActivity(parent, VoiceSearchActivity.class, null, 0, 2);
                    }

                }
            }
        });
    }

    private void initView(View view) {
        initSearch(view);
        initViewPager(view);
    }

    /**
     * Unselected underlines are 1 pixel high and selected ones are 2 dp converted to pixels. The
     * view's layout params must be LinearLayout.LayoutParams or the cast throws.
     */
    private void updateUnderlineHeight(View underline, boolean selected) {
        int height = 1;
        if (selected) {
            height = DensityUtils.dp2px(AppContext.getInstance(), 2);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)underline.getLayoutParams();
        lp.height = height;
        underline.setLayoutParams(lp);
    }

    /**
     * Needs a NewsActivity host. Only index 1, the area tab, shows the area switch, and other
     * indexes leave it unchanged.
     */
    private void updateTabs(int activeTabIndex) {
        switch (activeTabIndex) {
            case 0:
                ((NewsActivity)getActivity()).showOrHideVoiceAreaSwitch(false);
                break;
            case 1:
                ((NewsActivity)getActivity()).showOrHideVoiceAreaSwitch(true);
                break;
            case 2:
                ((NewsActivity)getActivity()).showOrHideVoiceAreaSwitch(false);
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");

    }

    @Override
    public void onStart() {
        super.onStart();
        L.i(TAG, "onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
        // Detaches the root view from its container when the view is torn down.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Maps the three tab view ids to pages 0, 1 and 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                mViewPager.setCurrentItem(2);
                break;
            default:
        }
    }

    /**
     * Describes one tab. The type string is the key handed to VoiceTabFragment.newInstance, and
     * the colors feed the tab colorizer.
     */
    public static class PagerItem {
        private String mType;
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;

        PagerItem(String type, CharSequence title, int indicatorColor, int dividerColor) {
            mType = type;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        public Fragment createFragment() {
            return VoiceTabFragment.newInstance(mType);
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
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // clear the support library's child fragment manager so it is not reused after detach
            Field field= Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this,null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
