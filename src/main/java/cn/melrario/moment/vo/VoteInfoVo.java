/*
 * Serializable BaseVo subclass with no fields of its own beyond a fixed serialVersionUID.
 */
package cn.melrario.moment.vo;

/**
 * 投票信息
 */
public class VoteInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
