package com.melrario.news.adapter;

import android.content.Context;

/**
 * News rows of one topic category (TopicCategoryDetailActivity); list handling and row views come
 * from NewsListAdapter.
 */
public class TopicCategoryDetailAdapter extends NewsListAdapter {

	public TopicCategoryDetailAdapter(Context context) {
		super(context);
		// Opened from a second-level page, like the column detail list.
		SearchOrSecondPageAcrivityInto(true);
	}
}
