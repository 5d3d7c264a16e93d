/*
 * Serializable bean pairing a channel group id with its name. The id is a boxed Integer, so an
 * unset group id reads as null rather than 0.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 频道分组
 */
public class ChannelGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupName;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
