/*
 * Serializable BaseVo subclass that declares no fields of its own, only a fixed serialVersionUID.
 */
package cn.melrario.moment.vo;

/**
 * 用户抽奖记录
 */
public class UserLotteryVo extends BaseVo {

	private static final long serialVersionUID = 1L;
}
