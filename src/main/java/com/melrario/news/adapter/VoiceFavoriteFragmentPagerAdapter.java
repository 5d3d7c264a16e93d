/*
 * Supplies pager pages from a list of pager items: each item builds its fragment and gives its tab
 * title, and the page count follows the list size. The list is kept by reference, so later changes
 * to it change the pages.
 */
package com.melrario.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrario.news.activity.VoiceFavoriteActivity;

import java.util.List;

public class VoiceFavoriteFragmentPagerAdapter extends FragmentPagerAdapter {

	List<VoiceFavoriteActivity.PagerItem>mPagerItemList;

	public VoiceFavoriteFragmentPagerAdapter(FragmentManager fragmentManager, List<VoiceFavoriteActivity.PagerItem> pagerItemList) {
		super(fragmentManager);
		this.mPagerItemList = pagerItemList;
	}

	@Override
	public Fragment getItem(int position) {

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
