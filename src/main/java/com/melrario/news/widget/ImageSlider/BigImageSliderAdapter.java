/*
 * Supplies the big-image banner pager with one ImageView per ContentDigestVo, showing each entry's
 * focus big image and passing taps to the click listener. With two or more entries getCount
 * reports Integer.MAX_VALUE so the pager can scroll without end, and instantiateItem maps each
 * pager position back onto the list with a modulo. When AppUtils.isShowImg is false, an image is
 * still loaded if its URL was saved earlier in the shared imagesliderCookie preferences, which
 * loadImage writes each time it starts a load. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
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

public class BigImageSliderAdapter extends PagerAdapter {
    private static final String TAG = "ImageSliderAdapter";

    private List<View> mViewList = new ArrayList<>();
    List<ContentDigestVo> mDigestList;
    private Context mContext;
    private ImageSliderLayout.ImageSliderClickListener mListener;

    public BigImageSliderAdapter(Context context, List<ContentDigestVo> digestList, ImageSliderLayout.ImageSliderClickListener l) {
        mContext = context;
        mDigestList = digestList;
        mListener = l;
    }

    @Override
    public int getCount() {
        // With zero or one entries the real size is returned, so a single entry cannot be swiped;
        // mDigestList must be non-null here even though instantiateItem checks it.
        return mDigestList.size() > 1 ? Integer.MAX_VALUE : mDigestList.size();
    }

    @Override
    public View instantiateItem(ViewGroup view, int position) {
        ImageView image = null;
        if (mDigestList != null && !mDigestList.isEmpty()) {
            // Folds the virtual position onto the list, e.g. 3 entries and position 301 give 301 %
            // 3 = 2, the third entry.
            int realPosition = position % mDigestList.size();
            image = (ImageView) LayoutInflater.from(view.getContext())
                    .inflate(R.layout.image_slider_image_item, view, false);
            assert image != null;
            if (mDigestList != null && realPosition < mDigestList.size()) {
                // Puts the medium placeholder in first, so the page is not blank while a load runs
                // or when no load is started.
                updateDayAndNight(image);
                if (AppUtils.isShowImg(mContext)) {
                    loadImage(image, mDigestList.get(realPosition).getFocusBigImg());
                } else {
                    String url = ImageUrlUtils.getValidImageUrl(mDigestList.get(realPosition).getFocusBigImg());
                    AppContext.getInstance();
                    // The URL serves as both key and value, so the stored string equals the URL
                    // only if loadImage recorded it; a null URL reads key "null" and never
                    // matches, leaving the placeholder.
                    String cookie = AppContext.imagesliderCookie.getString(url + "", "");
                    if (cookie.equals(url)) {
                        loadImage(image, mDigestList.get(realPosition).getFocusBigImg());
                    } else {
                        image.setImageResource(AppUtils.getImageForbg_moment_medium());
                    }
                }
            }
            // The tag carries the digest to the click handler, which reads it back from the view
            // instead of capturing realPosition.
            image.setTag(mDigestList.get(realPosition));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        Object obj = v.getTag();
                        if (obj != null) {
                            mListener.onImageSliderClick((ContentDigestVo) obj);
                        }
                    }
                }
            });
            // -1 for width and height is MATCH_PARENT.
            view.addView(image, -1, -1);
        }
        // Returns null and adds nothing when the list is empty.
        return image;
    }

    /**
     * Chooses Glide for URLs ending in "gif" in any case and Picasso for the rest, with the
     * big-image drawable as placeholder and error image. Either way it records the URL in
     * imagesliderCookie so instantiateItem will load it again when isShowImg is false. A valid URL
     * shorter than three characters is skipped without logging.
     */
    private void loadImage(ImageView image, String imageUrl) {
        String validImageUrl = ImageUrlUtils.getValidImageUrl(imageUrl);
        if (validImageUrl != null && !TextUtils.isEmpty(validImageUrl)) {
            if (validImageUrl.length() >= 3) {
                // Takes the last three characters, e.g. "a/b.GIF" gives "GIF", which matches
                // case-insensitively.
                String suf = validImageUrl.substring(validImageUrl.length() - 3);
                if ("gif".equalsIgnoreCase(suf)) {
                    GlideUtils.loadImageViewLoding(mContext, validImageUrl, image, AppUtils.getImageForbg_big_img(), AppUtils.getImageForbg_big_img());
                    AppContext.getInstance();
                    SharedPreferences.Editor editor = AppContext.imagesliderCookie.edit();
                    editor.putString(validImageUrl, validImageUrl);
                    // commit writes the preference synchronously on the calling thread.
                    editor.commit();

                } else {
                    RequestCreator rq = Picasso.with(mContext).load(validImageUrl);
                    if (rq != null) {
                        AppContext.getInstance();
                        SharedPreferences.Editor editor = AppContext.imagesliderCookie.edit();
                        editor.putString(validImageUrl, validImageUrl);
                        editor.commit();
                        rq.placeholder(AppUtils.getImageForbg_big_img());
                        rq.error(AppUtils.getImageForbg_big_img());
                        // fit() resizes to the ImageView's measured size, waiting for layout if
                        // needed.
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
        // The object is the view returned by instantiateItem, which is also why isViewFromObject
        // can compare by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as gone on notifyDataSetChanged, so all visible pages
        // are destroyed and recreated.
        return POSITION_NONE;
    }

    /**
     * Only resets the medium placeholder; a loaded image is replaced until a new load finishes.
     */
    public void updateDayAndNight(ImageView image) {
        image.setImageResource(AppUtils.getImageForbg_moment_medium());
    }
}
