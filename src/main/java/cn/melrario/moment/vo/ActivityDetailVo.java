/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 活动详情
 */
public class ActivityDetailVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
