/*
 * Holds action-name prefixes for user login and for fetching the news channel list.
 */
package com.melrario.news.service;

public interface RemoteAction {

	/**
	 * 用户登录
	 */
	public static final String ACTION_USER_LOGIN = "action_user_login:";

	/**
	 * 获取新闻列表
	 */
	public static final String ACTION_GET_NEWS_CHANNEL_LIST = "action_get_remote_news_channel_list:";

}
