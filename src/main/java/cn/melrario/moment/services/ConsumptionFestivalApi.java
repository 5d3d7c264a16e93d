package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;

import java.util.Map;

/**
 * Merchant, coupon and red-packet operations. queryMallList is the only method here without
 * ApiException, so callers need no checked handling for it. sellerCouponExchange takes the user id
 * as a String, while the other coupon calls take an Integer. This openRed takes only a channel id,
 * unlike AnswerApi.openRed.
 */
public interface ConsumptionFestivalApi extends BaseApi {
    /**
     * 安徽地区合作商家信息接口
     *
     * @return
     */
    Map<String, Object> queryMallList();

    /**
     * 合作商家详情信息接口
     *
     * @param mallId 合作商家ID
     * @return
     * @throws ApiException
     */
    Map<String, Object> getMallInfo(Integer mallId) throws ApiException;

    /**
     * 优惠券信息接口
     *
     * @param userId 用户id
     * @return
     * @throws ApiException
     */
    Map<String, Object> queryUserCoponListPage(Integer userId) throws ApiException;

    /**
     * 商家信息接口
     *
     * @param sellerId 商家ID
     * @return
     * @throws ApiException
     */
    Map<String, Object> getSellerInfo(Integer sellerId) throws ApiException;

    /**
     * 商家优惠券抵用接口
     *
     * @param sellerId 商家id
     * @param userId   用户id
     * @return
     * @throws ApiException
     */
    Map<String, Object> sellerCouponExchange(Integer sellerId, String userId) throws ApiException;

    /**
     * 优惠券失效接口
     *
     * @param couponId 优惠券id
     * @param userId   用户id
     * @return
     * @throws ApiException
     */
    Map<String, Object> abandonCoupon(Integer couponId, Integer userId) throws ApiException;

    /**
     * 秒杀接口
     *
     * @param ticketId 优惠券id
     * @param userId   用户id
     * @return
     * @throws ApiException
     */
    Map<String, Object> SecKillCoupon(Integer ticketId, Integer userId) throws ApiException;

    /**
     * 红包剩余领取数据接口
     *
     * @param channelId 频道id,现传入 1 表示用于消费节 封装成后的红包机制
     * @return
     * @throws ApiException
     */
    Map<String, Object> openRed(Integer channelId) throws ApiException;
}
