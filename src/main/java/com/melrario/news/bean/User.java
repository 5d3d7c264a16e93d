/*
 * Serializable record of the locally signed-in user: several identifiers, names, phone, icon, area
 * and unit codes and three binding fields. All are Strings with one getter and one setter each and
 * no validation.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 本地登录用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * uid, userId and guid are separate fields; nothing here relates them to each other.
	 */
	private String uid;
	private String userId;
	private String userName;
	private String nickName;
	private String realName;
	private String phone;
	private String icon;
	private String guid;
	private String areaCode;
	private String unitCode;
	/**
	 * The accessors repeat these three field names exactly, as in getQQbangd and setQQbangd.
	 */
	private String QQbangd;
	private String WXbangd;
	private String WBbangd;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getQQbangd() {
		return QQbangd;
	}

	public void setQQbangd(String QQbangd) {
		this.QQbangd = QQbangd;
	}

	public String getWXbangd() {
		return WXbangd;
	}

	public void setWXbangd(String WXbangd) {
		this.WXbangd = WXbangd;
	}

	public String getWBbangd() {
		return WBbangd;
	}

	public void setWBbangd(String WBbangd) {
		this.WBbangd = WBbangd;
	}
}
