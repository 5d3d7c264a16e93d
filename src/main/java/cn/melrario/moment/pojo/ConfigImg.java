/*
 * Serializable type declaring no fields besides its serialVersionUID.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 配置图片
 */
public class ConfigImg implements Serializable {

	private static final long serialVersionUID = 1L;
}
