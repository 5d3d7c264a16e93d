/*
 * Lists subscription categories as a column in which one row, chosen by position, is marked with a
 * coloured bar and highlighted text. appendList replaces the shown list; when the data did not
 * come from the database, it first rewrites the category table through ColumnSubscribeClassManager
 * so that a later load can come from storage. Night mode is read once from preferences at
 * construction and picks the colour set used by every bind.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrario.moment.pojo.Dictionary;

import com.melrario.news.AppContext;
import com.melrario.news.database.ColumnSubscribeClassManager;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubScribeClassListAdapter extends BaseAdapter
{

    private static final String TAG = "RecommendSubScribeClassListAdapter";

    private Context mContext;

    private List<Dictionary> mClassList = new ArrayList<Dictionary>();
    
    /**
     * A row position; starting at 0 means the first category is highlighted before any call to
     * setSelected.
     */
    private int mSelectedId = 0;
    
    private boolean isNight;

    public RecommendSubScribeClassListAdapter(Context context)
    {
        this.mContext = context;
        isNight=(Boolean)SPUtils.get(mContext, "isNight",false);
    }

    @Override
    public int getCount()
    {
        // The null check covers appendList having been handed a null list with isDataBase true.
        return mClassList != null ? mClassList.size() : 0;
    }

    @Override
    public Dictionary getItem(int position)
    {
        return mClassList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_recommend_subscribe_class_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.setContent(position);

        return convertView;
    }
    
    public void setSelected(int id){
        this.mSelectedId = id;
        notifyDataSetChanged();
    }

    public void appendList(List<Dictionary> list, boolean isDataBase)
    {

        // Fresh data rewrites the stored category table: it is emptied, then each entry is
        // inserted in list order.
        if (!isDataBase) {

            ColumnSubscribeClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteTable();
            for (int i = 0; i < list.size(); i++) {
                ColumnSubscribeClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(list.get(i));
            }
        }
        // The caller's list object becomes the backing list itself, so later changes to it by the
        // caller show up here.
        mClassList = list;
        notifyDataSetChanged();

    }

    public void clearList()
    {
        // Empties the current backing list, which may be the caller's own list, and does not
        // notify the view.
        mClassList.clear();
    }

    public class ViewHolder
    {
        public View vLine;
        public TextView tvClassName;

        public ViewHolder(View view)
        {
            vLine = view.findViewById(R.id.class_selected);
            tvClassName = (TextView)view.findViewById(R.id.class_name);
        }

        /**
         * Styles are set for both the selected and unselected cases on every bind, because a
         * recycled row may carry the other state.
         */
        public void setContent(int position)
        {
            tvClassName.setText(mClassList.get(position).getName());
            if(mSelectedId == position){
                if(isNight){
                    vLine.setVisibility(View.VISIBLE);
                    vLine.setBackgroundResource(R.color.red_night);
                    tvClassName.setBackgroundResource(R.color.listview_background_night);
                    tvClassName.setTextColor(mContext.getResources().getColor(R.color.red_night));
                }else{
                    vLine.setVisibility(View.VISIBLE);
                    vLine.setBackgroundResource(R.color.red);
                    tvClassName.setTextColor(mContext.getResources().getColor(R.color.news_channel_selected_color));
                    tvClassName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }else {
                if(isNight){
                    vLine.setBackgroundResource(R.color.hot_subscribe_bg_night);
                    tvClassName.setBackgroundResource(R.color.hot_subscribe_bg_night);
                    tvClassName.setTextColor(mContext.getResources().getColor(R.color.subscribed_color_night));
                }else{
                    vLine.setBackgroundResource(R.color.news_digest_background_color);
                    tvClassName.setTextColor(mContext.getResources().getColor(R.color.news_channel_normal_color));
                    tvClassName.setBackgroundColor(mContext.getResources().getColor(R.color.news_digest_background_color));
                }
            }
        }
    }
}
