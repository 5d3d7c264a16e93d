/*
 * Reports channel loading as one of three codes, each one more than the last: LOADING 0, FAILED 1,
 * SUCCEED 2.
 */
package com.melrario.news.Interface;

public interface OnLoadChannelListener {

    public static final int LOADING = 0x00;

    public static final int FAILED = LOADING + 1;

    public static final int SUCCEED = FAILED + 1;

    /**
     * 0 代表正在获取频道的状态 1 代表获取频道失败 2 代表获取频道成功
     */
    public void onChannelStatus(int status);

}
