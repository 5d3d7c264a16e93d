package com.melrario.news.widget.crouton;

/**
 * 生命周期回调
 */
public interface LifecycleCallback {

	/**
	 * 在Crouton展示的时候调用此回调.
	 */
	public void onDisplayed();

	/**
	 * 在Crouton移除的时候调用此回调.
	 */
	public void onRemoved();
}
