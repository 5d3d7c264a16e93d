/*
 * Fetches the full list of services from the remote ServiceInfoApi. It needs no input: ExecuteTask
 * calls queryAllService with the inherited header and stores the list. getResult returns that
 * list, or null if the task has not run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 类描述：获取服务列表服务类 (该服务返回手机APP连接的所有服务集合)
 */
public class ServiceQueryAllService
    extends BaseRemoteInterface {
    private List<ServiceInfoVo> mServiceList;

    /**
     * 构造函数
     */
    public ServiceQueryAllService() {
        super();
        cmdType_ = NetCommand.SERVICE_QUERY_ALL;
    }

    @Override
    protected void ExecuteTask()
        throws Exception {
        ServiceInfoApi remoteService = RemoteInstance.getRemoteServices(ServiceInfoApi.class,
            getHead());
        mServiceList = remoteService.queryAllService();
    }

    /**
     * Null until ExecuteTask completes.
     */
    public List<ServiceInfoVo> getResult() {
        return mServiceList;
    }

}
