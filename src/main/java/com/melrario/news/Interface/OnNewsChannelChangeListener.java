package com.melrario.news.Interface;

/**
 * 回调方式，通知对应的频道状态
 */
public interface OnNewsChannelChangeListener {

    //调用该方法后，表示栏目发生了变化
    public void onNewsChannelChanged(boolean channelStatusChange);

}
