package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;

import java.util.Map;

/**
 * Red-packet balance and exchange. queryUserRedAmountInfo takes the user id as a Long, and the
 * other calls take Integer. validateRedExchangeCode and callBackRedExchange declare no checked
 * exception. The callback takes three String arguments whose order matters.
 */
public interface RedInfoApi extends BaseApi {
    /**
     * 查询用户的红包金额信息
     *
     * @param userId 用户id
     * @param userType 终端类型
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryUserRedAmountInfo(Long userId, Integer userType) throws ApiException;

    /**
     * 查询用户红包金额列表
     *
     * @param redId 用户id
     * @param pageNo 页码
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryUserRedListPage(Integer redId,Integer pageNo) throws ApiException;

    /**
     * 用户红包兑换礼品卡
     *
     * @param redId 用户id
     * @return
     * @throws ApiException
     */
    Map<String,Object> userRedExchange(Integer redId) throws ApiException;

    /**
     * 查询兑换码信息及兑换券信息
     *
     * @param redExchangeCode 兑换码
     * @return
     */
    Map<String,Object> validateRedExchangeCode(String redExchangeCode);

    /**
     * 礼品券状态回调方法
     *
     * @param reqMsgId 消息id
     * @param phoneNumber 手机号
     * @param orRedExchangeCoder 兑换码
     * @return
     */
    Map<String,Object> callBackRedExchange(String reqMsgId, String phoneNumber, String orRedExchangeCoder);
}
