/*
 * Binds saved news items to list rows in a BaseAdapter. Callers change mList through appendList,
 * remove, removeItems or clear, and each of these ends with notifyDataSetChanged so the list
 * redraws. getView inflates or reuses a row, keeps its ViewHolder in the view tag, applies night
 * styling, then setTexts fills the title, the video badge and the thumbnail. Night mode comes from
 * the "isNight" preference, read once in the constructor and again by each new ViewHolder for the
 * thumbnail placeholder. A thumbnail URL that Picasso loads successfully is recorded in
 * AppContext.imageSmallCookie, which lets that URL load later even when AppUtils.isShowImg is
 * false.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsCollect;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsCollectAdapter extends BaseAdapter {

    /**
     * Public and mutable, so callers can change it directly; they must then call
     * notifyDataSetChanged themselves.
     */
    public List<NewsCollect> mList = new ArrayList<NewsCollect>();
    Context mContext;
    LayoutInflater mInflater;

    /**
     * Pixel values converted from 6dp and 3dp in the constructor. resizePadding uses them, and the
     * first row gets double top padding.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    /**
     * Read from preferences only at construction. Assigning it later affects rows styled by the
     * next getView.
     */
    public boolean isNight;

    public NewsCollectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }

    /**
     * @param list
     * @param b    true : 添加到末尾
     *             false : 添加到开头
     */
    public void appendList(List<NewsCollect> list, boolean b) {
        // When b is true the items go at the end. When it is false they go at the head in their
        // incoming order, with no duplicate check on that path.
        if (b) {
            // Appends only when at least one incoming item is not already in the list. When any
            // item is new, only the incoming items not already shown are added.
            if (!(mList.containsAll(list)) && list != null && list.size() > 0) {
                for (NewsCollect newsCollect : list) {
                    if (!mList.contains(newsCollect)) {
                        mList.add(newsCollect);
                    }
                }
            }
        } else {
            // Reversing and then inserting each item at index 0 keeps the original order. For
            // example, [A,B,C] becomes [C,B,A], and inserting C, then B, then A at 0 gives
            // [A,B,C,...]. This reverses the caller's list in place.
            Collections.reverse(list);
            for (NewsCollect newsCollect : list) {
                mList.add(0, newsCollect);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置的记录
     *
     * @param position
     */
    public void remove(int position) {
        // The position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException.
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * @param checkedIds 删除一组或者单个
     */
    public void removeItems(List<Integer> checkedIds) {
        // For each id, this removes only the first item whose contentId string equals the id's
        // decimal text; for example, 42 matches "42". The break stops the scan after that removal,
        // and ids with no match are skipped.
        for (Integer id : checkedIds) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getContentId().equals(id.toString())) {
                    mList.remove(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated without a parent, and its holder is stored in the tag so reused
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_collect_news, null);
            viewHolder = new ViewHolder(convertView);
            updateDayAndNight(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Styling is applied again on reuse because a recycled row may come from an earlier
            // bind.
            updateDayAndNight(viewHolder);
        }
        NewsCollect newsCollect = mList.get(position);
        viewHolder.setTexts(position, newsCollect.getContentType(), newsCollect.getTitle(), newsCollect.getTitleImg());
        return convertView;
    }

    /**
     * Only the night branch sets anything. With isNight false the row keeps whatever styles it
     * already has.
     */
    public void updateDayAndNight(ViewHolder viewHolder) {
        if (isNight) {
            viewHolder.title_layout.setBackgroundResource(R.drawable.bg_item_news_night);
            viewHolder.itemTitle.setTextColor(0xff898989);
            viewHolder.mask_collect_list.setBackgroundResource(R.color.mask_view_coclor_night);
        }
    }

    /**
     * Non-static, so it reads the outer adapter's padding values and context.
     */
    public class ViewHolder {

        public LinearLayout mRootView;
        public View mask_collect_list;
        public ImageView typeLogo;
        public RelativeLayout title_layout;
        public ImageView rightImage;
        public TextView itemTitle;
        public TextView itemOrigin;
        public TextView itemDate;

        /**
         * This expects the root of item_collect_news to be a LinearLayout. It picks the thumbnail
         * placeholder from a fresh read of the night preference, not from isNight.
         */
        public ViewHolder(View view) {
            //根布局
            mRootView = (LinearLayout) view;
            //缩略图的布局

            rightImage = (ImageView) view.findViewById(R.id.right_image);

            title_layout = (RelativeLayout) view.findViewById(R.id.title_layout);
            itemTitle = (TextView) view.findViewById(R.id.item_title);

            //来源
            itemOrigin = (TextView) view.findViewById(R.id.item_origin);
            //日期
            itemDate = (TextView) view.findViewById(R.id.item_date);

            typeLogo = (ImageView) view.findViewById(R.id.type_logo);

            //蒙板
            mask_collect_list = view.findViewById(R.id.mask_collect_list);

            //缩略图背景的调整
            if ((boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)) {
                rightImage.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                rightImage.setImageResource(R.drawable.bg_moment_small_night);
            } else {
                rightImage.setBackgroundResource(R.drawable.image_holder_vision_background);
                rightImage.setImageResource(R.drawable.bg_moment_small);
            }
        }

        private void resizePadding(int position) {
            // The first row gets twice the top padding. With 3dp that is 6dp on top and 3dp on the
            // bottom, while other rows get 3dp on both.
            if (position == 0) {
                mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
            } else {
                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            }
        }


        /**
         * Called on every bind, so every view it touches must be set on each path to clear values
         * left from the row's previous item.
         */
        public void setTexts(int pos, int contentType, String title, final String imgUrl) {

            resizePadding(pos);
            //设置内容
            itemTitle.setText(title);
            // Origin and date are always hidden in this adapter.
            itemOrigin.setVisibility(View.GONE);
            itemDate.setVisibility(View.GONE);
            //视频类型显示标识
            if (7 == contentType) {
                // The badge is hidden in the else branch so a recycled row does not keep it.
                typeLogo.setImageResource(R.drawable.video_logo1);
                typeLogo.setVisibility(View.VISIBLE);
            } else {
                typeLogo.setVisibility(View.GONE);
            }


            /*
                * 加载缩略图
                */
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                // The tag holds the last URL bound to this ImageView. When the new URL is the
                // same, both branches are skipped and the current picture stays.
                Object tag = rightImage.getTag();
                //第一判断是否加载图片,第二个判断从服务器得到的图片地址和传过来的地址是否相同
                if (tag == null || (tag != null && !((String) tag).equals(imgUrl))) {
                    AppContext.getInstance();
                    String imgcookie = AppContext.imageSmallCookie.getString(imgUrl, "");
                    // If images are turned off and this URL has never loaded successfully, the
                    // placeholder is shown without any network request. URLs loaded before still
                    // load.
                    if (!AppUtils.isShowImg(mContext) && imgcookie.equals("")) {
                        rightImage.setImageResource(AppUtils.getImageForbg_moment_small());
                    } else {

                        // The same placeholder drawable serves as both the loading image and the
                        // error image.
                        PicassoUtils.loadImage(AppContext.getInstance(), rightImage, imgUrl, AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), new Callback() {
                            @Override
                            public void onSuccess() {
                                AppContext.getInstance();
                                // Only a successful load records the URL, which makes it eligible
                                // for display later even when images are turned off.
                                AppContext.imageSmallCookie.edit().putString(imgUrl, imgUrl).commit();
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }
                // The tag is set even when only the placeholder was shown, so a later bind with
                // the same URL skips loading.
                rightImage.setTag(imgUrl);
            } else {
                rightImage.setImageResource(AppUtils.getImageForbg_moment_small());
                // Clearing the tag ensures the next non-empty URL always passes the tag check.
                rightImage.setTag(null);
            }
        }
    }
}
