/*
 * Callback passing a WebView and the page title it received.
 */
package com.melrario.news.Interface;

import android.webkit.WebView;

/**
 * 自定义回调接口，用于在WebView收到标题时刷新界面的标题
 */
public interface OnReceivedTitleListener {

    public void onReceivedTitle(WebView view, String title);

}
