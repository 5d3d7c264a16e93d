/*
 * Looks up one special column by id through the remote ChannelInfoApi. The constructor records the
 * id, and ExecuteTask performs the lookup with the inherited header and keeps the returned
 * SpecialColumnVo. getResult hands that value back and is null until the task has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.SpecialColumnVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 描述：查询专栏服务
 */
public class QuerySpecialColumnService extends BaseRemoteInterface {
    private Integer mSpecialColumnId;
    private SpecialColumnVo mSpecialColumn;

    /**
     * 构造函数
     * 
     * @param specialColumnId 专栏id
     */
    public QuerySpecialColumnService(Integer specialColumnId) {
        super();
        cmdType_ = NetCommand.GET_SPECIAL_COLUMN;
        mSpecialColumnId = specialColumnId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ChannelInfoApi remoteServices = RemoteInstance.getRemoteServices(ChannelInfoApi.class,
            getHead());
        mSpecialColumn = remoteServices.querySpecialColumn(mSpecialColumnId);
    }

    /**
     * Returns whatever the last ExecuteTask stored.
     */
    public SpecialColumnVo getResult() {
        return mSpecialColumn;
    }

}
