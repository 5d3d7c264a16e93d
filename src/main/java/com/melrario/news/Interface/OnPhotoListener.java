/*
 * Callbacks for taking a photo, zooming it and returning the result, each receiving an Intent.
 */
package com.melrario.news.Interface;

import android.content.Intent;

/**
 * 照相相关的回调函数，通过IRegisterPhotoListener进行注册
 */
public interface OnPhotoListener {

    public void onTakePhotoGraph(Intent cameraIntent);

    public void onPhotoZoom(Intent intent);

    public void onPhotoResult(Intent intent);
}
