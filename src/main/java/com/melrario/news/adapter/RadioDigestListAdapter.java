/*
 * Backs a list of radio digest titles in which one row, chosen by position through setSelected,
 * shows a logo and a selected title. appendList merges new items at the end or at the top, and
 * each change calls notifyDataSetChanged so the list redraws. Night mode is read once, when the
 * adapter is built, into the public isNight flag. getView applies night styling, or on recycled
 * rows restores the day styling each ViewHolder captured when its row was inflated.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDigestListAdapter extends BaseAdapter
{

    /**
     * Public and mutable; code that edits it directly must call notifyDataSetChanged itself.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();

    private LayoutInflater mInflater;

    private Context mContext;
    
    /**
     * A row position rather than an item id; -1 means no row is selected.
     */
    private int mSelectedId = -1;

    /**
     * Fixed at construction from the "isNight" preference; changing it takes effect only when rows
     * are next bound.
     */
    public boolean isNight ;

    public RadioDigestListAdapter(Context context)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        isNight = (Boolean)SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    /**
     * Null or empty input changes nothing and skips the redraw.
     */
    public void appendList(List<ContentDigestVo> list, boolean appendToRear)
    {
        if(null != list && list.size() > 0)
        {
            if(appendToRear)
            {
                // When every incoming item is already held, the rear append returns early without
                // notifying. Otherwise duplicates are moved to the end: [A,B,C] plus [B,D] gives
                // [A,C,B,D].
                if (mList.containsAll(list)) {
                    return;
                }
                mList.removeAll(list);
                mList.addAll(list);
            }
            else
            {
                // to refresh
                if(list.size() >= 10)
                {
                    // A refresh of 10 or more items replaces the whole list; a shorter one moves
                    // or adds its items to the top in their given order.
                    mList.clear();
                    mList.addAll(list);
                }
                else
                {
                    mList.removeAll(list);
                    mList.addAll(0, list);
                }

            }
            notifyDataSetChanged();
        }
    }

    /**
     * setSelected(2) highlights the third row. Items shift position after a top insert, so the
     * highlight stays on the position, not on the item.
     */
    public void setSelected(int id){
         this.mSelectedId = id;
        notifyDataSetChanged();
    }

    public void clear()
    {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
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
        if (convertView == null)
        {
            // A freshly inflated row already carries the layout's day styles, so only night needs
            // applying here.
            convertView = mInflater.inflate(R.layout.item_radio_digest, null);
            holder = new ViewHolder(convertView);
            if (isNight) {
                holder.mLogo.setImageResource(R.drawable.ico_transceiver_night);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.radio_digest_item_text_color_night));
                holder.radio_line.setBackgroundResource(R.color.separator_line_color_night);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            if (isNight) {
                holder.mLogo.setImageResource(R.drawable.ico_transceiver_night);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.radio_digest_item_text_color_night));
                holder.radio_line.setBackgroundResource(R.color.separator_line_color_night);
            } else {
                // Recycled rows may last have been styled for night, so the day look is restored
                // from the drawables and colours saved in the holder.
                holder.mLogo.setImageDrawable(holder.dayLogo);
                holder.title.setTextColor(holder.dayTitleColors);
                holder.radio_line.setBackgroundDrawable(holder.dayLineBackground);
            }
        }
        holder.setContent(mList.get(position),position);
        return convertView;
    }


    public class ViewHolder
    {

        public TextView title;

        public ImageView mLogo;

        public View radio_line;//间隔线的view，用于切换夜间模式。

        // Day styles as inflated from the layout, captured before any night style is applied.
        private Drawable dayLogo;

        private ColorStateList dayTitleColors;

        private Drawable dayLineBackground;

        public ViewHolder(View convertView)
        {
            title = (TextView)convertView.findViewById(R.id.title);
            mLogo = (ImageView)convertView.findViewById(R.id.audio_logo);
            radio_line= convertView.findViewById(R.id.radio_line);
            dayLogo = mLogo.getDrawable();
            dayTitleColors = title.getTextColors();
            dayLineBackground = radio_line.getBackground();
        }

        /**
         * Only the row whose position equals mSelectedId shows its logo. Other rows use INVISIBLE
         * rather than GONE, so the logo keeps its space and titles stay aligned.
         */
        public void setContent(ContentDigestVo vo, int position)
        {
            title.setText(vo.getTitle());
            if(mSelectedId == position){
                mLogo.setVisibility(View.VISIBLE);
                title.setSelected(true);
            }else {
                mLogo.setVisibility(View.INVISIBLE);
                title.setSelected(false);

            }

        }
    }
}
