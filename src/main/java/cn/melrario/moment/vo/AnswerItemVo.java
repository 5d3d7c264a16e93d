/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 答题选项
 */
public class AnswerItemVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
