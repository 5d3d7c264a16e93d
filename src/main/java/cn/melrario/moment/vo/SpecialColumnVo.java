/*
 * A special column built around one ChannelInfoVo, plus its own description and title image
 * string.
 */
package cn.melrario.moment.vo;

/**
 * 专栏
 */
public class SpecialColumnVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	/**
	 * Held by reference, and null when no channel info has been set.
	 */
	private ChannelInfoVo channelInfo;
	private String description;
	private String titleImg;

	public ChannelInfoVo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfoVo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}
}
