/*
 * Serializable type declaring no fields besides its serialVersionUID.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 电子报图片
 */
public class EnewsPicture implements Serializable {

	private static final long serialVersionUID = 1L;
}
