/*
 * Callback with a single no-argument onLoad method for load notifications.
 */
package com.melrario.news.common;

public interface OnWebViewOnLoadListener {
    void onLoad();
}
