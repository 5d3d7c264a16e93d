/*
 * Serializable record of a locally subscribed column. Every field is a String, with an empty
 * constructor and a constructor that fills all five fields in declaration order; there is no
 * logic.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 本地订阅的栏目
 */
public class NewsColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String logo;
	private String sum;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public NewsColumn() {
	}

	public NewsColumn(String id, String name, String description, String logo, String sum) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.logo = logo;
		this.sum = sum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
