/*
 * Static helpers that read the system screen-brightness mode and switch it between automatic and
 * manual through Settings.System.
 */
package com.melrario.news.support.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

/*
 * 用法:
 *   调用静态函数即可.
 */

public class AppBrightnessUtils {

    /**
     * Returns true only when the mode equals SCREEN_BRIGHTNESS_MODE_AUTOMATIC. Any exception, such
     * as the setting being absent, leaves the result false.
     */
    public static boolean isAutoBrightness(Activity act) {
        boolean automicBrightness = false;
        ContentResolver contentResolver = act.getContentResolver();
        try {
            automicBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if(automicBrightness) {
                L.i("ScreenBrightness", "自动亮度模式");
            } else {
                L.i("ScreenBrightness", "手动亮度模式");
            }
        } catch (Exception e) {
        }
        return automicBrightness;
    }

    /**
     * Writes manual mode to the global system setting. Writing system settings requires the
     * WRITE_SETTINGS permission, and putInt throws SecurityException without it.
     */
    public static void stopAutoBrightness(Activity act) {
        Settings.System.putInt(act.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        L.i("ScreenBrightness", "自动亮度关闭");
    }



    /**
     * Same as stopAutoBrightness but writes automatic mode, with the same permission requirement.
     */
    public static void startAutoBrightness(Activity act) {
        Settings.System.putInt(act.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        L.i("ScreenBrightness", "自动亮度开启");
    }

}
