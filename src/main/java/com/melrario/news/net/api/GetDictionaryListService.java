/*
 * Loads the dictionary entries stored under one fixed key and holds the list for
 * getClassListResult. The request takes no arguments from the caller.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.Dictionary;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;

/**
 * 简   述：获取对应字典的分类
 */
public class GetDictionaryListService extends BaseRemoteInterface {

    private List<Dictionary> mDictionary;

    public GetDictionaryListService() {
        // The command type is assigned as a plain number here rather than through a NetCommand
        // constant.
        cmdType_ = 4182;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class, getHead());
        // The lookup key is fixed in the code, so every instance requests the same dictionary
        // group.
        mDictionary = api.selectDictyByKey("shike_group");
    }

    /**
     * 获取结果
     * @return
     */
    public List<Dictionary> getClassListResult() {
        // Both branches return the field, so the result is null before the task succeeds and the
        // fetched list after it.
        if (mDictionary == null) {
            return null;
        } else {
            return mDictionary;
        }
    }
}
