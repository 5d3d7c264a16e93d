/*
 * Supplies a view pager with one fragment per PagerItem; the page count and the titles come from
 * the same list. getItem calls createFragment whenever FragmentPagerAdapter needs a page it has
 * not yet created for that position.
 */
package com.melrario.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrario.news.activity.CommentFavoriteActivity;

import java.util.List;

public class CommentFavoriteFragmentPagerAdapter extends FragmentPagerAdapter {
	
	List<CommentFavoriteActivity.PagerItem> mPagerItemList;

	public CommentFavoriteFragmentPagerAdapter(FragmentManager fm, List<CommentFavoriteActivity.PagerItem> pagerItems) {
		super(fm);
		mPagerItemList = pagerItems;
	}

	@Override
	public Fragment getItem( int position ) {
		return mPagerItemList.get( position ).createFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mPagerItemList.get( position ).getTitle();
	}
	@Override
	public int getCount() {
		return mPagerItemList.size();
	}
}
