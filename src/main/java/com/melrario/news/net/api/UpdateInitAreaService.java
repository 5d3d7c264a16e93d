/*
 * Saves the user's default display area through the remote UserInfoApi. The user id is not passed
 * in; it is read from the inherited header at run time.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserInfoApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

/**
 * 方法描述: 更新用户默认的显示地区服务
 */
public class UpdateInitAreaService extends BaseRemoteInterface {

    private String mAreaInfo;

    /**
     * 构造函数
     */
    public UpdateInitAreaService(String areaInfo) {
        super();
        cmdType_ = NetCommand.UPDATE_INIT_AREA;

        mAreaInfo = areaInfo;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        Map<String, String> head = getHead();
        // With no header, or no "userId" entry in it, the update is skipped and no error is
        // raised.
        if (head != null) {
            String userId = head.get("userId");
            if (userId != null) {
                UserInfoApi remoteService = RemoteInstance.getRemoteServices(UserInfoApi.class,
                    head);
                // A non-numeric userId makes Integer.valueOf throw NumberFormatException out of
                // ExecuteTask.
                remoteService.updateInitAreaByUserId(Integer.valueOf(userId), mAreaInfo);
            }
        }
    }
}
