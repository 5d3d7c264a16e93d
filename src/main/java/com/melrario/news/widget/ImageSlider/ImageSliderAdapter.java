/*
 * Supplies the regular banner pager with one ImageView per ContentDigestVo, showing each entry's
 * title image and forwarding taps with the tapped digest. For lists of two or more, getCount is
 * Integer.MAX_VALUE and instantiateItem takes the position modulo the list size, giving an endless
 * loop. If AppUtils.isShowImg is false, only URLs already recorded in the shared imagesliderCookie
 * preferences are loaded, and loadImage records each URL it starts loading. POSITION_NONE from
 * getItemPosition makes notifyDataSetChanged recreate all pages.
 */
package com.melrario.news.widget.ImageSlider;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    private static final String TAG = "ImageSliderAdapter";

    private List<View> mViewList = new ArrayList<>();
    List<ContentDigestVo> mDigestList;
    private Context mContext;
    private ImageSliderLayout.ImageSliderClickListener mListener;

    public ImageSliderAdapter(Context context, List<ContentDigestVo> digestList, ImageSliderLayout.ImageSliderClickListener l) {
        mContext = context;
        mDigestList = digestList;
        mListener = l;
    }

    @Override
    public int getCount() {
        // Zero or one entries give the true size and no looping; a null mDigestList fails here
        // before the null check in instantiateItem.
        return mDigestList.size() > 1 ? Integer.MAX_VALUE : mDigestList.size();
    }

    @Override
    public View instantiateItem(ViewGroup view, int position) {
        ImageView image = null;
        L.i(TAG + ", instantiateItem called position:" + position);
        if (mDigestList != null && !mDigestList.isEmpty()) {
            // E.g. 4 entries and position 402 give 402 % 4 = 2.
            int realPosition = position % mDigestList.size();
            image = (ImageView) LayoutInflater.from(view.getContext()).
                    inflate(R.layout.image_slider_image_item, view, false);
            assert image != null;
            if (mDigestList != null && realPosition < mDigestList.size()) {
                // The placeholder goes in before any load so the page shows it until the image
                // arrives, or for good if no load starts.
                updateDayAndNight(image);
                if (AppUtils.isShowImg(mContext)) {
                    loadImage(image, mDigestList.get(realPosition).getTitleImg());
                } else {
                    String url = ImageUrlUtils.getValidImageUrl(mDigestList.get(realPosition).getTitleImg());
                    AppContext.getInstance();
                    // Key and value are both the URL, so a match means loadImage has loaded this
                    // URL before; a null URL becomes the key "null" and cannot match.
                    String cookie = AppContext.imagesliderCookie.getString(url + "", "");
                    if (cookie.equals(url)) {
                        loadImage(image, mDigestList.get(realPosition).getTitleImg());
                    } else {
                        image.setImageResource(AppUtils.getImageForbg_moment_medium());
                    }
                }
            }
            // The click handler reads the digest from this tag, so the listener gets the entry the
            // view was built for.
            image.setTag(mDigestList.get(realPosition));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        Object obj = v.getTag();
                        if (obj != null) {
                            mListener.onImageSliderClick((ContentDigestVo)obj);
                        }
                    }
                }
            });
            // -1 stands for MATCH_PARENT in both directions.
            view.addView(image, -1, -1);
        }
        // Stays null when the list is empty, and no view is added.
        return image;
    }

    /**
     * URLs ending in "gif", ignoring case, go to Glide and all others to Picasso, each with the
     * medium drawable as placeholder and error image, and the URL is saved to imagesliderCookie as
     * key and value. Null or empty URLs are logged; non-empty ones under three characters are
     * dropped silently.
     */
    private void loadImage(ImageView image, String imageUrl) {
        String validImageUrl = ImageUrlUtils.getValidImageUrl(imageUrl);
        if (validImageUrl != null && !TextUtils.isEmpty(validImageUrl)) {
            if (validImageUrl.length() >= 3) {
                // E.g. "x/y.Gif" yields "Gif", which counts as a GIF.
                String suf = validImageUrl.substring(validImageUrl.length() - 3);
                if ("gif".equalsIgnoreCase(suf)) {
                    GlideUtils.loadImageViewLoding(mContext, validImageUrl, image, AppUtils.getImageForbg_moment_medium(), AppUtils.getImageForbg_moment_medium());
                    AppContext.getInstance();
                    SharedPreferences.Editor editor = AppContext.imagesliderCookie.edit();
                    editor.putString(validImageUrl, validImageUrl);
                    // commit blocks until the preference is written.
                    editor.commit();
                } else {
                    RequestCreator rq = Picasso.with(mContext).load(validImageUrl);
                    if (rq != null) {
                        AppContext.getInstance();
                        SharedPreferences.Editor editor = AppContext.imagesliderCookie.edit();
                        editor.putString(validImageUrl, validImageUrl);
                        editor.commit();
                        rq.placeholder(AppUtils.getImageForbg_moment_medium());
                        rq.error(AppUtils.getImageForbg_moment_medium());
                        // fit() scales the image to the view's measured bounds, deferring until
                        // layout when needed.
                        rq.fit();
                        rq.into(image);
                    }
                }
            }
        } else {
            L.e("null image url");
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view instantiateItem added; isViewFromObject compares that same view by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds them all and re-runs the
        // placeholder and load logic.
        return POSITION_NONE;
    }

    public void updateDayAndNight(ImageView image) {
        // Resets the placeholder only; any image already shown is covered until a reload.
        image.setImageResource(AppUtils.getImageForbg_moment_medium());
    }
}
