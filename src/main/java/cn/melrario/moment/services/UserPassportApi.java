package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.DeviceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import java.util.Map;

/**
 * Passport registration, login and account updates. Register and login each take more than ten
 * String arguments, so a swapped argument still compiles. Register ends with mobile, avatar,
 * nickName and loginType, and login ends with mobile, pwd and loginType. bingdingPassportSNS takes
 * eleven Strings, with time, signature and token last. validatePassportMobile returns an Integer,
 * and every other method returns a map, a String or a UserInfoVo.
 */
public interface UserPassportApi extends BaseApi {
    /**
     * 用户注册接口，获取用户信息
     *
     * @param sourceId 返回
     * @return
     * @throws ApiException
     */
    UserInfoVo UserPassportRegister(String sourceId, String time, String Signature, String code, String token, String deviceId, String info,
                                    String channel, String mobile, String avatar, String nickName, String loginType) throws ApiException;

    /**
     * 用户登录信息查询接口
     *
     * @param sourceId
     * @return
     * @throws ApiException
     */
    UserInfoVo UserPassportLogin(String sourceId, String time, String Signature, String code, String token, String deviceId, String info,
                                 String channel, String mobile, String pwd,String loginType) throws ApiException;

    /**
     * 获取用户中信信息信息
     *
     * @param userId   passportId
     * @param sourceId 返回
     * @return
     * @throws ApiException
     */
    UserInfoVo getUserPassportInfo(String userId, String sourceId) throws ApiException;

    /**
     * 通行证用户绑定修改方法
     *
     * @param passportId
     * @param mobile
     * @param code
     * @param time
     * @param Signature
     * @return
     */
    Map<String, Object> updateUserPassportMobile(String passportId, String mobile, String code, String time, String Signature) throws ApiException;

    /**
     * 通行证用户信息修改方法
     *
     * @param passportId
     * @param sex
     * @param avator
     * @param nickName
     * @param province
     * @param city
     * @return
     * @throws ApiException
     */
    String updateUserPassportInfo(String passportId, String sex, String avator, String nickName, String province, String city) throws ApiException;

    /**
     * 通行证用户注销账号方法
     *
     * @param passportId
     * @return
     * @throws ApiException
     */
    Map<String, Object> UserPassportLogout(String passportId) throws ApiException;

    /**
     * 用户修改密码
     *
     * @param passportId
     * @param mobile
     * @param newPassword
     * @param sourceId
     * @return
     * @throws ApiException
     */
    Map<String, Object> updatePassportPw(String passportId, String mobile, String newPassword, String sourceId, String oldPassword) throws ApiException;

    /**
     * 忘记密码
     *
     * @param mobile
     * @param newPassword
     * @param sourceId
     * @param code
     * @return
     * @throws ApiException
     */
    Map<String, Object> forgetPassportPw(String mobile, String newPassword, String sourceId, String code) throws ApiException;

    /**
     * 发送修改手机号验证码，不进行校验信息
     *
     * @param mobile
     * @return
     * @throws ApiException
     */
    Map<String, Object> sendModifyMobileSmsCode(String mobile) throws ApiException;

    /**
     * 发送忘记密码验证码
     *
     * @param mobile
     * @return
     * @throws ApiException
     */
    Map<String, Object> sendResetPasswordSmsCode(String mobile) throws ApiException;

    /**
     * 忘记密码验证验证码
     *
     * @param mobile
     * @param smsCode
     * @return
     * @throws ApiException
     */
    Map<String, Object> validateResetPasswordSmsCode(String mobile, String smsCode) throws ApiException;

    /**
     * 验证手机号
     *
     * @param mobile
     * @return
     * @throws ApiException
     */
    Integer validatePassportMobile(String mobile) throws ApiException;

    /**
     * 发送验证码
     *
     * @param mobile
     * @return
     * @throws ApiException
     */
    Map<String, Object> sendPassportSmsCode(String mobile) throws ApiException;

    /**
     * 验证验证码
     *
     * @param mobile
     * @param code
     * @return
     * @throws ApiException
     */
    Map<String, Object> checkPassportSmsCode(String mobile, String code) throws ApiException;

    /**
     * 用户修改昵称
     *
     * @param passportId
     * @param nickName
     * @param sourceId
     * @return
     * @throws ApiException
     */
    String updateNickName(String passportId, String nickName, String sourceId) throws ApiException;

    /**
     * Heartbeat taking six String arguments: passport id, time, signature, device id, registration
     * id and source. Only their order tells them apart.
     */
    DeviceInfoVo heartBeat(String passportId, String time, String Signature, String deviceId, String rgisteredId, String source) throws ApiException;


    /**
     * SNS账号与人民号绑定
     *
     * @param passportId @param snsId
     * @param token
     * @param time
     * @param signature
     * @return
     * @throws ApiException
     */
    Map<String, Object> bingdingPassportSNS(String passportId, String snsId, String pwd, String expiresIN, String loginType, String avatar, String nickName, String platform, String time, String signature, String token) throws ApiException;
}
