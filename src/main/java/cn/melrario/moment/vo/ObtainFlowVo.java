/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 流量获取记录
 */
public class ObtainFlowVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
