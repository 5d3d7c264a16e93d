/*
 * A topic with its id and name and the list of ChannelInfoVo entries under it. Unlike the Topic
 * bean, it has no template id, and it inherits shareUrl.
 */
package cn.melrario.moment.vo;

import java.util.List;

/**
 * 专题
 */
public class TopicInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
	private Integer topicId;
	private String topicName;
	private List<ChannelInfoVo> listChannelInfoVo;

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public List<ChannelInfoVo> getListChannelInfoVo() {
		return listChannelInfoVo;
	}

	public void setListChannelInfoVo(List<ChannelInfoVo> listChannelInfoVo) {
		this.listChannelInfoVo = listChannelInfoVo;
	}
}
