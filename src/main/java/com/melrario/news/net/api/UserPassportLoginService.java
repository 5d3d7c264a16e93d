/*
 * Logs a user in through the remote UserPassportApi with a login name, a password and three sets
 * of third-party account ids and tokens, all passed as given. The device guid is taken from
 * AppUtils.getGuid when the object is built and is sent first. ExecuteTask stores the returned
 * UserInfoVo for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.AppUtils;

public class UserPassportLoginService extends BaseRemoteInterface {
    private UserInfoVo bReturn;

    /**
     * As a field initializer this is read once, after super() and before the constructor body
     * runs, and the same value is reused by every ExecuteTask.
     */
    private String imei = AppUtils.getGuid();

    private String loginName;

    private String password;

    private String qqOpenId;

    private String qqToken;

    private String qqUnionId;

    private String weiboToken;

    private String weiboUid;

    private String weixinOpenId;

    private String weixinToken;

    private String weixinUnionId;

    public UserPassportLoginService(String userName, String password, String qqOpenId,
                                    String qqUnionId, String qqToken, String weixinOpenId,
                                    String weixinUnionId, String weixinToken, String weiboUid,
                                    String weiboToken) {
        super();
        this.loginName = userName;
        this.password = password;
        this.qqOpenId = qqOpenId;
        this.qqUnionId = qqUnionId;
        this.qqToken = qqToken;
        this.weixinOpenId = weixinOpenId;
        this.weixinUnionId = weixinUnionId;
        this.weixinToken = weixinToken;
        this.weiboUid = weiboUid;
        this.weiboToken = weiboToken;
        // The command type is set last here, which makes no difference because nothing in the
        // constructor reads it.
        cmdType_ = NetCommand.LOGIN_V6;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserPassportApi userPassportApi = RemoteInstance.getRemoteServices(UserPassportApi.class,
            getHead());
        // The device guid goes first, then the constructor arguments in their original order.
        // Swapping two of these same-typed String parameters would still compile but would send
        // the wrong data.
        bReturn = userPassportApi.UserPassportLogin(imei, loginName, password, qqOpenId, qqUnionId,
            qqToken, weixinOpenId, weixinUnionId, weixinToken, weiboUid, weiboToken);
    }

    public UserInfoVo getResult() {
        return bReturn;
    }
}
