/*
 * Logs a device in by its guid through the remote UserInfoApi and keeps the returned UserInfoVo.
 * The app version comes from the "version" entry of the inherited header. The platform is always
 * sent as "android".
 */
package com.melrario.news.net.api;

import android.content.Context;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

/**
 * 类描述：用户登陆服务类
 */
public class UserLoginService extends BaseRemoteInterface {

    private String mGuid;

    private Context mContext;

    private UserInfoVo mUserInfoVo;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public UserLoginService(Context context, String guid) {
        super();
        this.mContext = context;
        cmdType_ = NetCommand.USER_LOGIN;
        mGuid = guid;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        // 获取版本信息
        Map<String, String> head = getHead();
        // With no header, or no "version" entry, the login is skipped and getResult stays null,
        // with no exception thrown.
        if (head != null) {
            String version = head.get("version");
            if (version != null) {
                UserInfoApi userInfoService = RemoteInstance.getRemoteServices(UserInfoApi.class,
                    head);
                mUserInfoVo = userInfoService.userLogin(mGuid, "android", version);
            }
        }
    }

    public UserInfoVo getResult() {
        return mUserInfoVo;
    }

}
