/*
 * Mutable data holder for one subtopic of a vote topic, linked by votetopicId and ordered by
 * priority; getters and setters are interleaved rather than grouped by field.
 */
package cn.melrario.moment.pojo;

public class VoteSubTopic {
    private Integer subtopicId;

    private String title;

    private Integer votetopicId;

    private Integer subtopicType;

    /**
	 * Function: 排列顺序，正序排列
	 */
    private Integer priority;


	public Integer getSubtopicId() {
		return subtopicId;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtopicId(Integer subtopicId) {
		this.subtopicId = subtopicId;
	}

	public Integer getVotetopicId() {
		return votetopicId;
	}

	/**
	 * Only title is trimmed on write; a null title stays null and the Integer fields are stored as
	 * given.
	 */
	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public Integer getPriority() {
		return priority;
	}

	public Integer getSubtopicType() {
		return subtopicType;
	}

	public void setVotetopicId(Integer votetopicId) {
		this.votetopicId = votetopicId;
	}

	public void setSubtopicType(Integer subtopicType) {
		this.subtopicType = subtopicType;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

}
