/*
 * Result of a device registration, carrying a user id and nickname alongside the inherited
 * shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 设备注册结果
 */
public class DeviceInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String nickName;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
