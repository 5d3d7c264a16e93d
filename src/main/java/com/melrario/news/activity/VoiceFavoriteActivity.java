/*
 * Shows two tabs of the user's voice items, published and collected, in a view pager under a
 * sliding tab strip. Each tab is a PagerItem whose type createFragment passes to
 * VoiceFavoriteFragment.newInstance. onCreate reads the night flag from shared preferences once,
 * then builds the title bar and pager, and applies day or night colours last because that step
 * needs views found earlier. Tab colours come from the PagerItem list through a colorizer.
 */
package com.melrario.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.VoiceFavoriteFragmentPagerAdapter;
import com.melrario.news.fragment.VoiceFavoriteFragment;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.HackyViewPager;
import com.melrario.news.widget.slidingtabs.SlidingTabLayout;
import com.melrario.news.widget.slidingtabs.SlidingTabLayout.TabColorizer;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceFavoriteActivity extends BaseNewsActivity {

	private static final String TAG = "VoiceFavoriteActivity";

	private HackyViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private List<PagerItem> mTabs = new ArrayList<PagerItem>();
	private View main_mask_view;
	/**
	 * Read once in onCreate from the "isNight" preference, defaulting to false. It also picks the
	 * tab indicator colour resource in initViewPager, which runs before updateDayAndNight.
	 */
	private boolean isNight;
	private TextView title;
	private View title_bar_divider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_favorite);

		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight",
				false);
		UIHelper.initWindowByDrawble(this);

		// initView sets main_mask_view, title, mTabLayout and mViewPager, and title_bar_divider is
		// found next; updateDayAndNight uses all of them, so it must come after. An exception is
		// only printed and skips the rest of the block.
		try {
			initView();

			title_bar_divider = findViewById(R.id.title_bar_divider);

			initData();
			updateDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// In night mode the mask gets its night background but is hidden. In day mode only the
		// mask background and a white title are set, and the other views keep their layout
		// colours.
		if (isNight) {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			main_mask_view.setVisibility(View.GONE);
			title_bar_divider
					.setBackgroundResource(R.color.coclor_dddddd_night);
			mTabLayout.setBackgroundResource(R.color.white_night);
			mViewPager.setBackgroundResource(R.color.coclor_f8f8f8_night);
			title.setTextColor(0xff7e7e7e);
		} else {
			main_mask_view.setBackgroundResource(R.drawable.bg_mask);
			title.setTextColor(0xffffffff);
		}
	}

	protected void initData() {
		
		super.initData();
	}

	protected void initTitleBar() {
		super.initTitleBar();

		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.share).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("我的呼声");
	}

	/**
	 * Both tabs use the same indicator colour and a divider colour of 0. The order of mTabs fixes
	 * the tab order, with published first.
	 */
	private void initViewPager() {

		
		mTabs.add(new PagerItem(PagerItem.MY_PULISH_VOICE_TYPE, "我发表的",Color.rgb(215, 32, 7), 0));
		mTabs.add(new PagerItem(PagerItem.MY_COLLECTED_VOICE_TYPE, "我收藏的", Color.rgb(215, 32, 7), 0));
		
		mViewPager = (HackyViewPager)findViewById(R.id.viewpager);
		mViewPager.setAdapter(new VoiceFavoriteFragmentPagerAdapter(
				getSupportFragmentManager(), mTabs));

		mTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
		
		if (isNight) {
			mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title, R.color.voice_favorite_tab_indicator_night);
		} else {
			mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title, R.color.voice_favorite_tab_indicator);
		}
		
		mTabLayout.setViewPager(mViewPager);
		
		// The colorizer looks up colours by tab position in mTabs, the same list given to the
		// pager adapter, so positions line up.
		mTabLayout.setCustomTabColorizer(new TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return mTabs.get(position).getIndicatorColor();
			}

			@Override
			public int getDividerColor(int position) {
				return mTabs.get(position).getDividerColor();
			}

		});
	}

	protected void initView() {
		main_mask_view = findViewById(R.id.main_mask_view);
		initTitleBar();
		initViewPager();
	}
	
		/**
		 * Holds one tab's title, colours and type. createFragment builds the tab's page by passing
		 * the type to VoiceFavoriteFragment.newInstance.
		 */
		public static class PagerItem {
			private int mType = -1;
			private final CharSequence mTitle;
			private final int mIndicatorColor;
			private final int mDividerColor;
			
			/**
			 * Tab types 1 and 2 are the values passed on to the fragment.
			 */
			public static final int MY_PULISH_VOICE_TYPE 	= 1;	// 我发表的呼声类型
			public static final int MY_COLLECTED_VOICE_TYPE = 2;

			PagerItem(int type, CharSequence title, int indicatorColor, int dividerColor) {
				mType = type;
				mTitle = title;
				mIndicatorColor = indicatorColor;
				mDividerColor = dividerColor;
			}

			public Fragment createFragment() {
				return VoiceFavoriteFragment.newInstance(mType);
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
