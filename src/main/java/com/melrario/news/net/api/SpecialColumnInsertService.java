/*
 * Adds a special column for the user through the remote UserChannelApi, in the same way the delete
 * service removes one. ExecuteTask sends the UserChannel passed in to insertUserChannel and keeps
 * the integer reply for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 方法描述:专栏插入服务<br>
 * 
 */
public class SpecialColumnInsertService extends BaseRemoteInterface {
    private UserChannel mUserChannel;
    /**
     * Starts at 0, and that value is returned if the insert never ran or threw before the
     * assignment.
     */
    private int mResult = 0;

    /**
     * 构造函数
     * 
     * @param userChannel 用户专栏
     */
    public SpecialColumnInsertService(UserChannel userChannel) {
        super();
        cmdType_ = NetCommand.SPECIAL_COLUMN_INSERT;
        mUserChannel = userChannel;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi remoteServices = RemoteInstance.getRemoteServices(UserChannelApi.class,
            getHead());
        mResult = remoteServices.insertUserChannel(mUserChannel);
    }

    public int getResult() {
        return mResult;
    }

}
