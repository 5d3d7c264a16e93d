/*
 * Passes one boolean status to whatever controls the top bar.
 */
package com.melrario.news.Interface;

/**
 * 控制顶部栏状态用的接口
 */
public interface IUpdateTopBarStatus {
	public void updateTopBarStatus(boolean status);
}
