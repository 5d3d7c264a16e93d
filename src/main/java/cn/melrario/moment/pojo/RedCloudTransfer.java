/*
 * Serializable mapping row that pairs a moment channel and its area code with a red cloud personal
 * channel, plus a start and end time; every setter stores its value unchanged.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 红云个人栏目内容转移中间表POJO
 */
public class RedCloudTransfer implements Serializable {
	
	/**
	 * Fixed at 1L, so adding or removing fields keeps the same stream id and older serialized
	 * forms still deserialize, with absent fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id; // 红云个人和habo栏目对应关系id
    private Integer momentChannelId; // habo栏目id
    private String momentChannelName; // habo栏目名称
    private String momentAreaCode; // 地域
    private Integer redcloudChannelId; // 红云个人栏目id
    private String redcloudChannelName; // 红云个人栏目名称
    /**
     * Start and end are plain Strings: nothing here parses them or checks that start comes before
     * end, so the format is whatever callers store.
     */
    private String startTime;
    private String endTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMomentChannelId() {
		return momentChannelId;
	}

	public void setMomentChannelId(Integer momentChannelId) {
		this.momentChannelId = momentChannelId;
	}

	public String getMomentChannelName() {
		return momentChannelName;
	}

	public void setMomentChannelName(String momentChannelName) {
		this.momentChannelName = momentChannelName;
	}

	public String getMomentAreaCode() {
		return momentAreaCode;
	}

	public void setMomentAreaCode(String momentAreaCode) {
		this.momentAreaCode = momentAreaCode;
	}

	public Integer getRedcloudChannelId() {
		return redcloudChannelId;
	}

	public void setRedcloudChannelId(Integer redcloudChannelId) {
		this.redcloudChannelId = redcloudChannelId;
	}

	public String getRedcloudChannelName() {
		return redcloudChannelName;
	}

	public void setRedcloudChannelName(String redcloudChannelName) {
		this.redcloudChannelName = redcloudChannelName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
