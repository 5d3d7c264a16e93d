/*
 * Shows sub-columns as tiles with an icon and a name wrapped after four characters. Tiles whose
 * display type is the invalid marker are blanked out. The night flag is reread from preferences on
 * every getView, and a recycled tile built for the other mode is reinflated rather than restyled.
 * Icons are fetched through PicassoUtils with a shared tile placeholder.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.common.Constant;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class SubColumnAdapter extends BaseAdapter {

    public List<ChannelInfoVo> mColumnList = new ArrayList<ChannelInfoVo>();

    private LayoutInflater mInflater;
    private final Context mContext;
    public boolean isNight;

    public SubColumnAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        isNight = (boolean)SPUtils.get(AppContext.getInstance(), "isNight",false);
    }

    /**
     * With isLast the batch is appended unless all of it is already present by equals; otherwise
     * it is inserted at the front in its own order.
     */
    public void appendList(List<ChannelInfoVo> list, boolean isLast) {
        if(isLast){
            if (!mColumnList.containsAll(list)) {
                if (list != null && list.size() > 0)
                    mColumnList.addAll(list);
            }
        }else{
            mColumnList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (null != mColumnList) {
            mColumnList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == mColumnList ? 0 : mColumnList.size();
    }

    @Override
    public ChannelInfoVo getItem(int position) {
        return mColumnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        isNight = (boolean)SPUtils.get(AppContext.getInstance(), "isNight",false);
        ViewHolder holder;
        // Comparing the holder's night flag with the current one forces a fresh inflate after a
        // mode switch, because no branch below undoes night styling.
        if (null == view || ((ViewHolder) view.getTag()).night != isNight) {
            view = mInflater.inflate(R.layout.item_sub_column1, null);
            holder = new ViewHolder(view);
            // Recorded so the next reuse check can tell which mode this tile was built in.
            holder.night = isNight;
            if(isNight){
                holder.rl_subscribe.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                holder.mParent.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                holder.mTxt.setTextColor(0xff898989);
            }
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
            if(isNight){
                holder.rl_subscribe.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                holder.mParent.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                holder.mTxt.setTextColor(0xff898989);
                holder.sub_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            }
        }
        holder.setContent(getItem(position));
        return view;
    }

    class ViewHolder {
        public LinearLayout rl_subscribe;
        public TextView mTxt;
        public ImageView mImg;
        public View mParent;
        public View sub_mask;
        public boolean night;

        public ViewHolder(View  v) {
            mParent = v;
            mTxt = (TextView)v.findViewById(R.id.text_item);
            mImg = (ImageView)v.findViewById(R.id.img_item);
            sub_mask = v.findViewById(R.id.sub_mask);
            rl_subscribe = (LinearLayout)v.findViewById(R.id.rl_subscribe);
        }

        public void setContent(ChannelInfoVo model) {
            // Any display type other than the invalid marker, including null, counts as a normal
            // tile.
            if(!Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString().equals(model.getDisplayType())){
                String channelImg = model.getIcoUrl();
                // The icon is requested only for a non-empty URL, normalised by ImageUrlUtils
                // first, with the same placeholder for loading and error.
                if(channelImg != null&& ! TextUtils.isEmpty(channelImg)){
                    channelImg = ImageUrlUtils.getValidImageUrl(channelImg);
                    PicassoUtils.loadImage(mContext,mImg,channelImg,R.drawable.bg_moment_subcolumn1,R.drawable.bg_moment_subcolumn1,null);
                }
                String channelName = model.getChannelName();
                if(channelName != null){
                    channelName = channelName.trim();
                    int len = channelName.length();
                    // Names longer than four characters, counted after trimming, break into two
                    // lines: "ABCDEF" becomes "ABCD" over "EF". Names of four or fewer characters
                    // stay on one line, and a null name sets null text.
                    if(len > 4 ){
                        String one = channelName.substring(0,4);
                        String two = channelName.substring(4,len);
                        channelName = one+"\n"+two;
                    }
                }
                mTxt.setText(channelName);
                // Visibility is restored explicitly because a recycled tile may have been hidden
                // by the invalid branch.
                mImg.setVisibility(View.VISIBLE);
                mTxt.setVisibility(View.VISIBLE);
                if(isNight){
                    mParent.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                    sub_mask.setBackgroundResource(R.color.mask_view_coclor_night);
                }else{
                    mParent.setBackgroundResource(R.drawable.bg_subcolumn_item);
                }

            }else{
                // INVISIBLE rather than GONE keeps the views' space, so blank tiles keep the same
                // footprint as filled ones.
                mImg.setVisibility(View.INVISIBLE);
                mTxt.setVisibility(View.INVISIBLE);
                // Invalid tiles get the day mask colour in either mode.
                sub_mask.setBackgroundResource(R.color.mask_view_coclor);
                if(isNight){
                    mParent.setBackgroundResource(R.drawable.bg_subcolumn_item_night);
                }else{
                    mParent.setBackgroundResource(R.drawable.bg_subcolumn_item1);
                }
            }


        }
    }


}
