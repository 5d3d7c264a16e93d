/*
 * Serializable bean for the topic that a content item belongs to, holding the topic id, name and
 * template id. ContentDetailVo keeps one of these as its topic field.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 内容所属专题
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer topicId;
	private String topicName;
	/**
	 * Boxed Integer, so it is null when no template id is set.
	 */
	private Integer templateId;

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

	public Integer getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}
}
