/*
 * Feeds a list view with recommended channels, each row showing the channel's name, description
 * and image, a subscribe button styled by status, and up to three digest titles. Rows are
 * deduplicated by channel id as batches are appended, and updateChannelStatus marks a channel
 * subscribed both in the list and in the local subscription store. The night flag is read from
 * preferences on every getView call. A recycled row whose holder was styled for the other mode is
 * inflated afresh, so updateDayAndNight only ever has to apply night colours. Every clickable
 * child of a row reports to one shared click listener.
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

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;

import com.melrario.news.AppContext;
import com.melrario.news.common.Constant;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.MyTextView;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubscribeAdapter extends BaseAdapter {

    private static final String TAG = "NewsSubscribeAdapter";

    /**
     * Backing rows in display order; appendDataList drops incoming rows whose channel id is
     * already present here.
     */
    private List<ReUserChannelVo> mList = new ArrayList<ReUserChannelVo>();

    Context mContext;
    LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    /**
     * Night-mode flag, reloaded from preferences on each getView; ViewHolder.setContent reads it
     * through the enclosing adapter to pick the subscribe-button colours.
     */
    public boolean isNight;


    /**
     * The listener is handed to each ViewHolder when it is built, so it has to tell its clicks
     * apart by the view it receives.
     */
    public RecommendSubscribeAdapter(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mClickListener = clickListener;
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
    }


    /**
     * Only holders built after this call pick up the new listener; rows already inflated keep the
     * one they were created with.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }


    /**
     * Merges a batch, dropping any entry whose channel id already appears in the adapter, and
     * edits the caller's list in place. With flag true the remaining entries go to the end,
     * otherwise to the front. Example: existing ids [1, 2] and incoming [2, 3] leave incoming as
     * [3], and flag true gives [1, 2, 3]. A null or empty batch returns without a refresh.
     */
    public void appendDataList(List<ReUserChannelVo> list, boolean flag) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ReUserChannelVo cvo = list.get(i);
            for (int j = 0; j < mList.size(); j++) {
                ReUserChannelVo cv = mList.get(j);
                if (cvo.getChannelId() == cv.getChannelId()) {
                    list.remove(i);
                    // Stepping i back after the removal keeps the element that slid into slot i
                    // from being skipped.
                    i--;
                    break;
                }
            }
        }
        if (flag)
            mList.addAll(list);
        else
            mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        // Position must be a valid index; ArrayList.remove throws otherwise.
        mList.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ReUserChannelVo getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Rereading the flag here lets a mode switch take effect on the next redraw without
        // rebuilding the adapter.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // A recycled row styled for the other mode is discarded and reinflated, because
        // updateDayAndNight never restores day styling.
        if (convertView == null || ((ViewHolder) convertView.getTag()).boundNight != isNight) {
            convertView = mInflater.inflate(R.layout.item_recommend_subscribe,
                    null);
            holder = new ViewHolder(convertView);
            updateDayAndNight(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Styling is reapplied on reuse as well; for a day-mode holder this only records the
            // mode again.
            updateDayAndNight(holder);
        }
        holder.setContent(getItem(i));
        return convertView;
    }

    /**
     * Caches one row's views. As an inner class it shares the adapter's listener, context and
     * night flag. The three digest slots each hold their own title, point and line views, looked
     * up inside the slot so the same ids can repeat.
     */
    public class ViewHolder {
        public LinearLayout item_recommend;
        public TextView mTitle;
        public TextView mDescription;
        public ImageView mImg;
        public TextView mSwit;
        public View bigClilkView;

        public View mItem1;
        public TextView mItemTitle1;
        public ImageView recommend_sub_point1;
        public View recommend_sub_line1;

        public View mItem2;
        public TextView mItemTitle2;
        public ImageView recommend_sub_point2;
        public View recommend_sub_line2;

        public View mItem3;
        public TextView mItemTitle3;
        public ImageView recommend_sub_point3;
        public View recommend_sub_line3;

        public MyTextView mMore;
        public View mHeadItem;
        public View item_mask_sub;
        public boolean boundNight;

        public ViewHolder(View convertView) {
            item_recommend = (LinearLayout) convertView.findViewById(R.id.item_recommend);
            mImg = (ImageView) convertView.findViewById(R.id.img);
            mDescription = (TextView) convertView.findViewById(R.id.descr);
            mTitle = (TextView) convertView.findViewById(R.id.title);
            mSwit = (TextView) convertView.findViewById(R.id.subscribe);
            // The subscribe button, the larger subscribe area, the three digest slots, the more
            // link and the header all report to the same listener.
            mSwit.setOnClickListener(mClickListener);
            bigClilkView = convertView.findViewById(R.id.big_subscribe);
            bigClilkView.setOnClickListener(mClickListener);
            mItem1 = convertView.findViewById(R.id.item1);
            mItem1.setOnClickListener(mClickListener);
            mItemTitle1 = (TextView) mItem1.findViewById(R.id.title);
            recommend_sub_point1 = (ImageView) mItem1.findViewById(R.id.recommend_sub_point);
            recommend_sub_line1 = mItem1.findViewById(R.id.recommend_sub_line);
            mItem2 = convertView.findViewById(R.id.item2);
            mItem2.setOnClickListener(mClickListener);
            mItemTitle2 = (TextView) mItem2.findViewById(R.id.title);
            recommend_sub_point2 = (ImageView) mItem2.findViewById(R.id.recommend_sub_point);
            recommend_sub_line2 = mItem2.findViewById(R.id.recommend_sub_line);
            mItem3 = convertView.findViewById(R.id.item3);
            mItem3.setOnClickListener(mClickListener);
            mItemTitle3 = (TextView) mItem3.findViewById(R.id.title);
            recommend_sub_point3 = (ImageView) mItem3.findViewById(R.id.recommend_sub_point);
            recommend_sub_line3 = mItem3.findViewById(R.id.recommend_sub_line);
            mMore = (MyTextView) convertView.findViewById(R.id.more);
            mMore.setOnClickListener(mClickListener);
            mHeadItem = convertView.findViewById(R.id.head);
            item_mask_sub = mHeadItem.findViewById(R.id.item_mask_sub);
            mHeadItem.setOnClickListener(mClickListener);
        }

        public void setContent(ReUserChannelVo vo) {
            mTitle.setText(vo.getChannelName());
            mDescription.setText(vo.getChannelDesc());
            String imgURL = vo.getChannelImg();
            // No image request is made when the URL is null or empty; the ImageView is left
            // untouched.
            if (null != imgURL && !TextUtils.isEmpty(imgURL)) {
                imgURL = ImageUrlUtils.getValidImageUrl(imgURL.trim());
                final String url = imgURL;
                // imageSmallCookie records each URL that has loaded successfully, with the URL as
                // both key and value; an empty result means it never loaded.
                String rsbCookie = AppContext.getInstance().imageSmallCookie.getString(url, "");
                // With image display turned off, only URLs that loaded before are fetched; all
                // others get the small placeholder.
                if (!AppUtils.isShowImg(mContext) && rsbCookie.equals("")) {
                    mImg.setImageResource(AppUtils.getImageForbg_moment_small());
                } else {
                    PicassoUtils.loadImage(mContext, mImg, imgURL, AppUtils.getImageForbg_moment_small(), AppUtils.getImageForbg_moment_small(), new Callback() {
                        @Override
                        public void onError() {
                            L.e(TAG + "load image failed, image url: " + url);
                        }

                        @Override
                        public void onSuccess() {
                            L.e(TAG + "load image succeed, image url: " + url);
                            // Recording the URL here lets this image keep showing later even when
                            // image display is off.
                            AppContext.getInstance().imageSmallCookie.edit().putString(url, url).commit();
                        }
                    });
                }
            }

            // Status is compared as text against the decimal form of STATUS_OK; any other value,
            // including null, is shown as not subscribed.
            if ((Integer.valueOf(Constant.STATUS_OK)).toString().equals(vo.getStatus())) {
                mSwit.setText("已订阅");
                if (isNight) {
                    mSwit.setBackgroundResource(R.drawable.bg_item_subscribed_night);
                    mSwit.setTextColor(0xff676767);
                } else {
                    mSwit.setBackgroundResource(R.drawable.bg_item_subscribed);
                    mSwit.setTextColor(mContext.getResources().getColor(R.color.subscribed_color));
                }

            } else {
                mSwit.setText("订阅");
                if (isNight) {
                    mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed_night);
                    mSwit.setTextColor(mContext.getResources().getColor(R.color.red_night));
                } else {
                    mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
                    mSwit.setTextColor(mContext.getResources().getColor(R.color.unsubscribed_color));
                }
            }

            List<ContentDigestVo> list = vo.getSpecialContentList();
            if (null != list && !list.isEmpty()) {
                // Up to three digest titles fill the slots in order, and surplus slots are hidden.
                // For a list of two, slots 1 and 2 show and slot 3 is gone. Entries past the third
                // are ignored.
                View[] items = new View[]{mItem1, mItem2, mItem3};
                TextView[] itemTitles = new TextView[]{mItemTitle1, mItemTitle2, mItemTitle3};
                int listCount = 0;
                if (list.size() >= 3) {
                    listCount = 3;
                } else {
                    listCount = list.size();
                }
                for (int i = 0; i < listCount; i++) {
                    ContentDigestVo gvo = list.get(i);
                    itemTitles[i].setText(gvo.getTitle());
                    items[i].setVisibility(View.VISIBLE);
                }
                for (int i = listCount; i < 3; i++) {
                    items[i].setVisibility(View.GONE);
                }
            } else {
                // A null or empty digest list hides all three slots, so a recycled row shows none
                // of its old titles.
                mItem1.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
                mItem3.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Records the mode on the holder for getView's reuse check, then applies night colours. In day
     * mode it changes nothing else and relies on a freshly inflated layout carrying the day look.
     */
    public void updateDayAndNight(ViewHolder holder) {
        holder.boundNight = isNight;
        if (isNight) {
            holder.item_recommend.setBackgroundResource(R.color.coclor_f8f8f8_night);
            holder.mTitle.setTextColor(0xff898989);
            holder.mItem1.setBackgroundResource(R.drawable.sub_bg_selector_night);
            holder.mItem2.setBackgroundResource(R.drawable.sub_bg_selector_night);
            holder.mItem3.setBackgroundResource(R.drawable.sub_bg_selector_night);
            holder.mItemTitle1.setTextColor(0xff898989);
            holder.mItemTitle2.setTextColor(0xff898989);
            holder.mItemTitle3.setTextColor(0xff898989);
            holder.recommend_sub_point1.setImageResource(R.drawable.item_recommend_subscribe_point_night);
            holder.recommend_sub_line1.setBackgroundResource(R.color.coclor_dddddd_night);
            holder.recommend_sub_point2.setImageResource(R.drawable.item_recommend_subscribe_point_night);
            holder.recommend_sub_line2.setBackgroundResource(R.color.coclor_dddddd_night);
            holder.recommend_sub_point3.setImageResource(R.drawable.item_recommend_subscribe_point_night);
            holder.recommend_sub_line3.setBackgroundResource(R.color.coclor_dddddd_night);
            holder.mMore.setBackgroundResource(R.drawable.sub_bg_selector_night);
            holder.mHeadItem.setBackgroundResource(R.drawable.sub_bg_selector_night);
            holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
            holder.mMore.setTextColor(0xff95292a);
            holder.item_mask_sub.setBackgroundResource(R.color.mask_view_coclor_night);
        }
    }

    /**
     * Finds the first row with the given channel id, marks it subscribed, stores it through
     * ColumnSubscribeManager and refreshes; the break stops at that first match. If no row
     * matches, nothing is saved or refreshed.
     */
    public void updateChannelStatus(UserChannel uc) {
        for (int i = 0; i < getCount(); i++) {
            ReUserChannelVo rvo = getItem(i);
            if (rvo.getChannelId() == uc.getChannelId()) {
                rvo.setStatus((Integer.valueOf(Constant.STATUS_OK)).toString());
                ColumnSubscribeManager cm = ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper());
                cm.insertSubscribeColumns(rvo);
                notifyDataSetChanged();
                break;
            }

        }
    }

}
