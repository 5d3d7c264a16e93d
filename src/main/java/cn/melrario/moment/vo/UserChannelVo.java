/*
 * Client-side view of a column a user subscribes to. It holds user and channel ids, the channel
 * name, description and image, a group id and a subscription status. It mirrors UserChannel but
 * uses an Integer channelId, so an unset id reads null rather than 0, and it adds groupId and
 * status. ReUserChannelVo extends it.
 */
package cn.melrario.moment.vo;

/**
 * 用户订阅的栏目；status为"1"/"0"字符串
 */
public class UserChannelVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private Integer channelId;
	private String channelName;
	private String channelDesc;
	private String channelImg;
	private Integer groupId;
	/**
	 * Being a String, the status must be compared with equals rather than ==. A null status makes
	 * "1".equals(status) return false without throwing.
	 */
	private String status;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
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

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
