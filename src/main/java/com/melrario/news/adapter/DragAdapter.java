/*
 * Backs a channel grid with the list passed to the constructor, kept by reference and returned by
 * getChannnelLst, so every edit here changes the caller's list. Each list edit (addItem, remove,
 * exchange) sets the changed flag and redraws. getView combines three markers (the hidden last
 * cell, removePosition and holdPosition) to blank cells during animations and drags. A removal
 * takes two calls: setRemove marks and hides the cell, then remove takes it out and clears the
 * mark. Night mode is read once from preferences when the adapter is built.
 */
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
 * “我的频道”网格的适配器（DragGrid）。
 * Cells that are hidden: the last one while setVisible(false) is in effect (a channel flying in),
 * the one marked by setRemove (a channel flying out) and the one being dragged.
 */
public class DragAdapter extends BaseAdapter {

	private final Context context;
	private final List<NewsChannel> channelList;
	/**
	 * Read only in the constructor, so a theme change needs a new adapter.
	 */
	private boolean isNight;

	private boolean isShowDel = false;
	/**
	 * When false, getView hides the last cell.
	 */
	private boolean isVisible = true;
	/**
	 * -1 means no cell is marked; setRemove sets it and remove clears it.
	 */
	private int removePosition = -1;
	private int holdPosition = -1;
	/**
	 * Set by every add, remove or move and never reset here, so it tells whether the list was
	 * edited at any time since the adapter was built.
	 */
	private boolean isListChanged = false;

	public DragAdapter(Context context, List<NewsChannel> channelList) {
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
		// Out-of-range positions and a null list give null, which getView shows as empty text.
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
		if (isNight) {
			itemText.setTextColor(context.getResources().getColor(R.color.subscribe_item_text_color_night));
			itemText.setBackgroundResource(R.drawable.subscribe_item_bg_night);
		} else {
			itemText.setBackgroundResource(R.drawable.subscribe_item_bg);
		}
		NewsChannel channel = getItem(position);
		itemText.setText(channel == null ? "" : channel.getName());

		// With 5 cells and isVisible false, position 4 is hidden; any one of the three markers is
		// enough to hide a cell.
		boolean hidden = (!isVisible && position == getCount() - 1)
				|| position == removePosition || position == holdPosition;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		// The delete view is optional in the item layout, so a layout without it still works.
		if (delete != null) {
			delete.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	public List<NewsChannel> getChannnelLst() {
		return channelList;
	}

	public void addItem(NewsChannel channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Marks the cell that remove() will take out; it is hidden until then.
	 */
	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// An unset or out-of-range mark removes nothing, but the mark is still cleared and the
		// grid redrawn.
		if (removePosition >= 0 && removePosition < getCount()) {
			channelList.remove(removePosition);
			isListChanged = true;
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Moves the channel at dragPosition to dropPosition (used while dragging in DragGrid).
	 */
	public void exchange(int dragPosition, int dropPosition) {
		// Equal or out-of-range positions change nothing and do not set the changed flag.
		if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
				|| dragPosition >= getCount() || dropPosition >= getCount()) {
			return;
		}
		// Removing and then inserting shifts the cells in between: moving 0 to 3 in [A,B,C,D]
		// gives [B,C,D,A].
		NewsChannel channel = channelList.remove(dragPosition);
		channelList.add(dropPosition, channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Hides the cell under the finger while it is dragged; -1 shows all cells.
	 */
	public void setHoldPosition(int position) {
		holdPosition = position;
		notifyDataSetChanged();
	}

	public void setShowDel(boolean showDel) {
		isShowDel = showDel;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		// Does not redraw, so the change appears at the next notifyDataSetChanged.
		isVisible = visible;
	}

	public boolean isListChanged() {
		return isListChanged;
	}
}
