/*
 * Serializable bean for one saved voice entry of a user. It holds the user id, the voice's id,
 * title, type, author, publication date, city and country area, a creation time and a status.
 * Dates are kept as plain strings, so no parsing or format check happens here. Numeric fields are
 * boxed Integers that read null when unset. MyvoiceVo carries the same data without userId and
 * status.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 我的互声（收藏）
 */
public class Myvoice implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer userId;
	private Integer voiceId;
	private String voiceTitle;
	private Integer voiceType;
	private String author;
	private String pubdate;
	private String areaCity;
	private String areaCountry;
	/**
	 * The field and its accessors all use the spelling creatTime, so the bean property is named
	 * creatTime. UserCollection and MyvoiceVo use the same spelling.
	 */
	private String creatTime;
	/**
	 * Integer status with no values defined in this class; it is null until set.
	 */
	private Integer status;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(Integer voiceId) {
		this.voiceId = voiceId;
	}

	public String getVoiceTitle() {
		return voiceTitle;
	}

	public void setVoiceTitle(String voiceTitle) {
		this.voiceTitle = voiceTitle;
	}

	public Integer getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(Integer voiceType) {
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
