package com.melrario.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

/**
 * 其他频道（可添加的频道）网格的适配器（OtherGridView）。
 * The last cell is hidden while setVisible(false) is in effect, and the cell marked by
 * setRemove until remove() takes it out.
 */
public class OtherAdapter extends BaseAdapter {

	private final Context context;
	private final List<NewsChannel> channelList;
	private boolean isNight;

	private boolean isVisible = true;
	private int removePosition = -1;

	public OtherAdapter(Context context, List<NewsChannel> channelList) {
		this.context = context;
		this.channelList = channelList;
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NewsChannel getItem(int position) {
		return channelList == null || position < 0 || position >= channelList.size() ? null
				: channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.text_item);
		View delete = convertView.findViewById(R.id.delete);
		if (delete != null) {
			delete.setVisibility(View.GONE);
		}
		if (isNight) {
			itemText.setTextColor(context.getResources().getColor(R.color.subscribe_item_text_color_night));
			itemText.setBackgroundResource(R.drawable.subscribe_item_bg_night);
		} else {
			itemText.setBackgroundResource(R.drawable.subscribe_item_bg);
		}
		NewsChannel channel = getItem(position);
		itemText.setText(channel == null ? "" : channel.getName());

		boolean hidden = (!isVisible && position == getCount() - 1) || position == removePosition;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public List<NewsChannel> getChannnelLst() {
		return channelList;
	}

	public void addItem(NewsChannel channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		if (removePosition >= 0 && removePosition < getCount()) {
			channelList.remove(removePosition);
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
