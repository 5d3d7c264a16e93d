/*
 * Serializable value pairing a friend's id with a display name. SinaWeiboHelper.getFriends fills
 * it from idstr and from screen_name or name.
 */
package com.qualatec.share.bean;

import java.io.Serializable;

/**
 * 好友（获取朋友列表的结果项）
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id */
	private String id;
	/** 用户名称 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
