/*
 * Logs a device in through the remote UserInfoApi using its guid, OS type, app version, model, OS
 * version, channel id and phone, and keeps the returned UserInfoVo. The constructor normalizes the
 * four optional values, so the remote call never gets null or empty strings for them. The guid, OS
 * type and app version pass through unchanged.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 方法描述: 用户登录服务V2 返回用户信息类
 * 
 */
public class UserLoginServiceV2 extends BaseRemoteInterface {

    private String mAppVersion;

    private String mChannelId;

    private String mDeviceModel;

    private String mGuid;

    private String mOsType;

    private String mOsVersion;

    private String mPhone;

    private UserInfoVo mUserInfoVo;

    /**
     * 构造函数，空的设备型号、系统版本、渠道号和手机号以一个空格代替
     */
    public UserLoginServiceV2(String guid, String osType, String appVersion, String deviceModel,
                              String osVersion, String channelId, String phone) {
        super();
        cmdType_ = NetCommand.USER_LOGIN_V2;
        mGuid = guid;
        mOsType = osType;
        mAppVersion = appVersion;
        mDeviceModel = deviceModel;
        // The null test comes first, so isEmpty is never called on null. A blank value such as "
        // " is not empty and is kept as it is.
        if (mDeviceModel == null || mDeviceModel.isEmpty()) {
            mDeviceModel = " ";
        }
        mOsVersion = osVersion;
        if (mOsVersion == null || mOsVersion.isEmpty()) {
            mOsVersion = " ";
        }
        mChannelId = channelId;
        if (mChannelId == null || mChannelId.isEmpty()) {
            mChannelId = " ";
        }
        mPhone = phone;
        if (mPhone == null || mPhone.isEmpty()) {
            mPhone = " ";
        }

    }

    @Override
    protected void ExecuteTask() throws Exception {
        // Nothing is checked here: a null guid, OS type or app version goes to userLoginV2 as it
        // is.
        UserInfoApi userInfoService = RemoteInstance.getRemoteServices(UserInfoApi.class, getHead());
        mUserInfoVo = userInfoService.userLoginV2(mGuid, mOsType, mAppVersion, mDeviceModel,
            mOsVersion, mChannelId, mPhone);
    }

    public UserInfoVo getResult() {
        return mUserInfoVo;
    }

}
