/*
 * Shows video channels as a tab strip over a pager of child fragments, built from a cached channel
 * list and then rebuilt from a remote one. onCreateView finds the views, loads the cached list,
 * builds tabs and pages, then requests fresh channels; the remote callback calls initTabLayout
 * again with the result. initTabLayout sorts channels by priority, writes them back to the cache,
 * and keeps only channel types that map to a page fragment in nChannelList. The tab provider and
 * the page listener share nChannelList, tab_screen and mTabTexts, so they must be filled before
 * the tabs are created.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.melrario.news.AppContext;
import com.melrario.news.Interface.IUpdateTopBarStatus;
import com.melrario.news.common.Constant;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ChannelInfoServiceByVideoList;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.MediaViewPage;
import com.melrario.zhly.R;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MainTabMediaFragment extends BaseCtrlFragment implements IUpdateTopBarStatus {
    private static final String TAG = "MainTabMediaFragment";
    private View mRootView;
    private MediaViewPage mViewPager;
    private SmartTabLayout smartTabLayout;
    private List<ChannelInfoVo> mChannelList;
    /**
     * Holds only the channels that got a page, in page order, so a tab position indexes the same
     * channel here as in the adapter.
     */
    private List<ChannelInfoVo> nChannelList;
    public final String VIDEO_TAB_NAME = "video_tabname";
    private View mTitleBar;
    private boolean isNight;
    /**
     * Maps a tab position to its TextView as the provider creates it; onPageSelected restyles tabs
     * through these entries.
     */
    private HashMap<Integer, TextView> mTabTexts = new HashMap<>();
    SmartTabLayout.TabProvider mProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.main_news_tab_item_text, null);
            // Guards against a position with no paged channel, leaving the tab text empty instead
            // of throwing.
            if(nChannelList!=null&&nChannelList.size()>position){
                tab.setText(nChannelList.get(position).getChannelName());
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Five or fewer tabs get a fixed width of tab_screen; more tabs, or a null list, wrap
            // their text with 5 dp on each side.
            if(nChannelList != null && nChannelList.size() <= 5){
                llp.width = tab_screen;
                tab.setLayoutParams(llp);
            }else {
                int margin = DensityUtils.dp2px(getActivity(),5);
                llp.setMargins(margin,0,margin,0);
                tab.setLayoutParams(llp);
            }
            mTabTexts.put(position,tab);
            return tab;
        }
    };

    /**
     * Set in initTabLayout before the tab strip is bound, so the provider reads the value for the
     * current channel count.
     */
    private int tab_screen;
    private LinearLayout new_tab_linear;
    private TextView meidia_title_bg_tv;
    private View meidia_title_bg;
    private int w_screen;
    /**
     * Raised once per initTabLayout call and shifted into the high 32 bits of the page item ids.
     */
    private int mPagesGeneration;

    public static MainTabMediaFragment newInstance() {
        final MainTabMediaFragment fragment = new MainTabMediaFragment();
        return fragment;
    }

    public MainTabMediaFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelList = new ArrayList<>();
        // 获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once here, so the tab width split always uses the width the fragment was created
        // with.
        w_screen = dm.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_main_media, container, false);
        // The preference defaults to day mode when "isNight" has never been stored.
        isNight = (boolean) SPUtils.get(getActivity(),"isNight",false);
        initView(mRootView);
        // Order matters: the cached list is loaded and shown first, then loadData fetches a fresh
        // list that replaces it when the response arrives.
        initChannel();
        initTabLayout();
        loadData();
        updateDayAndNight();
        return mRootView;
    }
    public void loadData(){
        // The callback is registered before the request is started so the response reaches
        // mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(new ChannelInfoServiceByVideoList(mChannelId));
    }

    /**
     * Needs initView to have run first, since every view it styles is found there.
     */
    public void updateDayAndNight() {
        if(isNight) {
            mTitleBar.setBackgroundResource(R.drawable.main_news_header_bg_night);
            meidia_title_bg.setBackgroundResource(R.drawable.main_news_header_bg_night);
            new_tab_linear.setBackgroundResource(R.color.white_night);
            meidia_title_bg_tv.setTextColor(0xff7E7E7E);
        }else {
            mTitleBar.setBackgroundResource(R.drawable.main_news_header_bg);
            meidia_title_bg.setBackgroundResource(R.drawable.main_news_header_bg);
            new_tab_linear.setBackgroundResource(R.color.white);
            meidia_title_bg_tv.setTextColor(0xffFFFFFF);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls setPagingEnabled(false) in landscape and setPagingEnabled(true) in any other
        // orientation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.setPagingEnabled(false);
        } else {
            mViewPager.setPagingEnabled(true);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        new_tab_linear = (LinearLayout) rootView.findViewById(R.id.new_tab_linear);
        meidia_title_bg = rootView.findViewById(R.id.meidia_title_bg);
        meidia_title_bg_tv = (TextView) rootView.findViewById(R.id.meidia_title_bg_tv);
        mTitleBar  = rootView.findViewById(R.id.title_bar);
        mViewPager = (MediaViewPage) rootView.findViewById(R.id.view_pager);
        smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    public void initChannel() {
        // May return null or an empty list, and initTabLayout then returns without building
        // anything.
        mChannelList = CacheUtils.getChannelInfoDigestList(VIDEO_TAB_NAME);
    }


    private void initTabLayout() {
        // Returns early when the views are missing or there are no channels, which leaves any
        // existing tabs in place.
        if(smartTabLayout==null||mViewPager==null||
                mChannelList==null||mChannelList.isEmpty()){
            return ;
        }
        // Clears the pager's child views before a new adapter is set on rebuild.
        mViewPager.removeAllViews();
        // 重新按照priority排序
        Collections.sort(mChannelList, new Comparator<ChannelInfoVo>() {
            @Override
            public int compare(ChannelInfoVo lhs, ChannelInfoVo rhs) {
                // Ascending priority, e.g. priorities 3, 1, 2 come out as 1, 2, 3.
                return lhs.getPriority() - rhs.getPriority();
            }
        });
        // 保存本地
        CacheUtils.putChannelInfoDigestList(VIDEO_TAB_NAME, mChannelList);

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        nChannelList = new ArrayList<>();
        for (int i = 0; i < mChannelList.size(); i++) {
            Class<? extends Fragment> clazz = null;
            ChannelInfoVo channel = mChannelList.get(i);
            int channelType = channel.getChannelType();
            // Types 5 and 6 become video pages and type 3 an H5 video page; any other type gets no
            // page and no tab.
            switch (channelType) {
                case 5:
                case 6:
                    clazz = VideoFragment.class;
                    nChannelList.add(channel);
                    break;
                case 3:
                    clazz = H5VideoNewsFragment.class;
                    nChannelList.add(channel);
                    break;
            }
            if (clazz != null) {
                Bundle bundle = new Bundle();
                // Each page fragment gets its ChannelInfoVo under the key "arguments".
                bundle.putSerializable("arguments", channel);
                pages.add(FragmentPagerItem.of(mChannelList.get(i).getChannelName(), clazz, bundle));
            }
        }
        // Counts only paged channels, so tab widths follow the number of visible tabs, not of all
        // channels.
        int IsResult = nChannelList.size();
        if (IsResult <= 5 && IsResult != 0) {// tab的个数不大于5且不为0时平分屏幕宽度
            // Splits the screen width evenly, e.g. 1080 px / 4 channels = 270 px per tab. With
            // more than five paged channels tab_screen keeps its previous value and is not used by
            // wrap-width tabs.
            tab_screen = w_screen / IsResult;
        }
        // Each build gets its own item id range, so fragments of an earlier adapter are not reused.
        final long idBase = ((long) mPagesGeneration++) << 32;

        // Pages are children of this fragment, so they share its lifecycle.
        mViewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), pages) {
            @Override
            public long getItemId(int position) {
                return idBase + position;
            }
        });
        // The provider is set before setViewPager because SmartTabLayout builds its tab views when
        // the pager is bound.
        smartTabLayout.setCustomTabView(mProvider);
        smartTabLayout.setViewPager(mViewPager);
        smartTabLayout.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(0,false);
        // Called directly because the pager may already be on page 0 and then fires no selection
        // event, which would leave the first tab unstyled.
        mPageChangeListener.onPageSelected(0);
    }
    private void loadData(Constant.ActionType type) {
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
        // Read again on every resume so a mode change made while away is applied to the title bar
        // and tab row.
        isNight = (boolean) SPUtils.get(getActivity(),"isNight",false);
        updateDayAndNight();
        L.i(TAG, "onResume");
        // Posts the plain string "close_button" on the default EventBus each time the fragment
        // resumes.
        EventBus.getDefault().post("close_button");
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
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
        // Detaches the root view from its parent so the same view is not still held by the old
        // container.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
        // Hands the destroyed fragment to LeakCanary, which reports it if it is still reachable
        // later.
        refWatcher.watch(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets Fragment's private mChildFragmentManager to null on detach, so the support
            // library's getChildFragmentManager finds no manager there and creates a fresh one on
            // the next call; a missing field or denied access is rethrown as RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private RemoteCallback mRemoteCallback = new RemoteCallback() {

        @Override
        public void onRemoteCallback(int action, BaseRemoteInterface mInterfaceBase) {
            switch (action) {
                // Handles only action 4211, cast to the video channel service; any other action is
                // ignored.
                case 4211: {
                    ChannelInfoServiceByVideoList remoteService = (ChannelInfoServiceByVideoList) mInterfaceBase;

                    if (remoteService.isOperationSuccess()) {
                        // mChannelList is replaced even with a null or empty result, but tabs are
                        // rebuilt only for a non-empty one, so the cached tabs stay visible.
                        mChannelList = remoteService.getResult();
                        if (mChannelList != null && mChannelList.size() > 0) {
                            initTabLayout();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
    /**
     * Set at construction, before onCreateView calls loadData, which sends it with the channel
     * request.
     */
    private int mChannelId = 84;

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            // The selected tab gets the larger selected text size and red color; the others are
            // reset below.
            if(mTabTexts!=null&&mTabTexts.get(position)!=null) {
                mTabTexts.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, getActivity().getResources().getInteger(R.integer.main_column_text_size_select));
                mTabTexts.get(position).setTextColor(0xffD72007);
                // Walks keys 0 to size minus one, relying on tabs being stored under consecutive
                // positions from 0; unselected tabs get the normal size and a grey that depends on
                // isNight.
                for (int i = 0; i < mTabTexts.size(); i++) {
                    if (position != i) {
                        mTabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,getActivity().getResources().getInteger(R.integer.main_column_text_size));
                        if(isNight) {
                            mTabTexts.get(i).setTextColor(0xff898989);
                        }else{
                            mTabTexts.get(i).setTextColor(0xff545454);
                        }
                    }
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
    };
    @Override
    public void updateTopBarStatus(boolean show) {
        // Ignores calls before the view exists or after the fragment has left its activity.
        if (getActivity() == null || mTitleBar == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the pager takes the space of the hidden title bar and tab
        // row.
        if (show) {
            new_tab_linear.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            new_tab_linear.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
        }
    }
}
