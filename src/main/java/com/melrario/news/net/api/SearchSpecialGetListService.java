/*
 * Searches subscribable special columns by name, one page at a time, through the remote
 * ChannelInfoApi. The constructor stores the page and the search text, and ExecuteTask sends them
 * and keeps the returned list. getResult returns that list, or null before the task runs.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 方法描述:搜索订阅专栏服务
 * 
 */
public class SearchSpecialGetListService extends BaseRemoteInterface {
    private String mChannelName;
    private List<UserChannelVo> mColumnList;
    private Integer mPage;

    /**
     * 构造函数
     * 
     * @param page 页码
     * @param channelScope 专栏名称
     */
    public SearchSpecialGetListService(Integer page, String channelScope) {
        super();
        cmdType_ = NetCommand.GET_SEARCH_SUBSCRIBE_LIST;

        // The constructor takes the page first, but searchSpecialList takes the name first, so the
        // order flips at the call.
        mChannelName = channelScope;
        mPage = page;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi remoteService = RemoteInstance.getRemoteServices(ChannelInfoApi.class,
            getHead());
        mColumnList = remoteService.searchSpecialList(mChannelName, mPage);
    }

    public List<UserChannelVo> getResult() {
        return mColumnList;
    }

}
