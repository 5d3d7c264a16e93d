/*
 * Loads a second-level channel and its content lists from the remote ContentIndexDigestApi as one
 * map. ExecuteTask queries by the sub-column id. getSubColumnInfo reads the "ChannelMapInfo"
 * entry, and getCategoryNewsList reads the list stored under a key the caller gives. The operation
 * type is never sent and is only held for getOperationType.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ChannelMapInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;
import java.util.Map;

/**
 * 类描述：读取二级频道数据服务类
 */
public class SubcolumnGetListServiceV2 extends BaseRemoteInterface {
    private Map<String, Object> mResult;
    /**
     * The constructor always overwrites the default "none", even with null.
     */
    private String mOperationType = "none";
    private int mSubColumnId;

    /**
     * 方法描述：构造函数
     * 
     * @param subColumnId 二级频道ID
     * @param operationType 操作类型
     */
    public SubcolumnGetListServiceV2(int subColumnId, String operationType) {
        super();
        cmdType_ = 4161;
        mOperationType = operationType;
        mSubColumnId = subColumnId;

    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi remoteServices = RemoteInstance.getRemoteServices(
                ContentIndexDigestApi.class, getHead());
        mResult = remoteServices.queryListByPid(mSubColumnId);
    }

    public ChannelMapInfoVo getSubColumnInfo() {
        // Call only after ExecuteTask has run; before that mResult is null and this dereference
        // throws NullPointerException.
        return (ChannelMapInfoVo) mResult.get("ChannelMapInfo");
    }

    public List<ContentDigestVo> getCategoryNewsList(String subColumnNaem) {
        return (List<ContentDigestVo>) mResult.get(subColumnNaem);
    }

    public String getOperationType() {
        return mOperationType;
    }

}
