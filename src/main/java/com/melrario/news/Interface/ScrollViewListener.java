/*
 * Callback receiving an ObservableScrollView with its new and previous x and y scroll positions.
 */
package com.melrario.news.Interface;

import com.melrario.news.widget.ObservableScrollView;

/*
 *自定义的滑动监听接口
 */
public interface ScrollViewListener {
	
	
	 void onScrollChanged(ObservableScrollView scrollView,
	                         int x, int y, int oldx, int oldy);
}
