/*
 * Fetches all special columns of a given user from the remote UserChannelApi. ExecuteTask stores
 * the returned list for getResult and then writes a fixed error-level log line that names the
 * call.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.L;

import java.util.List;

/**
 * 方法描述:获取用户专栏信息服务
 * 
 */
public class SpecialColumnGetListService extends BaseRemoteInterface {
    private List<UserChannelVo> mColumnList;
    private Integer mUserId;

    /**
     * 构造函数
     * 
     * @param userId
     */
    public SpecialColumnGetListService(Integer userId) {
        super();
        cmdType_ = NetCommand.SPECIAL_COLUMN_GET_LIST;

        mUserId = userId;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        UserChannelApi remoteService = RemoteInstance.getRemoteServices(UserChannelApi.class,
            getHead());
        mColumnList = remoteService.getAllUserChannel(mUserId);
        // Runs only after getAllUserChannel returns; if that call throws, this line is skipped.
        L.e("getAllUserChannel");
    }

    /**
     * Null before ExecuteTask runs.
     */
    public List<UserChannelVo> getResult() {
        return mColumnList;
    }

}
