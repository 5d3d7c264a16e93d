/*
 * Plain serializable record of a content item saved locally, with one getter and setter per field
 * and no logic. The content type is a nullable Integer; every other field, including the creation
 * time, is a String.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 本地收藏
 */
public class NewsCollect implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String contentId;
	/**
	 * An Integer, so a type that was never set stays null rather than 0.
	 */
	private Integer contentType;
	private String title;
	private String titleImg;
	private String h5Url;
	private String creatTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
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

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
