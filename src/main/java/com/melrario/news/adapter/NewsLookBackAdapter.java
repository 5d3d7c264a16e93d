/*
 * Shows content digests as a timeline, with date and time, title, thumbnail, and year or day
 * dividers between rows. getView reuses the holder stored in the view tag, colours the row for
 * night or day mode and read state, then calls setContent. Read state is taken from
 * AppContext.newsRead, keyed by content id. appendList deduplicates incoming digests and either
 * appends only new ones or moves the batch to the front. A row's dividers depend only on the item
 * directly above it, so they mark changes between adjacent rows in list order. Thumbnails load
 * through a Volley-based RequestManager, and the holder keeps the pending request so a rebind can
 * cancel it.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.android.volley.toolbox.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.data.RequestManager;
import com.melrario.news.widget.MyTextView;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  回顾适配器
 */
public class NewsLookBackAdapter extends BaseAdapter {
    private static final String TAG = "NewsLookBackAdapter";
    private String mShareType = null;
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
    private LayoutInflater mInflater;
    public Context mContext;
    public boolean isNight;

    public NewsLookBackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        //判断是否为夜间模式
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    @Override
    public int getCount() {
        // The null guard lets the list be empty or unset without errors.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ContentDigestVo getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.look_back_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is looked up before updateDayAndNight because the title colour depends on its
        // read state.
        updateDayAndNight(holder,mList.get(position));
        ContentDigestVo item = getItem(position);
        holder.setContent(item, position);
        return convertView;
    }
    /**
     * Both branches set every styled view, so a recycled row never keeps colours from the other
     * mode or from a previous item's read state.
     */
    public void updateDayAndNight(ViewHolder viewHolder,ContentDigestVo item) {
        // The key is the content id as a string. Digests never marked read default to unread.
        boolean isNewsRead=AppContext.newsRead.getBoolean(String.valueOf(item.getContentId()),false);
        if (isNight){
            if (isNewsRead){
                viewHolder.lookback_item_title.setTextColor(ContextCompat.getColor(mContext,R.color.isReadNight));
            }else {
                viewHolder. lookback_item_title.setTextColor(0xff898989);
            }
            viewHolder.lookback_item_image_mask.setBackgroundResource(R.color.mask_view_coclor_night);
            viewHolder.item_bg_ll.setBackgroundResource(R.drawable.bg_item_news_night);
            viewHolder.item_layout. setBackgroundResource( R.color.coclor_f8f8f8_night);
            viewHolder.view_line_bottom.setBackgroundResource( R.color.line_color_night);
            viewHolder.item_year_line.setBackgroundResource( R.color.line_color_night);
            viewHolder.line_year.setBackgroundResource( R.color.line_color_night);
            viewHolder.line_day.setBackgroundResource( R.color.line_color_night);
            viewHolder.item_day_line.setBackgroundResource( R.color.line_color_night);
            viewHolder.img_point.setImageResource( R.drawable.time_dot_m);
        }else{
            if (isNewsRead){
                viewHolder.lookback_item_title.setTextColor(ContextCompat.getColor(mContext,R.color.isReadDay));
            }else {
                viewHolder. lookback_item_title.setTextColor(0xff0c0c0c);
            }
            viewHolder.lookback_item_image_mask.setBackgroundResource(R.color.mask_view_coclor);
            viewHolder.item_bg_ll.setBackgroundResource(R.drawable.bg_item_news);
            viewHolder.item_layout. setBackgroundResource( R.color.coclor_f8f8f8);
            viewHolder.view_line_bottom.setBackgroundResource( R.color.coclor_dddddd);
            viewHolder.line_year.setBackgroundResource( R.color.coclor_dddddd);
            viewHolder. item_year_line.setBackgroundResource( R.color.coclor_dddddd);
            viewHolder. item_day_line.setBackgroundResource( R.color.coclor_dddddd);
            viewHolder.line_day.setBackgroundResource( R.color.coclor_dddddd);
            viewHolder.img_point.setImageResource( R.drawable.time_dot);
        }
    }

    /**
     * With b true, only digests not already shown are added at the end. For example, [A,B] plus
     * [B,C] gives [A,B,C]. With b false, existing copies are removed and the whole batch goes to
     * the head, so [A,B] plus [B,C] gives [B,C,A].
     */
    public void appendList(List<ContentDigestVo> list, boolean b) {

        // Duplicates inside the incoming batch are dropped before comparing with mList.
        List<ContentDigestVo> list1 = StringUtils.removeDuplicate(list);
        if (b) {//添加到后面
            // When nothing is new, this returns before notifyDataSetChanged and the list is not
            // redrawn.
            if (mList.containsAll(list1)) {
                return;
            } else {
                if (!(mList.containsAll(list1)) && list1 != null && list1.size() > 0) {
                    // Stripping already-present digests leaves only new ones to append.
                    list1.removeAll(mList);
                    mList.addAll(list1);

                }
            }
        } else { //添加到前面
            // Removing first keeps each digest from appearing twice after it moves to the front.
            mList.removeAll(list1);
            mList.addAll(0, list1);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {

        public View mParent;
        MyTextView lookback_item_title;
        TextView lookback_item_day;
        TextView lookback_item_time;
        TextView item_year_top;
        TextView item_year_bottom;
        ImageView lookback_item_image;
        ImageView img_point;
        /**
         * The in-flight image request for this row, kept so the next bind can cancel it.
         */
        ImageLoader.ImageContainer mImageRequest;
        View view_line_bottom;
        View line_year;
        View item_year_line;
        View line_day;
        View item_day_line;
        View lookback_item_image_mask;
        LinearLayout item_bg_ll;
        LinearLayout item_layout;

        RelativeLayout item_year_cut;
        RelativeLayout item_day_cut;

        /**
         * Recomputed on every bind from the item at position-1, not carried between rows.
         */
        String yearPrevious;
        String dayPrevious;

        public ViewHolder(View view) {
            mParent = view;
            lookback_item_day = (TextView) view.findViewById(R.id.lookback_item_day);
            lookback_item_time = (TextView) view.findViewById(R.id.lookback_item_time);
            lookback_item_image = (ImageView) view.findViewById(R.id.lookback_item_image);
            img_point = (ImageView) view.findViewById(R.id.img_point);
            lookback_item_title = (MyTextView) view.findViewById(R.id.lookback_item_title);
            item_bg_ll = (LinearLayout) view.findViewById(R.id.item_bg_ll);
            item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            view_line_bottom = view.findViewById(R.id.view_line_bottom);
            line_year = view.findViewById(R.id.line_year);
            item_year_line = view.findViewById(R.id.item_year_line);
            item_day_line = view.findViewById(R.id.item_day_line);
            line_day = view.findViewById(R.id.line_day);
            lookback_item_image_mask = view.findViewById(R.id.lookback_item_image_mask);

            //分组
            item_day_cut = (RelativeLayout) view.findViewById(R.id.item_day_cut);
            item_year_cut = (RelativeLayout) view.findViewById(R.id.item_year_cut);
            item_year_top = (TextView) view.findViewById(R.id.item_year_top);
            item_year_bottom = (TextView) view.findViewById(R.id.item_year_bottom);

        }

        /**
         * Called on every bind, so each divider and image state is set explicitly to override what
         * the recycled row showed.
         */
        public void setContent(ContentDigestVo digest, int position) {
            String imgurl = digest.getTitleImg();

            // The placeholder is reset first, so a recycled row does not show the previous item's
            // picture while the new one loads.
            if (isNight) {
                lookback_item_image.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                lookback_item_image.setImageResource(R.drawable.bg_moment_small_night);
            } else {
                lookback_item_image.setBackgroundResource(R.drawable.image_holder_vision_background);
                lookback_item_image.setImageResource(R.drawable.bg_moment_small);
            }

            // Cancelling the old request prevents a late response from filling this row with
            // another item's image.
            if (mImageRequest != null) {
                mImageRequest.cancelRequest();
                mImageRequest = null;
            }

            if (imgurl != null && !TextUtils.isEmpty(imgurl)) {

                String title_img = imgurl.trim();
                // The trimmed and normalised URL is both the request URL and the key in
                // imageSmallCookie.
                title_img = ImageUrlUtils.getValidImageUrl(title_img);

                AppContext.getInstance();
                String msbCookie = AppContext.imageSmallCookie.getString(title_img, "");
                // If images are turned off and this URL has never been requested, the placeholder
                // stays and no request is made.
                if (!AppUtils.isShowImg(mContext) && msbCookie.equals("")) {
                    lookback_item_image.setImageResource(AppUtils.getImageForbg_moment_small());
                } else {
                    mImageRequest = RequestManager.loadImage(title_img, RequestManager.getImageListener(lookback_item_image, AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo()), AppContext.getInstance().getApplicationContext().getResources().getDrawable(AppUtils.getImageForbg_moment_small_logo())));

                    AppContext.getInstance();
                    // The URL is recorded as soon as the request is queued, whether or not it
                    // later succeeds.
                    AppContext.imageSmallCookie.edit().putString(title_img, title_img).commit();
                }
            }


            Date realSortDate = digest.getRealSortDate();
            boolean today = DateTimeUtils.isToday(realSortDate);
            String curYear = DateTimeUtils.DataToStringYear(realSortDate);
            String curDay = DateTimeUtils.DataToStringDay(realSortDate);
            // A change of year shows the year divider, labelled with the previous year above and
            // the current year below. Otherwise, a change of day shows the day divider. The first
            // row shows neither.
            if (position != 0) {
                yearPrevious = DateTimeUtils.DataToStringYear(getItem(position - 1).getRealSortDate());
                dayPrevious = DateTimeUtils.DataToStringDay(getItem(position - 1).getRealSortDate());
                if (!curYear.equals(yearPrevious)) {
                    item_day_cut.setVisibility(View.GONE);
                    item_year_cut.setVisibility(View.VISIBLE);
                    item_year_top.setText(yearPrevious);
                    item_year_bottom.setText(curYear);
                } else {
                    item_year_cut.setVisibility(View.GONE);
                    if (!curDay.equals(dayPrevious)) {
                        item_day_cut.setVisibility(View.VISIBLE);
                    } else {
                        item_day_cut.setVisibility(View.GONE);
                    }
                }
            } else {
                item_year_cut.setVisibility(View.GONE);
                item_day_cut.setVisibility(View.GONE);
            }


            String monthday = DateTimeUtils.DataToStringMonthDay(realSortDate);
            String time = DateTimeUtils.DataToStringTime(realSortDate);
            // Dates that fall today show "今天" instead of month and day, and the time is shown in
            // both cases.
            if (today) {
                lookback_item_day.setText("今天");
            } else {
                lookback_item_day.setText(monthday);
            }
            lookback_item_time.setText(time);


            lookback_item_title.setText(digest.getTitle());


        }


    }


}
