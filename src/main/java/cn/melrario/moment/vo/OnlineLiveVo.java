/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 在线直播信息
 */
public class OnlineLiveVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
