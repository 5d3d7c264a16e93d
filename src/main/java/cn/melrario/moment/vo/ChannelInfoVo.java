/*
 * Bean describing one channel: its identity, group, type, display and link settings, icon, area
 * and a few optional flags. Fields are reached only through getters and setters, with no
 * validation or derived values.
 */
package cn.melrario.moment.vo;

public class ChannelInfoVo extends BaseVo {

	/**
	 * Fixed version id used by Java serialization when the class is serializable; changing it
	 * makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2409530027261923763L;
	private String displayType;
	/**
	 * The property name follows the field spelling, so bean tools and mappers see it as stuats
	 * through getStuats and setStuats.
	 */
	private int stuats;
	/**
	 * The int fields here default to 0 when never set, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int groupId;
	private int channelId;
	private int channelType;
	private String channelName;
	private int priority;
	private String h5Link;
	private String icoUrl;
	private String areaCode;
	/**
	 * These three use Integer and stay null until set, unlike the int fields above.
	 */
	private Integer isLocal;
	private Integer isBigFocus;
	private Integer logoPosition;
	
	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public int getStuats() {
		return stuats;
	}

	public void setStuats(int stuats) {
		this.stuats = stuats;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getH5Link() {
		return h5Link;
	}

	public void setH5Link(String h5Link) {
		this.h5Link = h5Link;
	}
	public String getIcoUrl() {
		return icoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Integer getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(Integer isLocal) {
		this.isLocal = isLocal;
	}

	public Integer getIsBigFocus() {
		return isBigFocus;
	}

	public void setIsBigFocus(Integer isBigFocus) {
		this.isBigFocus = isBigFocus;
	}

	public Integer getLogoPosition() {
		return logoPosition;
	}

	public void setLogoPosition(Integer logoPosition) {
		this.logoPosition = logoPosition;
	}

	
	
}
