/*
 * Loads one page of content digests for a topic and category from the remote
 * ContentIndexDigestApi. The ids arrive as strings and are parsed to integers only when
 * ExecuteTask runs, so bad ids surface there rather than in the constructor. The resulting list is
 * kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;

/**
 * 类描述：读取专题数据信息服务类
 */
public class QueryTopicContentsPageService extends BaseRemoteInterface {
    private List<ContentDigestVo> mResult;
    private String mTopicId;
    private String mCategoryId;
    private String mDateTime;
    private Integer mPageCount;
    private String mOperator;
    private static final long serialVersionUID =  1L;
    /**
     * 
     * 方法描述：构造函数
     * 
     * @param topicId 专题编号
     * @param categoryId 分类编号
     * @param dateTime 总时间
     * @param pageCount 页面num
     * @param operator 网络选项
     */
    public QueryTopicContentsPageService(String topicId, String categoryId, String dateTime,
                                         int pageCount, String operator) {
        super();
        cmdType_ = 4135;
        mTopicId = topicId;
        mCategoryId = categoryId;
        mDateTime = dateTime;
        mPageCount = pageCount;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi remoteServices = RemoteInstance.getRemoteServices(
                ContentIndexDigestApi.class, getHead());
        // Integer.valueOf throws NumberFormatException for a null or non-numeric id such as "12a".
        // That exception leaves ExecuteTask before queryTopicContentsPage is called, and mResult
        // keeps its previous value.
        mResult = remoteServices.queryTopicContentsPage(Integer.valueOf(mTopicId),
                Integer.valueOf(mCategoryId), mDateTime, mPageCount, mOperator);
    }

    public List<ContentDigestVo> getResult() {
        return mResult;
    }

}
