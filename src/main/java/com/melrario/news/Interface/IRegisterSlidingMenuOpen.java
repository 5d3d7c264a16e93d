/*
 * Lets a component accept a listener for the sliding menu opening.
 */
package com.melrario.news.Interface;

import com.melrario.news.widget.slidingmenu.SlidingMenu;

/**
 * 控制侧边栏的打开响应接口
 *
 */
public interface IRegisterSlidingMenuOpen {
    public void registerOpenListener(SlidingMenu.OnOpenListener listener);
}
