/*
 * Callback invoked with a web image's URL once it finishes loading.
 */
package com.melrario.news.common;

/**
 * @description 网页图片加载完成接口
 *
 */
public interface OnWebViewImageLoadCompleteListener {
    void onImageLoadComplete(String url);
}
