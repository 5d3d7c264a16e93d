/*
 * Serializable record of a locally saved voice item: title, type, author, publication date, city,
 * country and creation time. All are Strings with plain accessors, so dates are kept as text and
 * nothing here parses or orders them.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 本地收藏的互声
 */
public class Voice implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * uid is separate from voiceId; nothing here relates them.
	 */
	private String uid;
	private String voiceId;
	private String voiceTitle;
	private String voiceType;
	private String author;
	/**
	 * pubdate and creatTime are independent strings with no format enforced.
	 */
	private String pubdate;
	private String areaCity;
	private String areaCountry;
	private String creatTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	public String getVoiceTitle() {
		return voiceTitle;
	}

	public void setVoiceTitle(String voiceTitle) {
		this.voiceTitle = voiceTitle;
	}

	public String getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getAreaCity() {
		return areaCity;
	}

	public void setAreaCity(String areaCity) {
		this.areaCity = areaCity;
	}

	public String getAreaCountry() {
		return areaCountry;
	}

	public void setAreaCountry(String areaCountry) {
		this.areaCountry = areaCountry;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
