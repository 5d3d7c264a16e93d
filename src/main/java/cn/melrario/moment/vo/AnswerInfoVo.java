/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 答题信息
 */
public class AnswerInfoVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
