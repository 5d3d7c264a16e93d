/*
 * Groups a sub-column's id, name and top image URL with a list of ChannelInfoVo entries.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 子栏目及其频道列表
 */
public class ChannelMapInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer channelId;
	private String channelName;
	private String topImgUrl;
	/**
	 * The setter stores the given list and the getter returns that same reference. Any change a
	 * caller makes to the list is therefore visible through this object.
	 */
	private List<ChannelInfoVo> listChannelInfoVo;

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

	public String getTopImgUrl() {
		return topImgUrl;
	}

	public void setTopImgUrl(String topImgUrl) {
		this.topImgUrl = topImgUrl;
	}

	public List<ChannelInfoVo> getListChannelInfoVo() {
		return listChannelInfoVo;
	}

	public void setListChannelInfoVo(List<ChannelInfoVo> listChannelInfoVo) {
		this.listChannelInfoVo = listChannelInfoVo;
	}
}
