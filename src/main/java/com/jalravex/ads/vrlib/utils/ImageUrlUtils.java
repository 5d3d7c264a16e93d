/*
 * Static holder that returns one drawable resource id; the private constructor throws, so no
 * instance can be made.
 */
package com.jalravex.ads.vrlib.utils;

import com.jalravex.ads.vrlib.R;

/**
 * 图片资源Url的辅助类
 */
public class ImageUrlUtils {

    private ImageUrlUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int getImageForbg_moment_big() {
        return R.drawable.bg_moment_big;
    }
}
