/*
 * Fetches one page of the user's collected channel list. The page number is taken at construction,
 * and the list is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 简   述：获取收藏的专栏列表
 */
public class MySpecialGetListService extends BaseRemoteInterface {

    private Integer mPage;
    private List<UserChannelVo> mColumnList;

    public MySpecialGetListService(Integer page) {
        cmdType_ = NetCommand.GET_MY_SUBSCRIBE_LIST;
        mPage = page;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
        // Only the page number is sent; which user's list is returned must come from the head map
        // given by getHead().
        mColumnList = api.getUserSpecial(mPage);
    }

    /**
     * Returns null until ExecuteTask has completed successfully.
     */
    public List<UserChannelVo> getResult() {
        return mColumnList;
    }
}
