/*
 * JavaScript bridge method taking a notification name and a payload string.
 */
package com.melrario.news.Interface;

import android.webkit.JavascriptInterface;

public interface FindWebShareStatus {
    @JavascriptInterface
    void postNotification(String name, String obj);
}
