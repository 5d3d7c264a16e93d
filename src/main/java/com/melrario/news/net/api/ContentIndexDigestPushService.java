/*
 * Fetches push content for a date-time string and operator through
 * ContentIndexDigestApi.queryPushContentList. ExecuteTask stores the returned map, and
 * getBannerList reads its "digestList" entry. getBannerList must therefore run after the task, or
 * the null map throws NullPointerException.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

public class ContentIndexDigestPushService extends BaseRemoteInterface {
	
	private static final long serialVersionUID = 1L;
	private String mDateTime;
	private String mOperator;
	private static Object mLock = new Object();
	
	private Map<String, Object> mResult;
	
	public ContentIndexDigestPushService(String first, String operator) {
		super();
		cmdType_ = NetCommand.GET_CONTENT_LIST;
		this.mDateTime = first;
		mOperator = operator;
	}

	@Override
	protected void ExecuteTask() throws Exception {

		ContentIndexDigestApi servie = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
		mResult = servie.queryPushContentList(mDateTime, mOperator);
	
		
	}

	public List<ContentDigestVo> getBannerList() {
		// The cast is unchecked; an entry of another element type fails only when its elements are
		// read.
		return  (List<ContentDigestVo>) mResult.get("digestList");
	}

}
