/*
 * A subclass of BaseVo whose only addition is a fixed serialization version id.
 */
package cn.melrario.moment.vo;

/**
 * 用户参与的活动
 */
public class UserActivityVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
