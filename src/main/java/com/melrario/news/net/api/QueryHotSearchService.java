/*
 * Fetches a page of popular search terms. The page count is captured at construction, and the
 * returned list is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 说    明：	热播搜索词列表
 */
public class QueryHotSearchService  extends BaseRemoteInterface {

	private static final long serialVersionUID = 1L;
	private Integer mPageCount;
	// 结果集
	private List<SearchHot> mResult;
	
	public QueryHotSearchService(int pageCount) {
		cmdType_ = NetCommand.QUERY_HOT_SEARCH;
		// The int is boxed into an Integer when it is stored, so the value sent is never null.
		this.mPageCount = pageCount;
	}
	
	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class,getHead());
		// The list is replaced on each successful run and left unchanged if the call throws.
		mResult = api.querySearchHot(mPageCount);
	}
	
	public List<SearchHot> getResult() {
		return mResult;
	}

}
