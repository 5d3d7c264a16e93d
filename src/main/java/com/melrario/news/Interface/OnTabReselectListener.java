/*
 * Callback fired when an already selected tab is selected again.
 */
package com.melrario.news.Interface;

/**
 * 标签被再次选中时的回调
 *
 */
public interface OnTabReselectListener {
    public void onTabReselect();

}
