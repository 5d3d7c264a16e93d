/*
 * Lists service entries as an icon and a name, loading icons through the shared Universal Image
 * Loader instance with the news-list display options. Each holder saves the row's day background
 * and text colours when it is created. This lets getView switch a recycled row between night and
 * day by restoring those values. New batches go either after the existing entries or in front of
 * them, keeping the batch's own order.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ServiceInfoVo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.support.utils.Options;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    /**
     * Public and mutated directly by appendList; getCount and getItem still guard against it being
     * null.
     */
    public List<ServiceInfoVo> mServiceList = new ArrayList<ServiceInfoVo>();

    private LayoutInflater mInflater;
    private final Context mContext;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = Options.getNewsListOptions();
    public boolean isNight;

    public ServiceAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    /**
     * With isLast, the batch is appended unless every entry is already present by equals.
     * Otherwise the batch is reversed in place and each entry inserted at index 0, which puts the
     * batch ahead of the old entries in its original order: [A, B, C] becomes [C, B, A], and the
     * inserts give C, then B C, then A B C.
     */
    public void appendList(List<ServiceInfoVo> list, boolean isLast) {
        if (isLast) {
            if (!mServiceList.containsAll(list)) {
                if (list != null && list.size() > 0)
                    mServiceList.addAll(list);
            }
        } else {
            Collections.reverse(list);
            for (ServiceInfoVo summary : list) {
                mServiceList.add(0, summary);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (null != mServiceList) {
            mServiceList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == mServiceList ? 0 : mServiceList.size();
    }

    @Override
    public ServiceInfoVo getItem(int position) {
        // Returns null whenever the list is empty, whatever the position.
        return null == mServiceList || 0 == mServiceList.size() ? null : mServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        if (null == view) {
            view = mInflater.inflate(R.layout.item_service, null);
            holder = new ViewHolder(view);
            // A freshly inflated row already has day styling, so only night needs applying here.
            if (isNight) {
                holder.rl_subscribe.setBackgroundResource(R.color.white_night);
                holder.mTxt.setTextColor(0xff545454);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            if (isNight) {
                holder.rl_subscribe.setBackgroundResource(R.color.white_night);
                holder.mTxt.setTextColor(0xff545454);
            } else {
                // Restores the day background and text colours saved when this holder was built.
                holder.rl_subscribe.setBackgroundDrawable(holder.mDayBg);
                holder.mTxt.setTextColor(holder.mDayTxtColors);
            }
        }
        holder.setContent(getItem(position));
        return view;
    }

    class ViewHolder {
        public RelativeLayout rl_subscribe;
        public TextView mTxt;
        public ImageView mImg;
        private Drawable mDayBg;
        private ColorStateList mDayTxtColors;

        public ViewHolder(View view) {
            mTxt = (TextView) view.findViewById(R.id.text_item);
            mImg = (ImageView) view.findViewById(R.id.img_item);
            rl_subscribe = (RelativeLayout) view.findViewById(R.id.rl_subscribe);
            // Captured before any night styling can touch the view, since getView applies night
            // colours only after constructing the holder.
            mDayBg = rl_subscribe.getBackground();
            mDayTxtColors = mTxt.getTextColors();
        }

        public void setContent(ServiceInfoVo service) {

            // The image is loaded only when the service has a non-empty image URL.
            mTxt.setText(service.getServiceName());
            if (null != service.getServiceImg() && !TextUtils.isEmpty(service.getServiceImg())) {
                mImageLoader.displayImage(service.getServiceImg(), mImg, mOptions);
            } else {
                // A null URI is still handed to the loader, so the display options decide what an
                // entry without an image shows.
                mImageLoader.displayImage(null, mImg, mOptions);
            }
        }
    }


}
