/*
 * Serializable bean for one content item a user has collected. It holds the user id, the content
 * id and type, the title, the title image, an h5Link address and the creation time as a string.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 用户收藏（远程）
 */
public class UserCollection implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private Integer contentId;
	private Integer contentType;
	private String title;
	private String titleImg;
	/**
	 * The accessors getH5Link and setH5Link give the bean property name h5Link. Introspection
	 * lower-cases only the first letter here because the second character is a digit.
	 */
	private String h5Link;
	/**
	 * Stored as a string, so no date type or format is enforced here.
	 */
	private String creatTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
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

	public String getH5Link() {
		return h5Link;
	}

	public void setH5Link(String h5Link) {
		this.h5Link = h5Link;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
