/*
 * Fetches the list of popular subscribed user channels for one user. The user id is captured at
 * construction and sent in ExecuteTask, and the list is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 简   述：我的读者更多热门专栏
 */
public class GetHotSubscribeUserChannelService extends BaseRemoteInterface {

    private Integer mUserId;
    private List<UserChannelVo> mResult;

    public GetHotSubscribeUserChannelService(Integer userId) {
        cmdType_ = NetCommand.GET_HOT_SUBSCRIBE_USER_CHANNEL;
        mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // The user id is passed as an Integer exactly as given, so a null id reaches the remote
        // call unchanged.
        mResult = api.getHotSubUserChannel(mUserId);
    }

    /**
     * Returns null until ExecuteTask has completed successfully.
     */
    public List<UserChannelVo> getResult(){
        return mResult;
    }
}
