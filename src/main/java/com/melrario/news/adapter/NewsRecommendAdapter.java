/*
 * Binds a list of ContentExt items to recommendation rows in a list view. getView inflates a row
 * or reuses a recycled one, keeping its child views in a ViewHolder stored as the row's tag. It
 * applies the day or night colours first, then setContent fills in the title, source, comment
 * count, type badge and thumbnail. The night flag is read from shared preferences only once, in
 * the constructor, so rows keep that theme until isNight is reassigned and the list is redrawn. A
 * null list gives zero rows.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.MyTextView;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class NewsRecommendAdapter extends BaseAdapter {

    private static final String TAG = "NewsRecommendAdapter";
    private String mShareType = null;
    private LayoutInflater mInflater;
    public List<ContentDigestVo> mList = new ArrayList<>();
    public Context mContext;
    public List<ContentExt> recommendList;
    /**
     * Set from the "isNight" preference at construction and read on every bind, so changing it
     * affects only rows bound afterwards.
     */
    public boolean isNight;
    public NewsRecommendAdapter(Context context, List<ContentExt> list) {
        this.mContext = context;
        recommendList = list;
        this.mInflater = LayoutInflater.from(mContext);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
    }

    @Override
    public int getCount() {
        return recommendList == null ?  0 : recommendList.size();
    }

    @Override
    public ContentExt getItem(int position) {
        return recommendList == null ? null : recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
        // A recycled row already carries its holder as the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news_recommend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder); //将Holder存储到convertView中
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Theme colours are applied before the content because setContent also sets the thumbnail
        // background and image, and whatever is set last wins.
        updateDayAndNight(holder,recommendList.get(position));
        holder.setContent(getItem(position), position);
        return convertView;
    }

    /**
     * Every themed view is set in both branches, so a recycled row bound under the other theme is
     * fully repainted; the text colours are fixed ARGB ints rather than resources.
     */
    public void updateDayAndNight(ViewHolder viewHolder, ContentExt digest) {
        if(isNight){
             viewHolder.recommend.setTextColor(Color.WHITE);
             viewHolder.item_origin.setTextColor(0xff999999);
             viewHolder.item_comment.setTextColor(0xff999999);
             viewHolder.recommend_item.setBackgroundResource(R.drawable.bg_news_recommend_night);
             viewHolder.right_image.setBackgroundResource(R.drawable.image_holder_vision_background_night);
        }else{
             viewHolder.recommend.setTextColor(0xff0c0c0c);
             viewHolder.item_origin.setTextColor(0xffb7b7b7);
             viewHolder.item_comment.setTextColor(0xffb7b7b7);
             viewHolder.recommend_item.setBackgroundResource(R.drawable.bg_news_recommend);
            viewHolder.right_image.setBackgroundResource(R.drawable.image_holder_vision_background);
        }
    }

    /**
     * Caches one row's child views for reuse; as an inner class it reads the adapter's isNight and
     * mContext.
     */
    class ViewHolder {
        LinearLayout item_recommend_layout;
        RelativeLayout recommend_item;
        ImageView right_image;
        ImageView type_logo, recommend_type_logo, content_type_logo;
        MyTextView recommend;
        MyTextView item_origin,item_comment;
        public ViewHolder(View rootView) {
            item_recommend_layout = (LinearLayout) rootView.findViewById(R.id.item_recommend_layout);
            recommend_item = (RelativeLayout) rootView.findViewById(R.id.recommend_item);
            right_image = (ImageView) rootView.findViewById(R.id.right_image);
            type_logo = (ImageView) rootView.findViewById(R.id.type_logo);
            recommend_type_logo = (ImageView) rootView.findViewById(R.id.recommend_type_logo);
            content_type_logo = (ImageView) rootView.findViewById(R.id.content_type_logo);
            recommend = (MyTextView) rootView.findViewById(R.id.recommend);
            item_origin = (MyTextView) rootView.findViewById(R.id.item_origin);
            item_comment = (MyTextView) rootView.findViewById(R.id.item_comment);
        }

        /**
         * Resets the text, visibility and image of each view it touches, since a recycled holder
         * still shows the previous item's values.
         */
        public void setContent(final ContentExt content, final int pos) {
            Integer rightMargin = 0;
            Integer bottomMargin = 0;
            if(isNight){
                // The placeholder image is set first so a recycled row does not keep the previous
                // item's thumbnail while the new one loads or when images are off.
                right_image.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                right_image.setImageResource(R.drawable.bg_moment_small_night);
            }else{
                right_image.setBackgroundResource(R.drawable.image_holder_vision_background);
                right_image.setImageResource(R.drawable.bg_moment_small);
            }
            String origin = content.getOrigin();
            if (null != origin && !origin.isEmpty()) {
                item_origin.setText(origin);
                item_origin.setVisibility(View.VISIBLE);
            } else {
                item_origin.setVisibility(View.GONE);
            }
            Integer typeId = content.getTypeId();
            // Checking for null first avoids unboxing a null Integer; only a typeId of exactly 7
            // shows the badge.
            if (typeId != null && typeId == 7) {
                        type_logo.setVisibility(View.VISIBLE);
            } else {
                        type_logo.setVisibility(View.GONE);
            }
            //显示评论数字加评论符号
            Integer comment = content.getComments();
            // A missing count is treated as zero, which hides the count view.
            if(comment == null) comment = 0;
            if (comment > 0) {
                item_comment.setText(String.valueOf(comment));
                item_comment.setVisibility(View.VISIBLE);
                if(null != origin && !origin.isEmpty()){
                    // Adds a separator after the source when both the source and the count are
                    // shown. Because setText above replaced the text on this bind, the slash does
                    // not pile up on recycled rows: for source "X" and 5 comments the row reads
                    // "X/" then "5".
                    item_origin.append("/");
                }
            } else {
                item_comment.setVisibility(View.GONE);
            }
            String imgUrl = content.getTitleImg();
            // When images are allowed, titleImg is loaded into the thumbnail, with the small logo
            // resource passed to the loader; otherwise that logo is shown directly and no load is
            // made.
            if (AppUtils.isShowImg(mContext)) {
                PicassoUtils.loadImage(mContext.getApplicationContext(), right_image, imgUrl, AppUtils.getImageForbg_moment_small_logo(), AppUtils.getImageForbg_moment_small_logo(), null);
            } else {
                right_image.setImageResource(AppUtils.getImageForbg_moment_small_logo());
            }
            recommend.setText(content.getTitle());
            recommend_item.setVisibility(View.VISIBLE);
        }

    }
}
