/*
 * Fetches the live content list for one channel id and keeps it for getResult. The id is taken at
 * construction and sent unchanged in ExecuteTask.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentVisualDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 说    明：	直播类编目新闻文章列表
 */
public class QueryRadioContentListService extends BaseRemoteInterface {

	private static final long serialVersionUID = 1L;
	// 结果集
	private List<ContentDigestVo> mResult;
	private Integer mChannelId;

	public QueryRadioContentListService(Integer channelId) {
		
		cmdType_ = NetCommand.QUERY_RADIO_CONTENT_LIST;
		// The Integer is stored as given, so a null channel id reaches the remote call.
		this.mChannelId = channelId;
		
	}
 
	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ContentVisualDigestApi api = RemoteInstance.getRemoteServices(ContentVisualDigestApi.class,getHead());
		// If the call throws, mResult keeps its previous value.
		mResult = api.queryRadioContentList(mChannelId);
	}
	 
	/**
	 * Returns null until ExecuteTask has completed successfully.
	 */
	public List<ContentDigestVo> getResult() {
		return mResult;
	}

}
