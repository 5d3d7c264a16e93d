/*
 * Single no-argument callback, WXCallBack, for implementers to react to.
 */
package com.melrario.news.Interface;

public interface OnWXCallBack {
	public void WXCallBack();
}
