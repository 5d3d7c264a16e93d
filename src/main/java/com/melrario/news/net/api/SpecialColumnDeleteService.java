/*
 * Deletes a user's special column through the remote UserChannelApi. ExecuteTask passes the
 * UserChannel given to the constructor to deleteUserChannel and stores the integer reply, which
 * getResult returns.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.melrario.news.net.BaseRemoteInterface;

/**
 * 方法描述:专栏删除服务
 * 
 */
public class SpecialColumnDeleteService extends BaseRemoteInterface {
    private UserChannel mUserChannel;
    /**
     * Defaults to 0, so getResult also returns 0 when the task has not run or threw before the
     * assignment.
     */
    private int mResult = 0;

    /**
     * 构造函数
     * 
     * @param userChannel 用户专栏
     */
    public SpecialColumnDeleteService(UserChannel userChannel) {
        super();
        cmdType_ = 4118;
        mUserChannel = userChannel;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi remoteServices = RemoteInstance.getRemoteServices(UserChannelApi.class,
            getHead());
        mResult = remoteServices.deleteUserChannel(mUserChannel);
    }

    public int getResult() {
        return mResult;
    }

}
