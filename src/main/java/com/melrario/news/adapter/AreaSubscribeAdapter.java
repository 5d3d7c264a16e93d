/*
 * Lists AreaInfo entries as text cells, one of which can be marked selected. setSelected stores
 * the chosen position and setAreaList swaps the data; both trigger a redraw. getView compares each
 * position with the stored one to set the cell's selected state. Night mode is read from
 * preferences once, in the constructor, and kept in the public isNight field.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.AreaInfo;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

public class AreaSubscribeAdapter extends BaseAdapter {
    public List<AreaInfo> mAreaList;
    private final Context context;

    /**
     * 夜间模式专用
     */
    public boolean isNight;

    private TextView item_text;
    /**
     * -1 matches no position, so no cell is selected until setSelected is called.
     */
    private int mPosition = -1;

    public AreaSubscribeAdapter(Context context, List<AreaInfo> areaList) {
        this.context = context;
        mAreaList = areaList;
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    @Override
    public int getCount() {
        return mAreaList == null ? 0 : mAreaList.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        // Returns null when the list is missing or empty; otherwise an out-of-range position
        // throws from List.get.
        return mAreaList == null || mAreaList.size() == 0 ? null : mAreaList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so item_text always
        // points at the most recently built cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
            item_text = (TextView) convertView.findViewById(R.id.text_item);
            //夜间模式下
            if (isNight) {
                item_text.setTextColor(context.getResources().getColor(R.color.subscribe_item_text_color_night));
                item_text.setBackgroundResource(R.drawable.subscribe_item_bg_night);
            } else {
                item_text.setBackgroundResource(R.drawable.subscribe_item_bg);
            }

        AreaInfo areaInfo = getItem(position);
        item_text.setText(areaInfo.getArea());
        // Only the cell whose position equals mPosition is selected; every other cell is
        // explicitly unselected.
        if (position == mPosition) {
            item_text.setSelected(true);
        } else {
            item_text.setSelected(false);
        }
        return convertView;
    }
    
	public List<AreaInfo> getAreaList() {
		return mAreaList;
	}

	public void setAreaList(List<AreaInfo> mAreaList) {
		this.mAreaList = mAreaList;
		notifyDataSetChanged();
	}

    public void setSelected(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }
}
