package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.UserInfoVo;

import java.util.Map;

/**
 * User lookup, login and binding. getUserInfo takes a Long user id, while most other calls take
 * Integer, and getPushId takes String ids. updatePushRgisteredId, updateInitAreaByUserId and
 * validateActivityPhone declare no checked exception. getActivityUserInfo and
 * updaeUserBindingActivityPhone take no user id at all. updateUserActivationCode takes two
 * adjacent String codes, coinsCode then activationCode, so a swap still compiles.
 */
public interface UserInfoApi extends BaseApi {

    /**
     * 查询java服务端相关用户id
     *
     * @param userIds 用户id
     * @return
     */
    Map validateUsers(Integer[] userIds);

    /**
     * 验证是否存在手机号，存在提示
     *
     * @param mobile 手机号
     * @return
     * @throws ApiException
     */
    Integer validateMobile(String mobile) throws ApiException;

    /**
     * 更新用户手机号
     *
     * @param id
     * @param mobile
     * @return
     * @throws ApiException
     */
    boolean updaeUserBindingMobile(Integer id, String mobile) throws ApiException;

    /**
     * 查询当前用户信息
     *
     * @param userId 用户ID
     * @return
     * @throws ApiException
     */
    UserInfoVo getUserInfo(Long userId) throws ApiException;

    /**
     * 切换用户频道 areaCode
     *
     * @param userId   用户ID
     * @param areaCode 区域代码
     * @return
     */
    boolean updateInitAreaByUserId(Integer userId, String areaCode);

    /**
     * 用户登录信息查询接口
     *
     * @param sourceId
     * @return
     * @throws ApiException
     */
    UserInfoVo userLogin(String sourceId, String time, String Signature) throws ApiException;

    /**
     * Takes the same sourceId, time and Signature as userLogin, plus loginType, avatar, nickName
     * and platform. All of these are String, so the argument order alone tells them apart.
     */
    UserInfoVo userLoginV2(String sourceId, String time, String Signature,String loginType,String avatar
            ,String nickName,String platform) throws ApiException;

    /**
     * 用户注册接口，获取用户信息
     *
     * @param sourceId 返回
     * @return
     * @throws ApiException
     */
    UserInfoVo userRegister(String sourceId, String time, String Signature) throws ApiException;

    /**
     * 更新用户推送id
     *
     * @param userId
     * @param rgisteredId
     * @return
     */
    boolean updatePushRgisteredId(Integer userId, String rgisteredId);

    /**
     * Takes the whole UserInfoVo and returns a String rather than a boolean.
     */
    String updateUser(UserInfoVo userInfoVo) throws ApiException;

    /**
     * 查询活动码
     *
     * @param userId 用户ID
     * @return
     * @throws ApiException
     */
    String queryActivationCode(Integer userId) throws ApiException;

    /**
     * 更新活动码
     *
     * @param userId         用户Id
     * @param activationCode 活动码
     * @return
     * @throws ApiException
     */
    String updateUserActivationCode(Integer userId, String coinsCode, String activationCode) throws ApiException;

    /**
     * 用户活动码查询
     * map key coinsCode(欢乐豆兑换码)
     *
     * @param userId 用户Id
     * @return
     * @throws ApiException
     */
    int totalUserActivationCode(Integer userId) throws ApiException;

    /**
     * 验证手机号接口
     *
     * @param phoneode 手机号
     * @return
     */
    Map<String, Object> validateActivityPhone(String phoneode);

    /**
     * 查询用户手机号
     *
     * @return
     */
    Map<String, Object> getActivityUserInfo() throws ApiException;

    /**
     * 绑定活动手机号
     *
     * @param trueTime
     * @param confirmSMSCode
     * @param smsToken
     * @return
     */
    Map<String, Object> updaeUserBindingActivityPhone(String trueTime, String confirmSMSCode, String smsToken) throws ApiException;

    /**
     * 获取推送id
     *
     * @param userId
     * @param deviceId
     * @param rgisteredId
     * @return
     * @throws ApiException
     */
    String getPushId(String userId, String deviceId, String rgisteredId) throws ApiException;

}
