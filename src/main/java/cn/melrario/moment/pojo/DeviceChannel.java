/*
 * Serializable bean recording one channel subscribed by a device, keyed by deviceImei. It also
 * carries the channel's id, name, area code and group id.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 设备订阅的频道
 */
public class DeviceChannel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deviceImei;
	/**
	 * channelId and groupId are primitive ints, so an unset id reads as 0, not null, unlike the
	 * Integer groupId in ChannelGroup.
	 */
	private int channelId;
	private String channelName;
	private String areaCode;
	private int groupId;

	public String getDeviceImei() {
		return deviceImei;
	}

	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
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

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
