/*
 * Fetches a channel's index list for an area, date-time, page count and operator through
 * ContentIndexDigestApi.queryIndexList. ExecuteTask holds a static lock across the call, so
 * requests from all instances run one at a time, with log lines on entering, starting and ending.
 * The three getters read the "bannerList", "digestList" and "delIdList" entries of the stored map
 * and need the task to have run first.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.L;

import java.util.List;
import java.util.Map;

public class ContentIndexDigestService extends BaseRemoteInterface {
	
	private static final long serialVersionUID = 1L;
	private String mChannelId;
	private String mAreaCode;
	private String mDateTime;
	private int mPageCount;
	private String mOperator;
	private static Object mLock = new Object();
	
	
	/**
	 * Values are raw Lists, and each getter returns its entry without a type check.
	 */
	private Map<String, List> mResult;
	
	public ContentIndexDigestService(String first, String area,
			String second, int pageCount, String operator) {
		super();
		cmdType_ = NetCommand.GET_CONTENT_LIST;
		this.mChannelId = first;
		mAreaCode = area;
		mDateTime = second;
		mPageCount = pageCount;
		mOperator = operator;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		L.e("ContentIndexDigestService, channel Id: "
				+ mChannelId + " enter ExecuteTask");
		// mLock is static, so every instance in the process shares it, and one slow call delays
		// all other index requests.
		synchronized (mLock) {
			L.e("ContentIndexDigestService, channel Id: "
					+ mChannelId + " start ExecuteTask");
			
			ContentIndexDigestApi servie = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
			mResult = servie.queryIndexList(mChannelId, mAreaCode, mDateTime, mPageCount, mOperator);
			
			
			L.e("ContentIndexDigestService, channel Id: "
					+ mChannelId + " end ExecuteTask");
		}
		
	}

	/**
	 * Throws NullPointerException if mResult is still null; an absent key returns null.
	 */
	public List<ContentDigestVo> getBannerList() {
		return  mResult.get("bannerList");
	}
	
	public List<ContentDigestVo> getDigestList() {
		return  mResult.get("digestList");
	}
	
	public List<Integer> getDelList() {
		return  mResult.get("delIdList");
	}

}
