/*
 * Shows radio ContentDigestVo items in item_news rows through the inherited ViewHolder and merges
 * fetched pages into the inherited mList.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.zhly.R;

import java.util.List;

/**
 * 电台Adapter
 */
public class RadioAdapter extends NewsAdapter {

    private static final String TAG = RadioAdapter.class.getSimpleName();
    
    public RadioAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is tagged with its holder so a recycled row can skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ContentDigestVo digest = mList.get(position);
        
        holder.setTexts(position, 0, digest.getContentType(), digest.getTitle(), 
                digest.getDescription(), digest.getTitleImg(), 
                digest.getOrigin(), digest.getSortDate(),
                digest.getCommentCount(), digest);
        return convertView;
    }
    
    @Override
    public void appendList(List<ContentDigestVo> list, boolean end) {
        if (list != null && list.size() > 0) {
            if (end) {
                // At the end, a page is taken as the whole list and replaces mList only when the
                // sizes differ. An equal size counts as unchanged, though the refresh still runs.
                if (mList.size() != list.size() ) {
                    mList.clear();  //list为前N条
                    mList.addAll(list);
                }
            } else {
                // A top refresh of fewer than 10 items is prepended without duplicates; 10 or more
                // replaces mList entirely.
                if (list.size() < 10) {
                    mList.removeAll(list);
                    mList.addAll(0, list); //显示在前面
                } else {
                    mList.clear();  //list为前10条及以上
                    mList.addAll(list);
                }
            }
            notifyDataSetChanged();
        }
        
    }

}
