/*
 * Fetches the digest of one content item by its id. The id is stored as a String, converted to an
 * Integer at call time, and the result is held for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 简   述：摘要接口
 */
public class GetContentDigestInfoService extends BaseRemoteInterface {

    private String mContentId;
    private ContentDigestVo mDigest;

    public GetContentDigestInfoService(String contentId) {
        mContentId = contentId;
        cmdType_ = NetCommand.GET_CONTENT_DIGEST_INFO;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentDetailApi api = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
        // Integer.valueOf parses the id only here. A non-numeric id such as "12a", or a null id,
        // throws NumberFormatException out of ExecuteTask.
        mDigest = api.getContentDigestInfo(Integer.valueOf(mContentId));
    }

    /**
     * Returns null until ExecuteTask has completed successfully.
     */
    public ContentDigestVo getResult() {
        return mDigest;
    }
}
