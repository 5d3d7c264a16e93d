/*
 * Turns a possibly relative image path into a full URL by adding a fixed image-host prefix when
 * the string does not start with http.
 */
package com.melrario.news.support.utils;

import android.text.TextUtils;

public class ImageUrlUtils {
    private ImageUrlUtils(){
	    throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static String getValidImageUrl(String url){
        if(url == null || TextUtils.isEmpty(url)){
            return null;
        }

        String prefix = "";
        // Strings of four characters or fewer always get the prefix; https URLs pass unchanged.
        if(url.length() > "http".length()) {
            prefix = url.substring(0, "http".length());
        }
        if(!"http".equals(prefix)) {
            int index = url.indexOf("http://");
            if(index != 0) {
                url =  "https://img.example" + url;
            }
        }

        return url;
    }
}
