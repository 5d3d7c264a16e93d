/*
 * Feeds a fragment pager from a list of VoiceFragment.PagerItem, taking the page count and titles
 * from that list and letting each item build its page's fragment.
 */
package com.melrario.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrario.news.fragment.VoiceFragment;

import java.util.List;

public class VoiceFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<VoiceFragment.PagerItem> mPagerItemList;

	public VoiceFragmentPagerAdapter(FragmentManager fm,
			List<VoiceFragment.PagerItem> pagerItemList) {
		super(fm);
		this.mPagerItemList = pagerItemList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for this only when it has no fragment yet for the position, so
		// createFragment runs on a page's first visit.
		return mPagerItemList.get(position).createFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mPagerItemList.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return mPagerItemList.size();
	}

}
