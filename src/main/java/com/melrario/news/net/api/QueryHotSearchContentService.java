/*
 * Runs a content search for a word and unpacks the result map. ExecuteTask stores the whole map,
 * getResult reads its "digestList" entry, and getTotalCount reads its "totalCount" entry. Both
 * getters return null while the map is unset.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * 说    明：	热播搜索新闻文章列表
 */
public class QueryHotSearchContentService extends BaseRemoteInterface{

	private static final long serialVersionUID = 1L;
	// 结果集
	private Map<String,Object> mResult; 
	private String mSearchWords;
	private String mDate;
	private String mOperator;
	private Integer mPageCount;
	
	/**
	 * 
	 * @param searchWords 搜索词
	 * @param date
	 * @param operate
	 * @param pageCount
	 */
	public QueryHotSearchContentService(String searchWords,String date,String operate,int pageCount) {
		cmdType_ = NetCommand.QUERY_SEARCH_CONTENT_LIST;
		mSearchWords = searchWords;
		mOperator = operate;
		// The int is boxed into an Integer when it is stored.
		mPageCount = pageCount;
		mDate = date;
	}
	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class,getHead());
		// The remote method takes the page count before the operator, which is the reverse of the
		// constructor's order.
		mResult = api.searchContentList(mSearchWords, mDate, mPageCount, mOperator);
	}
	
	public List<ContentDigestVo> getResult() {
		// The cast is unchecked. A missing "digestList" key gives null, while a non-List value
		// throws ClassCastException.
		return mResult != null ? (List<ContentDigestVo>) mResult.get("digestList") :  null;
	}
	
	public Integer getTotalCount() {
		// This cast requires the value to be an Integer; a Long or String under "totalCount"
		// throws ClassCastException.
		return  mResult != null ? (Integer) mResult.get("totalCount") : null;
	}
	
	
}
