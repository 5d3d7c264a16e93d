/*
 * Loads images into ImageViews through one lazily built Picasso instance. That instance has a 24
 * MiB memory cache and logs every load failure. loadImage normalises the URL, applies the optional
 * placeholder and error images, and fits the request to the view's scale type.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtils {

    private PicassoUtils() {
        // cannot be instantiated
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static Picasso mInstance;

    /**
     * Built from the application context, so the shared instance keeps no reference to an
     * activity. The cache size 24*1024*1024 is 25,165,824 bytes.
     */
    private static Picasso getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            L.e("PicassoUtils load image failed: " + uri + ", " + exception.getMessage());
                            exception.printStackTrace();
                        }
                    })
                    .memoryCache(new LruCache(24*1024*1024))
                    .build();
            // 设置是否debug模式
            mInstance.setLoggingEnabled(true);

        }

        return mInstance;
    }

    public static void loadImage(Context context, ImageView iv, String imgUrl, int defRes, int failRes, Callback callback) {
        // A null or empty URL or a null view returns without loading anything.
        if (imgUrl == null || TextUtils.isEmpty(imgUrl) || iv == null) {
            return;
        }

        String validUrl = ImageUrlUtils.getValidImageUrl(imgUrl);

        RequestCreator rq = getInstance(context).load(validUrl);

        if (null != rq) {
            // -1 means no placeholder; the same holds for failRes.
            if (-1 != defRes) {
                rq.placeholder(defRes);
            }
            if (-1 != failRes) {
                rq.error(failRes);
            }

            // fit() delays the load until the view has a size. CENTER_CROP and CENTER_INSIDE map
            // to the matching Picasso crop, and every other scale type only fits.
            switch (iv.getScaleType()) {
                case CENTER_CROP:
                    rq.fit().centerCrop();
                    break;
                case CENTER_INSIDE:
                    rq.fit().centerInside();
                    break;
                default:
                    rq.fit();
                    break;
            }

            if (callback != null) {//【】【】【】如果需要回调，在这里添加
                rq.into(iv, callback);
            } else {
                rq.into(iv);
            }
        }

    }

}
