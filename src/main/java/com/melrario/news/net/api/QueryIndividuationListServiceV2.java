/*
 * Fetches personalised recommendations for a channel, paged by a date-time and an operator, as one
 * map of named lists. Each getter returns one entry of that map: banners, digests, deleted ids, or
 * the channel list. ExecuteTask must complete before any getter is called, because the getters
 * read mResult without a null check. The static lock makes the remote calls of all instances run
 * one at a time.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * 简	述：个性推荐新闻文章列表V2
 */
public class QueryIndividuationListServiceV2 extends BaseRemoteInterface {

	private static final long serialVersionUID = 1L;
	//多次启动请求个性化列表时串行执行的锁
	private static Object mLock = new Object();
	// 结果集
	private Map<String,List> mResult;
	private String mChannelId;
	private String mAreaCode;
	private String mDateTime;
	private Integer mPageCount;
	private String mOperator;
	
	public QueryIndividuationListServiceV2(String channelId,String areaCode,String dateTime,
			int pageCount,String operator) {
		
		// The area code stored below is kept on the instance but is not one of the arguments
		// passed to queryIndividuationList.
		cmdType_ = NetCommand.QUERY_INDIVIDUATION_LIST_V2;
		this.mChannelId = channelId;
		this.mAreaCode = areaCode;
		this.mDateTime = dateTime;
		this.mPageCount = pageCount;
		this.mOperator = operator;
		 
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// The lock is static, so two instances running at once wait for each other rather than for
		// only themselves. Only the remote call is guarded; the getters read mResult without it.
		synchronized (mLock) {
			// 设置rpc通信接口
			ContentIndexDigestApi api = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class,getHead());
			// Arguments go in the order channel id, date-time, page count, operator, which differs
			// from the constructor's order.
			mResult = api.queryIndividuationList(mChannelId, mDateTime, mPageCount, mOperator);
		}
	}

	/**
	 * 获取banner内容列表
	 * @return
	 */
	public List<ContentDigestVo> getBannerList() {
		// A missing "bannerList" key gives null. Because the map's value type is a raw List, its
		// elements are assumed to be ContentDigestVo without any check.
		return mResult.get("bannerList");
	}

	/**
	 * 获取频道内容列表
	 * @return
	 */
	public List<ContentDigestVo> getDigestList() {
		return mResult.get("digestList");
	}
	
	/**
	 * 获取删除内容Id列表，内存删除查找操作
	 * @return
	 */
	public List<Integer> getDelList() {
		// Although the map's values are declared as raw lists, this entry is returned as a list of
		// Integer ids; a value of another element type fails only when an element is read.
		return mResult.get("delIdList");
	}
	
	/**
	 * 读取频道列表
	 * @return
	 */
	public List<ChannelInfoVo> getChannelList() {
		// Returns the "channelList" entry, or null when the key is absent.
		return mResult.get("channelList");
	}
}
