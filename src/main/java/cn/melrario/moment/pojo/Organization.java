/*
 * Serializable type declaring no fields besides its serialVersionUID.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 单位
 */
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;
}
