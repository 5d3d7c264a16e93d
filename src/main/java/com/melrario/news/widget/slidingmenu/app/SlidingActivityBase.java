/*
 * Declares what an activity hosting a SlidingMenu offers: setting the view shown behind the
 * content, reaching the menu itself, and switching between content, main menu and secondary menu.
 */
package com.melrario.news.widget.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.melrario.news.widget.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public void setBehindContentView(View v);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
