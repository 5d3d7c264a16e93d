/*
 * Serializable bean describing one related content item: its id, type id, title, title image,
 * origin, link and comment count. The numeric fields are boxed Integers, so each may be null when
 * unset. Every field is read and written only through its own getter and setter, and
 * ContentDetailVo holds a list of these beans.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 相关推荐内容
 */
public class ContentExt implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer contentId;
	private Integer typeId;
	private String title;
	private String titleImg;
	private String origin;
	private String link;
	/**
	 * Comment count held as an Integer, so code that unboxes it to int must handle null first.
	 */
	private Integer comments;

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}
}
