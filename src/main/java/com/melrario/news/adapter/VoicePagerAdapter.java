/*
 * Runs a three-page pager whose pages are views owned by VoiceListHelper objects rather than
 * fragments. instantiateItem creates a helper for the page's list type, adds its root view to the
 * container and stores the helper by position. destroyItem later looks that helper up to
 * unregister its receiver before removing the view. The root view itself serves as the page key
 * that isViewFromObject matches.
 */
package com.melrario.news.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melrario.news.fragment.VoiceListFragment;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.VoiceListHelper;

import java.util.List;

public class VoicePagerAdapter extends PagerAdapter {
	private static final String TAG = "VoicePagerAdapter";
	private Activity mContext;
	private List<VoiceListFragment.PagerItem> mPagerItemList;
	private SparseArray<VoiceListHelper> mVoiceList = new SparseArray<VoiceListHelper>();

	public VoicePagerAdapter(Activity context, List<VoiceListFragment.PagerItem> pagerItemList) {
		this.mContext = context;
		this.mPagerItemList = pagerItemList;
	}

	@Override
	public int getCount() {
		// The count is fixed at three regardless of mPagerItemList's size, so getPageTitle needs
		// at least three items in that list.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return mPagerItemList.get(position).getTitle();
	}

	@Override
	public View instantiateItem(ViewGroup view, int position) {
		String type = "";
		// Positions 0, 1 and 2 select "listbytj", "listbyarea" and "listbyall"; any other position
		// leaves the type empty.
		switch (position) {
		case 0:
			type = "listbytj";
			break;
		case 1:
			type = "listbyarea";
			break;
		case 2:
			type = "listbyall";
			break;
		default:
			break;
		}
		L.i("isgoto", "go in");
		VoiceListHelper voiceListHelper = new VoiceListHelper(mContext, type);
		view.addView(voiceListHelper.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Stored so destroyItem can find this page's helper. Instantiating the same position again
		// replaces the entry.
		mVoiceList.put(position, voiceListHelper);
		return voiceListHelper.getRootView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		VoiceListHelper voiceListHelper = mVoiceList.get(position);
		voiceListHelper.UnregisterReceiver();
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view.equals(object);
	}

}
