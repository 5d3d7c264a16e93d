/*
 * Lists channel groups as rows and highlights the one at mSelectedPosition. getView reuses rows
 * through a ViewHolder, then chooses the background and text colour from two inputs: whether the
 * row is selected, and the night flag read from preferences at construction. setSelectedPosition
 * only stores the index and does not notify, so the caller must refresh the list for the change to
 * appear. getPositionByGroupId maps a group id to its row index, for example to find the row to
 * select.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrario.moment.pojo.ChannelGroup;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

public class ChannelGroupAdapter extends BaseAdapter {

    public List<ChannelGroup> mGroupList;

    private final Context context;

    /**
     * 夜间模式专用
     */
    public boolean isNight;

    private TextView item_text;
    /**
     * Starts at 0, so the first group is highlighted until the caller sets another position.
     */
    private int mSelectedPosition = 0;
    public ChannelGroupAdapter(Context context, List<ChannelGroup> groupList) {
        this.context = context;
        mGroupList = groupList;
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    @Override
    public int getCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public ChannelGroup getItem(int position) {
        return mGroupList == null || mGroupList.size() == 0 ? null : mGroupList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_group, null);
            holder = new ViewHolder(convertView);
            if(isNight){
                holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_bg_night);
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            if(isNight){
                holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_bg_night);
            }
        }
        
        // Both branches set the background and the text colour, so a reused row never keeps the
        // selected look of the row it showed before.
        if (position == mSelectedPosition) {
            if(isNight){
                holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_selected_bg_night);
            }else{
                holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_selected_bg);
            }
            
            // The selected row uses one fixed colour. Other rows get a colour state list, so their
            // text colour can follow the row's view state.
            int color = context.getResources().getColor(R.color.subscribe_selected_text_color);
            holder.mName.setTextColor(color);
        } else { 
        	if(isNight){
        		holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_bg_night);
            }else{
            	holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_bg);
            }	
            
            ColorStateList csl = context.getResources().getColorStateList(R.color.subscribe_group_item_text_color);
            holder.mName.setTextColor(csl);
        }

	ChannelGroup channelGroup = getItem(position);
        holder.mName.setText(channelGroup.getGroupName());
        return convertView;
    }
    
    class ViewHolder {
        public TextView mName;
        public View mRootView;

        public ViewHolder(View rootView) {
        	this.mRootView = rootView.findViewById(R.id.rl_subscribe);
            this.mName = (TextView)rootView.findViewById(R.id.text_item);
        }
    }
    /**
     * Linear scan that returns the index of the first group whose id matches. For ids [3,7,9] and
     * groupId 7 the result is 1. A null list, an empty list or no match gives -1.
     */
    public int getPositionByGroupId(int groupId) {

        if(mGroupList==null || mGroupList.isEmpty()) {
            return -1;
        }

        for(int i = 0 ; i < mGroupList.size() ; i ++) {
            ChannelGroup group = mGroupList.get(i);
            if(groupId == group.getGroupId()){
                return i;
            }
        }
        return -1;
    }
    
	/**
	 * Stores the index without calling notifyDataSetChanged; the highlight moves only on the
	 * list's next redraw.
	 */
	public void setSelectedPosition(int position) {
		this.mSelectedPosition = position;
	}
	public int getSelectedPosition() {
		return mSelectedPosition;
	}
}
