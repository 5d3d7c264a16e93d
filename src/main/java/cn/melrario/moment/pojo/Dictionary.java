/*
 * Serializable name/value pair of strings with plain accessors. Both fields are null until set,
 * and any string is accepted.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 字典项（名称/值）
 */
public class Dictionary implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
