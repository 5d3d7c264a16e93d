/*
 * Lets a component accept a listener for photo capture callbacks.
 */
package com.melrario.news.Interface;

/**
 * 用来注册拍照监听
 */
public interface IRegisterPhotoListener {
    public void registerPhotoListener(OnPhotoListener listener);
}
