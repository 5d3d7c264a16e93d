/*
 * Feeds a list view of broadcast rows, each showing a channel name, an origin label and a logo
 * image. Callers fill the backing list through appendList or empty it with clear, and may call
 * setItemHeight so that every row root gets a height tied to the screen width. getView inflates or
 * recycles a row, restyles it for day or night from the stored "isNight" preference and resets its
 * image to a placeholder. ViewHolder.updateContent then sets the text, starts the logo load and
 * applies the shared row height.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class RadioBroadcastAdapter extends BaseAdapter
{

    private static final String TAG = "RadioAdapter";

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Backing rows in display order; getItem and getView index into it directly, so positions must
     * stay below its size.
     */
    private ArrayList<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
    
    /**
     * Row height in pixels; -1 means no height has been computed yet and rows keep their layout
     * height.
     */
    private int mItemHeight = -1;

    public RadioBroadcastAdapter(Context context)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means a fresh inflate; otherwise the row is recycled and its holder
        // comes back from the view tag set below.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_radio_broadcast, null);
            holder = new ViewHolder(convertView);
            // The night flag is read from preferences on every bind, so a theme change shows up on
            // the next redraw without rebuilding the adapter.
            if ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)) {
                holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                // Night text uses a fixed ARGB colour int; the day branch uses -1, which is opaque
                // white.
                holder.mTitle.setTextColor(-7763575);
                holder.mOrigin.setTextColor(-7763575);
                holder.mOrigin.setBackgroundResource(R.drawable.bg_item_radio_broadcast_night);
            } else {
                holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                holder.mTitle.setTextColor(-1);
                holder.mOrigin.setTextColor(-1);
                holder.mOrigin.setBackgroundResource(R.drawable.bg_item_radio_broadcast);
            }
            // The placeholder is set before updateContent so a recycled row does not keep showing
            // the previous item's logo while the new one loads.
            holder.mImg.setImageResource(AppUtils.getImageForbg_moment_big());
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
            if ((Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false)) {
                holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
                holder.mTitle.setTextColor(-7763575);
                holder.mOrigin.setTextColor(-7763575);
                holder.mOrigin.setBackgroundResource(R.drawable.bg_item_radio_broadcast_night);
            } else {
                holder.mImg.setBackgroundResource(R.drawable.image_holder_vision_background);
                holder.mTitle.setTextColor(-1);
                holder.mOrigin.setTextColor(-1);
                holder.mOrigin.setBackgroundResource(R.drawable.bg_item_radio_broadcast);
            }
            // Recycled rows get the same restyle and placeholder reset as fresh rows, since the
            // row may last have shown another theme or image.
            holder.mImg.setImageResource(AppUtils.getImageForbg_moment_big());
        }
        holder.updateContent((ContentDigestVo)getItem(position));
        return convertView;
    }

    @Override
    public int getCount()
    {
        return (mList == null) ? 0 : mList.size();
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

    /**
     * Null or empty input changes nothing and skips notifyDataSetChanged; appendToRear false means
     * a refresh that puts new items at the top.
     */
    public void appendList(List<ContentDigestVo> list, boolean appendToRear)
    {
        if(null != list && list.size() > 0)
        {
            if(appendToRear)
            {
                // The rear case swaps in the whole incoming list, and only when its size differs:
                // with 20 rows held and 20 arriving, nothing changes but the view is still
                // notified.
                if(mList.size() != list.size())
                {
                    mList.clear();
                    mList.addAll(list);
                }
            }
            else
            {
                // to refresh
                if(list.size() >= 10)
                {
                    // A refresh with 10 or more items is taken as a full page and replaces
                    // everything held.
                    mList.clear();
                    mList.addAll(list);
                }
                else
                {
                    // A smaller refresh first drops held items equal to incoming ones (by the
                    // element's equals), so with [A,B,C] held and [D,B] arriving the list becomes
                    // [D,B,A,C].
                    mList.removeAll(list);
                    mList.addAll(0, list);
                }

            }
            notifyDataSetChanged();
        }
    }

    public void clear()
    {
        mList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * The height comes from the display width at 0.65 of it: a 1080-pixel-wide screen gives 702.
     * Rows pick it up when rebound after notifyDataSetChanged.
     */
    public void setItemHeight(int height)
    {
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final int deviceWidth = windowManager.getDefaultDisplay().getWidth();
        mItemHeight = (int)(deviceWidth * 0.65);
        notifyDataSetChanged();
    }

    class ViewHolder
    {
        public View mRoot;

        public ImageView mImg;

        public TextView mTitle;

        public TextView mOrigin;

        ViewHolder(View convertView)
        {

            mRoot = convertView.findViewById(R.id.item_layout);
            mImg = (ImageView)mRoot.findViewById(R.id.img);
            mTitle = (TextView)mRoot.findViewById(R.id.title);
            mOrigin = (TextView)mRoot.findViewById(R.id.origin);
        }

        /**
         * Sets the name and origin text, then picks the logo source: a non-empty URL is loaded or
         * replaced by a placeholder, and a null or empty URL shows a different placeholder.
         */
        void updateContent(ContentDigestVo content)
        {
            mTitle.setText(content.getSpecialChannelName());
            mOrigin.setText(content.getOrigin());
            String imgURL = content.getLogoUrl();
            if(imgURL != null && !TextUtils.isEmpty(imgURL))
            {
                imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
                // A non-empty stored entry under this URL means the image loaded before, and it is
                // then fetched even when AppUtils.isShowImg returns false.
                String imageSmallCookie = AppContext.getInstance().imageSmallCookie.getString(imgURL, "");
                if (AppUtils.isShowImg(mContext) || !imageSmallCookie.equals("")) {
                    final String finalImgURL = imgURL;
                    PicassoUtils.loadImage(mContext, mImg, imgURL, AppUtils.getImageForbg_moment_big(),
                            AppUtils.getImageForbg_moment_big(), new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The URL is only recorded after a successful load; on error
                                    // nothing is stored.
                                    AppContext.getInstance().imageSmallCookie.edit().putString(finalImgURL, finalImgURL).commit();
                                }

                                @Override
                                public void onError() {}
                            });
                }else {
                    mImg.setImageResource(AppUtils.getImageForbg_moment_big());
                }
            }
            else
            {
                mImg.setImageResource(AppUtils.getImageForbg_moment_vision_detail());
            }
            
            // NOTE: calculate the height
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mRoot.getLayoutParams();
            // The cast needs item_layout's layout params to be LinearLayout ones. The height is
            // only forced once setItemHeight has replaced the -1 default.
            if(null != params && -1 != mItemHeight)
            {
                params.height = mItemHeight;
            }
            mRoot.requestLayout();
        }
    }

}
