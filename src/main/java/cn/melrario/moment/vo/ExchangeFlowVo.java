/*
 * BaseVo subclass with no fields of its own beyond the inherited shareUrl.
 */
package cn.melrario.moment.vo;

/**
 * 流量兑换记录
 */
public class ExchangeFlowVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
