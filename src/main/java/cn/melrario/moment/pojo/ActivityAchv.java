/*
 * Serializable type declaring no fields besides its serialVersionUID.
 */
package cn.melrario.moment.pojo;

import java.io.Serializable;

/**
 * 活动成绩
 */
public class ActivityAchv implements Serializable {

	private static final long serialVersionUID = 1L;
}
