/*
 * Looks up resource IDs and strings by name at runtime through the Android Resources API, in the
 * package of the given Context, so callers need no compile-time R constants.
 */
package com.qualatec.share.utils;

import android.content.Context;

public class Resource {

    /**
     * 获取R.id.导出的常量
     */
    public static int getIdentifier(Context context, String resName, String defType, String defPackage) {
        // A null context or empty name returns 0 at once, the same value Resources.getIdentifier
        // returns when no resource matches.
        if (context == null || resName == null || resName.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(resName, defType, defPackage);
    }

    /**
     * 获取R.id常量。用于layout文件中获取 局部布局的常量
     */
    public static int getId(Context context, String resName) {
        return getIdentifier(context, resName, "id", context.getPackageName());
    }

    public static String getString(Context context, String resName) {
        int id = getIdentifier(context, resName, "string", context.getPackageName());
        // An ID of 0 means no string of that name exists, so null is returned instead of calling
        // getString with an invalid ID.
        return id == 0 ? null : context.getResources().getString(id);
    }

    /**
     * 获取本地图片id
     */
    public static int getDrawable(Context context, String resName) {
        return getIdentifier(context, resName, "drawable", context.getPackageName());
    }

    public static int getLayout(Context context, String resName) {
        int id = getIdentifier(context, resName, "layout", context.getPackageName());
        return id;

    }
}
