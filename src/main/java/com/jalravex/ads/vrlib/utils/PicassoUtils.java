/*
 * Loads remote images into ImageViews through one Picasso instance that is built on first use.
 * loadImage is the only public entry. It gets the shared instance from getInstance, adds optional
 * placeholder and error drawables, chooses fitting from the view's scale type, and starts the load
 * with or without a callback.
 */
package com.jalravex.ads.vrlib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * ImageLoader
 */
public class PicassoUtils {
    /**
     * Stays null until the first loadImage call reaches getInstance; every later call reuses it.
     */
    private static Picasso mInstance;

    private PicassoUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * get the ImageLoader
     *
     * @param context context
     * @return return the instance of picasso
     */
    private static Picasso getInstance(Context context) {
        if (mInstance == null) {
            // Built from the application context so the shared instance does not hold the caller's
            // context; the memory cache holds 24 * 1024 * 1024 = 25,165,824 bytes.
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri,
                                                      Exception exception) {
                            // Failures are only printed here; callers see them through the error
                            // drawable or the callback.
                            exception.printStackTrace();
                        }
                    }).memoryCache(new LruCache(24 * 1024 * 1024)).build();
            mInstance.setLoggingEnabled(true);
        }
        return mInstance;
    }

    /**
     * can use in memery
     *
     * @param context     context
     * @param imageView   the imageView
     * @param imgUrl      the imgUrl
     * @param defaultRsId the placeholder
     * @param failRsId    the error
     * @param callback    the callback
     */
    public static void loadImage(Context context,
                                 ImageView imageView, String imgUrl,
                                 int defaultRsId, int failRsId,
                                 Callback callback) {
        // A null or empty URL or a null view does nothing, so the view keeps what it already
        // showed.
        if (imgUrl != null && !TextUtils.isEmpty(imgUrl) && imageView != null) {
            RequestCreator request = getInstance(context).load(imgUrl);
            if (request != null) {
                // A value of -1 means no drawable: a defaultRsId of -1 sets no placeholder, and a
                // failRsId of -1 sets no error image.
                if (-1 != defaultRsId) {
                    request.placeholder(defaultRsId);
                }
                if (-1 != failRsId) {
                    request.error(failRsId);
                }
                // fit() sizes the image to the view's measured bounds; CENTER_CROP and
                // CENTER_INSIDE add the matching crop, and every other scale type gets fit alone.
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        request.fit().centerCrop();
                        break;
                    case CENTER_INSIDE:
                        request.fit().centerInside();
                        break;
                    default:
                        request.fit();
                        break;
                }
                if (callback != null) {
                    request.into(imageView, callback);
                } else {
                    request.into(imageView);
                }
            }
        }
    }

}
