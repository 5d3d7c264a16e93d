/*
 * Shows the voice section as three fixed tabs over a pager, keeps their content in step with the
 * selected tab, and opens a search screen from the search box. initViewPager builds a list of
 * PagerItem entries, each holding a type string and tab colours, and hands that list to a
 * VoicePagerAdapter and to a SlidingTabLayout colorizer, so a position means the same tab
 * everywhere. Page selections, and each "voice_button" message received through EventBus, post the
 * current tab's type string on the default bus for subscribers to act on. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, so it receives String events for its
 * whole life, not only while its view exists.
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
import com.melrario.news.activity.VoiceSearchActivity;
import com.melrario.news.adapter.VoicePagerAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.HackyViewPager;
import com.melrario.news.widget.MyTextView;
import com.melrario.news.widget.slidingtabs.SlidingTabLayout;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 呼声tab分栏页
 */
public class VoiceListFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private static final String TAG = "VoiceListFragment";
    private VoicePagerAdapter mAdapter;
    private View mRootView;
    private EditText mSearchEdit;
    private ImageView mSearchBtn;
    private PullToRefreshListView mDailyLv;

    private String mAreaCode=null;
    private String mCurrentOperator="none";

    /**
     * Tab descriptors in page order: the adapter, the colorizer and updateTabs all index by
     * position, so reordering these entries changes which type each page index posts.
     */
    private List<PagerItem> mTabs = new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private HackyViewPager mViewPager;

    private MyTextView search_box;
    /**
     * Read once per onCreateView from stored preferences and not refreshed afterwards, so a theme
     * change shows only after the view is rebuilt.
     */
    private boolean isNight;

    public VoiceListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; registering here lets onEventMainThread receive
        // String posts from any sender on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");

        // Requires being nested inside a MainTabNewsFragment: a different parent makes the cast
        // throw ClassCastException, and no parent makes the next call throw NullPointerException.
        MainTabNewsFragment parentFragment = (MainTabNewsFragment) getParentFragment();
        parentFragment.setMainNewsTitleHideOrShow(1);
        // Passes false as the default when no flag is stored; the cast unboxes the Object that
        // SPUtils.get returns.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        mRootView = inflater.inflate(R.layout.fragment_voice, container, false);
        // initView must run first because updateDayAndNight dereferences search_box and
        // mTabLayout, which are only assigned inside initView.
        initView(mRootView);
        updateDayAndNight();

        return mRootView;
    }

    /**
     * Picks the night or day background for the root view, search box and tab strip from isNight;
     * it is only valid after onCreateView has assigned all three views.
     */
    public void updateDayAndNight() {
        if (isNight) {
            mRootView.setBackgroundResource(R.color.white_night);
            search_box.setBackgroundResource(R.drawable.bg_voice_search_edit_night);
            mTabLayout.setBackgroundResource(R.color.white_night);

        } else {
            mRootView.setBackgroundResource(R.color.white);
            search_box.setBackgroundResource(R.drawable.bg_voice_search_edit);
            mTabLayout.setBackgroundResource(R.color.white);

        }
    }

    @Override
        public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    private void initViewPager(View rootView) {
        // mTabs lives as long as the fragment instance, so filling it only when empty keeps a
        // rebuilt view from getting six or nine tabs instead of three.
        if ((mTabs == null || mTabs.isEmpty())) {
            // All three tabs use the same red indicator and divider colour 0, so only the type
            // string and title tell them apart.
            mTabs.add(new PagerItem("listbytj", "每日精华", Color.rgb(215,32,7),0));
            mTabs.add(new PagerItem("listbyarea", "本地呼声", Color.rgb(215,32,7),0));
            mTabs.add(new PagerItem("listbyall", "所有呼声", Color.rgb(215,32,7),0));
        }

        mViewPager = (HackyViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setScroll(false);
        // Keeps one page on each side of the current one alive, so the middle tab keeps both
        // neighbours.
        mViewPager.setOffscreenPageLimit(1);
        mAdapter = new VoicePagerAdapter(getActivity(),mTabs);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);

        mTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title, R.color.tab_indicator);
        mTabLayout.setViewPager(mViewPager);
        // Both colour lookups index mTabs directly, so positions must stay within 0..2; for
        // example position 1 returns the "listbyarea" item's red indicator and a divider of 0.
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

        // The tab layout forwards page changes to this class, which is how onPageSelected reaches
        // updateTabs.
        mTabLayout.setOnPageChangeListener(this);

        mViewPager.setCurrentItem(0, false);

    }

    private void initSearch(View rootView) {
        search_box = (MyTextView) rootView.findViewById(R.id.search_box);
        search_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = getActivity();
                // The click can arrive after the fragment is detached, when getActivity returns
                // null; in that case nothing opens.
                if(act!=null){
                    IntentSelector.openActivity (act, VoiceSearchActivity.class, null, 0, 2);
                }
            }
        });
    }


    private void initView(View rootView) {
        initSearch(rootView);
        initViewPager(rootView);
    }

    /**
     * Selected tabs get a 2dp underline converted to pixels and others get exactly 1 pixel. The
     * cast requires the underline's parent to be a LinearLayout, or ClassCastException is thrown.
     */
    private void updateUnderlineHeight(View underLine, boolean isSelected) {
        int height = 1;
        if(isSelected){
            height = DensityUtils.dp2px(AppContext.getInstance(), 2.0F);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) underLine.getLayoutParams();
        lp.height = height;
        underLine.setLayoutParams(lp);
    }

    /**
     * Maps a page index to its type string and posts it on the default bus: 0 gives "listbytj", 1
     * "listbyarea", 2 "listbyall", and any other index posts nothing. This fragment also receives
     * these posts but ignores them, because onEventMainThread only acts on "voice_button".
     */
    private void updateTabs(int position) {
        switch (position){
            case 0:
                EventBus.getDefault().post("listbytj");
                break;
            case 1:
                EventBus.getDefault().post("listbyarea");
                break;
            case 2:
                EventBus.getDefault().post("listbyall");
                break;
            default:
                break;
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
        // Goes to every String subscriber on the default bus each time the fragment resumes; this
        // fragment's own onEventMainThread receives it too and ignores it.
        EventBus.getDefault().post("isReadNotifyDataSetChanged");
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

        // Removes the root view from its container so the old parent no longer holds it after the
        // view is destroyed.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LeakCanary's RefWatcher reports this fragment if it is still reachable some time after
        // onDestroy.
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        refWatcher.watch(this);
        EventBus.getDefault().unregister(this);
        // Removing the adapter destroys each page, which releases its VoiceListHelper.
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab 选中后的 Fragment 切换
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab1:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tab2:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.tab3:
                mViewPager.setCurrentItem(2, false);
                break;

            default:
                break;
        }
    }

    /**
     * 通过反射清除 mChildFragmentManager 引用
     */
    @Override
    public void onDetach() {
        // Any reflection failure is rethrown unchecked, so on a support library without this
        // private field, detaching throws instead of completing.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted String. For "voice_button", the
     * current page is mapped to its type exactly as in updateTabs. Posting the type back onto the
     * bus does not loop, because only "voice_button" triggers a post here. mViewPager must already
     * exist when that message arrives.
     */
    public void onEventMainThread(String eventBusMsg) {
        if (eventBusMsg != null) {
            if (eventBusMsg.equals("voice_button")) {
                int item = mViewPager.getCurrentItem();
                switch (item){
                    case 0:
                        EventBus.getDefault().post("listbytj");
                        break;
                    case 1:
                        EventBus.getDefault().post("listbyarea");
                        break;
                    case 2:
                        EventBus.getDefault().post("listbyall");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Describes one tab: a type string handed to the page fragment, a title, and indicator and
     * divider colours. Only mType is not final.
     */
    public static class PagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;
        private String mType;

        PagerItem(String type, CharSequence title, int indicatorColor, int dividerColor) {
            mType = type;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        /**
         * Returns a new VoiceTabFragment on each call, carrying this tab's type as its argument.
         */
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
}
