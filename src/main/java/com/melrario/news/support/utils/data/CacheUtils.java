/*
 * Works out the app's cache directory on external storage and checks whether that storage is
 * mounted.
 */
package com.melrario.news.support.utils.data;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 获取SDCard中的Cache目录
 */
public class CacheUtils {
    /**
     * 获取SDCard中的Cache目录
     * 
     * @param context
     * @return Cache目录
     */
    public static File getExternalCacheDir(Context context) {
        File rootPath = null;
        // On API 8 and up the platform call is used and may return null when storage is
        // unavailable; below that the path is built by hand as /Android/data/<package>/cache/
        // under the storage root, without creating it.
        if (hasExternalCacheDir()) {
            rootPath = context.getExternalCacheDir();
        } else {
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            rootPath = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return rootPath;
    }

    /**
     * 返回当前手机的系统版本是否不低于2.2
     */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * 判断SDCard是否已挂载
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
