package com.melrario.news.adapter;

import android.content.Context;

import com.melrario.news.bean.NewsChannel;

import java.util.List;

/**
 * 其他频道（可添加的频道）网格的适配器（OtherGridView）: the cells of DragAdapter, without dragging.
 * The last cell is hidden while setVisible(false) is in effect, and the cell marked by
 * setRemove until remove() takes it out.
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Context context, List<NewsChannel> channelList) {
		super(context, channelList);
	}
}
