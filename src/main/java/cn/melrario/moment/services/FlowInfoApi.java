package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ExchangeFlowVo;
import cn.melrario.moment.vo.FlowInfoVo;
import cn.melrario.moment.vo.ObtainFlowVo;

import java.util.List;

/**
 * Data-allowance balance, exchange and payment callback. The callback takes the raw payload as one
 * String and returns a String. UserFlowOrder takes the amount in megabytes as an Integer. The two
 * list queries take only a page size and no page number.
 */
public interface FlowInfoApi extends BaseApi {
    /**
     * 查询用户余额信息
     *
     * @param userId 用户id
     * @return
     * @throws ApiException
     */
    FlowInfoVo getUserFlowCount(Integer userId) throws ApiException;

    /**
     * 通过ID用户兑换流量
     *
     * @param userId 用户Id
     * @param MbNum  兑换兆数
     * @param phone  手机号码
     * @param ticket 验证通行证字符串
     * @return
     * @throws ApiException
     */
    FlowInfoVo UserFlowOrder(Integer userId, Integer MbNum, String phone, String ticket) throws ApiException;

    /**
     * 通过易联支付验证流量到账
     *
     * @param callBackData 易联返回信息
     * @throws ApiException
     */
    String FlowOrderCallBack(String callBackData) throws ApiException;

    /**
     * 通过用户ID查询用户获得流量列表
     *
     * @param userId   用户id
     * @param pageSize 每页显示多少
     * @return
     * @throws ApiException
     */
    List<ObtainFlowVo> queryUserObtainFlowList(Integer userId, Integer pageSize) throws ApiException;

    /**
     * 通过用户ID查询用户兑换流量列表
     *
     * @param userId   用户ID
     * @param pageSize 每页显示多少
     * @return
     * @throws ApiException
     */
    List<ExchangeFlowVo> queryUserExchangeFlowList(Integer userId, Integer pageSize) throws ApiException;
}
