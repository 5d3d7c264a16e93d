/*
 * Fetches one page of recommended user channels for a user. The user id and page number are
 * captured at construction and sent together in ExecuteTask, and the page's list is kept for
 * getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.ReUserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 简   述：推荐我的读者更多的专栏
 */
public class GetRecommendUserChannelService extends BaseRemoteInterface {

    private List<ReUserChannelVo> mResult;
    private Integer mUserId;
    private Integer mPageNo;

    public GetRecommendUserChannelService(Integer userId, Integer pageNo) {
        cmdType_ = NetCommand.GET_RECOMMEND_USER_CHANNEL;
        mUserId = userId;
        mPageNo = pageNo;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // The remote method takes the user id first and the page number second, which matches the
        // constructor's order.
        mResult = api.getReUserChannel(mUserId, mPageNo);
    }

    /**
     * Holds only the most recently fetched page; running the task again with another instance does
     * not merge pages.
     */
    public List<ReUserChannelVo> getResult() {
        return mResult;
    }
}
