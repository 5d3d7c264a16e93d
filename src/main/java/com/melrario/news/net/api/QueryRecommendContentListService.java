/*
 * Fetches recommended content for a user through the remote ContentIndexDigestApi and exposes the
 * reply map as two typed lists. ExecuteTask stores the whole map in mResult, and getDigestList and
 * getHotChannel then read its "digestList" and "hotSubChannel" entries. Both getters return null
 * until ExecuteTask has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.List;
import java.util.Map;

public class QueryRecommendContentListService extends BaseRemoteInterface {
    /**
     * Raw reply map keyed by entry name; null before ExecuteTask runs or when the remote call
     * returns null.
     */
    private Map<String, Object> mResult;
    private Integer mUserId;
    private String mDateTime;
    private String mOperator;

    public QueryRecommendContentListService(Integer userId, String dateTime, String operator) {
        super();
        cmdType_ = 4179;
        mUserId = userId;
        mDateTime = dateTime;
        mOperator = operator;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentIndexDigestApi remoteServices = RemoteInstance.getRemoteServices(
            ContentIndexDigestApi.class, getHead());
        mResult = remoteServices.querySubCotentList(mUserId, mDateTime, mOperator);
    }

    public List<ContentDigestVo> getDigestList() {
        // The cast is unchecked for the element type, and a missing key also yields null.
        return mResult == null ? null : (List<ContentDigestVo>) mResult.get("digestList");
    }

    public List<UserChannelVo> getHotChannel() {
        return mResult == null ? null : (List<UserChannelVo>) mResult.get("hotSubChannel");
    }

}
