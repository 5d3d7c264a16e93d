/*
 * Fetches the live content list for a channel on a given date string and keeps it for getResult.
 * Both values come from the constructor and are sent in ExecuteTask in the same order.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentVisualDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 说    明：	直播类编目新闻文章列表V2
 */
public class QueryRadioContentListServiceV2 extends BaseRemoteInterface {

	private static final long serialVersionUID = 1L;
	// 结果集
	private List<ContentDigestVo> mResult;
	private Integer mChannelId;
	private String mDate;

	public QueryRadioContentListServiceV2(Integer channelId, String date) {
		
		cmdType_ = NetCommand.QUERY_RADIO_CONTENT_LIST_V2;
		this.mChannelId = channelId;
		// The date is kept as a String and is not parsed or validated here; the remote side
		// interprets its format.
		this.mDate = date;
	}
 
	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ContentVisualDigestApi api = RemoteInstance.getRemoteServices(ContentVisualDigestApi.class,getHead());
		// Sends the channel id first and the date second.
		mResult = api.queryRadioContentListV2(mChannelId, mDate);
	}
	 
	/**
	 * Returns null until ExecuteTask has completed successfully.
	 */
	public List<ContentDigestVo> getResult() {
		return mResult;
	}

}
