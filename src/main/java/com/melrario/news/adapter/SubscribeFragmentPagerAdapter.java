/*
 * Serves pages from a fragment list and a title array with matching indices. The page count comes
 * from the fragment list, so the title array needs at least as many entries or getPageTitle fails
 * for the later pages.
 */
package com.melrario.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the add-subscription screen: one fragment and one title per page.
 */
public class SubscribeFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private String[] mTitles;

	public SubscribeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
