/*
 * Callback that receives the large image URL when a WebView image is clicked.
 */
package com.melrario.news.common;

/**
 *@description WebView中的图片点击监听器
 */
public interface OnWebViewImageListener {
    void onImageClick(String bigImageUrl);
}
