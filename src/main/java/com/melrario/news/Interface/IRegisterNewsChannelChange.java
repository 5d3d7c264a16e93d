/*
 * Lets a component accept a listener for news channel changes.
 */
package com.melrario.news.Interface;

/**
 * 注册接口函数,用于注册新闻频道变化的监听
 */
public interface IRegisterNewsChannelChange {
    public void registerNewsChannelChangeListener(OnNewsChannelChangeListener listener);
}
