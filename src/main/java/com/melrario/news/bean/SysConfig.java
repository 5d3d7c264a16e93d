/*
 * Serializable configuration entry that pairs a code with a value, plus a description and a flag.
 * All are Strings with plain accessors; nothing here looks up or converts values.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 系统配置项
 */
public class SysConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String cfgCode;
	/**
	 * Kept as text, so callers convert it as needed.
	 */
	private String cfgValue;
	private String desc;
	private String flag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCfgCode() {
		return cfgCode;
	}

	public void setCfgCode(String cfgCode) {
		this.cfgCode = cfgCode;
	}

	public String getCfgValue() {
		return cfgValue;
	}

	public void setCfgValue(String cfgValue) {
		this.cfgValue = cfgValue;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
