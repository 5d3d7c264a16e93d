/*
 * Reuses the inherited list adapter for search results. The constructor switches the adapter into
 * its search mode, rows lose their padding and get a search-history background, and appendList
 * merges pages while skipping duplicates.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.View;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.zhly.R;

import java.util.List;

public class NewsSearchAdapter extends NewsListAdapter {

	public NewsSearchAdapter(Context context) {
		super(context);
		SearchOrSecondPageAcrivityInto(true);
	}

	@Override
	public void updateUI(View rootView, View items_background) {
		rootView.setPadding(0, 0, 0, 0);
		items_background.setBackgroundResource(android.R.color.transparent);
		rootView.setBackgroundResource(R.drawable.bg_news_search_history);
		rootView.requestLayout();
	}

	@Override
	public void resizePadding(View rootView, int position) {
		// 搜索界面不需重新调整
	}

	@Override
	public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
		if (null == list || list.size() <= 0) {
			return;
		}
		if (appendToRear) {
			if (mList.containsAll(list)) {
				return;
			}
			// Removes already-shown items from the caller's own list, so for shown [a,b] and new
			// [b,c] only c is appended.
			list.removeAll(mList);
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
}
