/*
 * Serializable bean for a column a user subscribes to. It carries the user id, the channel id, and
 * the channel's name, description and image.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 用户订阅的专栏（远程）
 */
public class UserChannel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	/**
	 * channelId is a primitive int that defaults to 0, while userId is a boxed Integer that
	 * defaults to null. UserChannelVo holds the same data with channelId as an Integer and adds
	 * groupId and status.
	 */
	private int channelId;
	private String channelName;
	private String channelDesc;
	private String channelImg;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getChannelImg() {
		return channelImg;
	}

	public void setChannelImg(String channelImg) {
		this.channelImg = channelImg;
	}
}
