/*
 * Requests one page of recommended channels for a group from the remote ChannelInfoApi. groupId
 * and pageNumber are public, so callers may change them after construction. ExecuteTask passes
 * their current values to querySpecialList and keeps the returned list for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;

/**
 * 推荐订阅服务
 *
 */
public class RecommendSubScribeService extends BaseRemoteInterface {
    private List<UserChannelVo> mChannelList;
    public String groupId;
    public int pageNumber;

    /**
     * 构造函数
     *
     */
    public RecommendSubScribeService(String Id,int number) {
        super();
        cmdType_ = 4181;
        groupId=Id;
        pageNumber=number;
    }

    @Override
    protected void ExecuteTask() throws Exception {

        ChannelInfoApi remoteServices= RemoteInstance.getRemoteServices(
                ChannelInfoApi.class, getHead());
        mChannelList=remoteServices.querySpecialList(groupId,pageNumber);

    }

    public List<UserChannelVo> getResult() {
        return mChannelList;
    }

}
