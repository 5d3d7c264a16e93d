/*
 * Logs the opening of a start-up picture through the remote ServiceInfoApi's createModelLog. The
 * picture id, type and app name from the constructor are sent as given. getType exposes the
 * boolean reply and is false until ExecuteTask sets it.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;

import com.melrario.news.net.BaseRemoteInterface;

/**
 * 内容描述: 启动图片点击打开信息 
 */
public class StartAppPicService extends BaseRemoteInterface {

    private String pic_type;
    private Integer pic_id;
    private String appName;
    private boolean modelLogCreated;

    public StartAppPicService(Integer pic_id,String pic_type,String appName) {
        super();
        cmdType_ = 4177;
        this.pic_id = pic_id;
        this.pic_type = pic_type;
        this.appName = appName;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi remoteServices = RemoteInstance.getRemoteServices(
                ServiceInfoApi.class, getHead());
        modelLogCreated = remoteServices.createModelLog(pic_id,pic_type, appName);
    }

    /**
     * Despite its name, this returns the createModelLog reply, not a type.
     */
    public boolean getType() {
        return modelLogCreated;
    }
}
