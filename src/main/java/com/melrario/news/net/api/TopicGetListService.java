/*
 * Loads a topic and its content lists from the remote ContentIndexDigestApi as one map keyed by
 * entry name. ExecuteTask fills mResult. getTopicInfo reads the "TopicInfo" entry, and
 * getTopicNewsList reads the list stored under the key the caller passes.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;
import java.util.Map;

/**
 * 类描述：读取专题数据信息服务类
 */
public class TopicGetListService extends BaseRemoteInterface {
    private int mTopicId;
    private Map<String, Object> mResult;

    /**
     * 方法描述：构造函数
     * 
     * @param topicId 专题id
     */
    public TopicGetListService(int topicId) {
        super();
        cmdType_ = 4102;
        mTopicId = topicId;

    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi remoteServices = RemoteInstance.getRemoteServices(
                ContentIndexDigestApi.class, getHead());
        mResult = remoteServices.queryListByTopicNew(mTopicId);
    }

    /**
     * Precondition: ExecuteTask must have run, otherwise mResult is null and this throws
     * NullPointerException.
     */
    public TopicInfoVo getTopicInfo() {
        return (TopicInfoVo) mResult.get("TopicInfo");
    }

    public List<ContentDigestVo> getTopicNewsList(String topicNaem) {
        return (List<ContentDigestVo>) mResult.get(topicNaem);
    }

}
