/*
 * Shows recommended channels, each row holding a logo, name, description and a subscribe button
 * whose label and colours follow the item's status. One click listener, given at construction, is
 * attached to every row's subscribe button and wide click area. updateChannelStatus changes the
 * matching item's status and adds or removes it in the subscribed-columns table, then redraws.
 * Logos load through Volley's ImageLoader via RequestManager, and each holder tracks its last URL
 * and request so that recycled rows neither reload the same image nor receive a stale one. The
 * night flag is fixed when the adapter is built.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.android.volley.toolbox.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.common.Constant;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.news.widget.MyTextView;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendSubScribeListAdapter extends BaseAdapter
{

    private static final String TAG = "RecommendSubScribeListAdapter";

    private List<UserChannelVo> mSubScribeList = new ArrayList<UserChannelVo>();

    private View.OnClickListener mClickListener;

    private Context mContext;

    /**
     * Read once from the "isNight" preference; every bind styles rows from this value.
     */
    private boolean isNight;

    public RecommendSubScribeListAdapter(Context context, View.OnClickListener clickListener)
    {
        this.mContext = context;
        this.mClickListener = clickListener;
        isNight=(Boolean)SPUtils.get(mContext, "isNight",false);
    }

    @Override
    public int getCount()
    {
        return mSubScribeList.size();
    }

    @Override
    public UserChannelVo getItem(int position)
    {
        return mSubScribeList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void clear()
    {
        mSubScribeList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_recommend_subscribe_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Theme colours are applied on every bind, before content, so a recycled row never keeps
        // another row's styling.
        updateDayAndNight(holder);
        holder.setContent(position);
        return convertView;
    }

    /**
     * inTurnList true appends the batch to the end, but only if some incoming item is not already
     * held; the whole batch is then added, including duplicates.
     */
    public void appendList(List<UserChannelVo> mSubScribeList, boolean inTurnList)
    {
        if(inTurnList)  //只加载
        {
            if (!this.mSubScribeList.containsAll(mSubScribeList)) {

                if(null != mSubScribeList && mSubScribeList.size() > 0)
                {
                    this.mSubScribeList.addAll(mSubScribeList);
                }
            }
        }
        else
        {

            // The prepend path reverses the caller's list in place, then inserts each item at
            // index 0, which restores its order at the top: [X] plus [A,B,C] goes C, then B, then
            // A, ending as [A,B,C,X].
            Collections.reverse(mSubScribeList);

            for (UserChannelVo item : mSubScribeList)
            {
                this.mSubScribeList.add(0, item);
            }
        }
        // Runs for every call, even when nothing was added.
        notifyDataSetChanged();
    }

    public void updateDayAndNight(ViewHolder viewHolder){
        if(isNight){
            viewHolder.subscribe_title.setTextColor(mContext.getResources().getColor(R.color.hot_subscribe_text_night));
            viewHolder.subscribe_title_desc.setTextColor(mContext.getResources().getColor(R.color.isReadNight));
            viewHolder.msubscribelist_item.setBackgroundResource(R.color.news_detail_background_color_night);
            viewHolder.comment_mask.setBackgroundResource(R.color.mask_view_coclor_night);
        }else {
            viewHolder.subscribe_title.setTextColor(mContext.getResources().getColor(R.color.hot_subscribe_text));
            viewHolder.subscribe_title_desc.setTextColor(mContext.getResources().getColor(R.color.isReadDay));
            viewHolder.msubscribelist_item.setBackgroundResource(R.color.white);
            viewHolder.comment_mask.setBackgroundResource(R.color.mask_view_coclor);
        }
    }

    /**
     * Only the first item whose channel id matches is changed. isSubScribe 1 subscribes it; any
     * other value unsubscribes it. With no match, nothing is stored and the view is not notified.
     */
    public void updateChannelStatus(UserChannel userChannel, int isSubScribe){
        UserChannelVo userChannelVo;
        for(int i = 0; i < getCount(); i++){
            userChannelVo = getItem(i);
            if(userChannelVo.getChannelId() == userChannel.getChannelId()){
                if(isSubScribe == 1){
                    // Status is held as the decimal string of the constant's int value, the same
                    // form setContent compares against.
                    userChannelVo.setStatus(Integer.valueOf(Constant.STATUS_OK.intValue()).toString());
                    ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(userChannelVo);
                }else {
                    userChannelVo.setStatus(Integer.valueOf(Constant.STATUS_NO.intValue()).toString());
                    // Unsubscribing removes the stored row by the channel id's string form.
                    ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteSubscribeColumns(userChannelVo.getChannelId().toString());
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    public class ViewHolder {

        public RelativeLayout msubscribelist_item; //设计成黑色会白色背景

        public ImageView subscribe_item_img; //频道的logo

        public TextView subscribe_title; //标题

        public TextView subscribe_title_desc; //描述

        public MyTextView subscribe; //订阅按钮

        public View bigClilkView;

        /**
         * The Volley request last started for this row, kept so that it can be cancelled when the
         * row is bound to another URL.
         */
        private ImageLoader.ImageContainer mRightImageRequest;

        private View comment_mask;

        public ViewHolder(View view)
        {
            msubscribelist_item = (RelativeLayout)view.findViewById(R.id.msubscribelist_item);
            subscribe_item_img = (ImageView)view.findViewById(R.id.subscribe_item_img);
            subscribe_title = (TextView)view.findViewById(R.id.subscribe_title);
            subscribe_title_desc = (TextView)view.findViewById(R.id.subscribe_title_desc);
            subscribe = (MyTextView)view.findViewById(R.id.subscribe);
            bigClilkView = view.findViewById(R.id.big_subscribe);

            comment_mask = view.findViewById(R.id.comment_mask);

            // The adapter sets no per-row data on these views, so the shared listener must find
            // out which row was clicked by other means.
            bigClilkView.setOnClickListener(mClickListener);

            subscribe.setOnClickListener(mClickListener);
        }

        public void setContent(int position)
        {

            // The image view's tag holds the last normalised URL bound to it; a load starts only
            // when the new URL differs, so rebinding the same row does not refetch.
            final UserChannelVo userChannel = mSubScribeList.get(position);

            String imgUrl = userChannel.getChannelImg();

            if(imgUrl != null && !TextUtils.isEmpty(imgUrl))
            {
                String tagURL = (String)subscribe_item_img.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if(null == tagURL || (null != tagURL && !tagURL.equals(imgUrl)))
                {
                    if(null != mRightImageRequest)
                    {
                        // The old request is cancelled first so that its late response cannot
                        // overwrite the recycled row's new image.
                        mRightImageRequest.cancelRequest();
                    }

                    String mRightImageCookie = AppContext.getInstance().imageSmallCookie.getString(imgUrl, "");
                    if (AppUtils.isShowImg(mContext) || !mRightImageCookie.equals("")) {
                        mRightImageRequest = RequestManager.loadImage(imgUrl, RequestManager.getImageListener
                                (subscribe_item_img, AppContext.getInstance().getApplicationContext().getResources()
                                        .getDrawable(AppUtils.getImageForbg_moment_small_logo())
                                        , AppContext.getInstance().getApplicationContext().getResources()
                                        .getDrawable(AppUtils.getImageForbg_moment_small_logo())));
                        // Here the URL is recorded as soon as the load is started, not after it
                        // succeeds, so a later bind fetches it even with AppUtils.isShowImg false.
                        AppContext.getInstance().imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();
                    }else {
                        subscribe_item_img.setImageResource(AppUtils.getImageForbg_moment_small_logo());
                    }
                }
                // The tag is updated even when only the placeholder was shown, so that URL will
                // not be fetched on a later rebind of the same view.
                subscribe_item_img.setTag(imgUrl);

            }
            else
            {
                // With no URL, the tag is cleared so a later bind with a URL loads it again.
                subscribe_item_img.setTag(null);
                subscribe_item_img.setImageResource(AppUtils.getImageForbg_moment_small());
            }

            subscribe_title.setText(userChannel.getChannelName());
            subscribe_title_desc.setText(userChannel.getChannelDesc());

            // Only a status equal to the STATUS_OK string counts as subscribed ("已订阅"); any other
            // value, null included, shows the subscribe label ("订阅").
            if(Integer.valueOf(Constant.STATUS_OK.intValue()).toString().equals(userChannel.getStatus()))
            {
                subscribe.setText("已订阅");
                if(isNight){
                    subscribe.setBackgroundResource(R.drawable.bg_item_subscribed_night);
                    subscribe.setTextColor(mContext.getResources().getColor(R.color.subscribed_color_night));
                }else{
                    subscribe.setBackgroundResource(R.drawable.bg_item_subscribed);
                    subscribe.setTextColor(mContext.getResources().getColor(R.color.subscribed_color));
                }
            }
            else
            {
                subscribe.setText("订阅");
                if(isNight){
                    subscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
                    subscribe.setTextColor(mContext.getResources().getColor(R.color.red_night));
                }else{
                    subscribe.setBackgroundResource(R.drawable.bg_item_unsubscribed);
                    subscribe.setTextColor(mContext.getResources().getColor(R.color.unsubscribed_color));
                }
            }
        }
    }
}
