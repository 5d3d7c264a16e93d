/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 活动参与记录
 */
public class ActivityLogVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
