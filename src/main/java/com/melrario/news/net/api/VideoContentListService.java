/*
 * Fetches one page of a channel's index list, filtered by area code, a date-time and an operator
 * string, and splits the reply map into a digest list and a banner list. Both getters return null
 * until ExecuteTask has stored a reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * 视频数据读取
 */
public class VideoContentListService extends BaseRemoteInterface {

	private Map<String, List> mResult;
	private String channelId;
	private String areaCode;
	private String mDateTime;
	private Integer pageCount;
	private String mOperator;

	public VideoContentListService(String channelid, String areacode,
			String dateTime, String operator, int pagecount) {
		this.cmdType_ = NetCommand.GET_VIDEO_LIST_CHANNEL_LIST;
		channelId = channelid;
		areaCode = areacode;
		mDateTime = dateTime;
		// The int argument is boxed into the Integer field, so pageCount is never null.
		pageCount = pagecount;
		mOperator = operator;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ContentIndexDigestApi mApi = RemoteInstance.getRemoteServices(
				ContentIndexDigestApi.class, getHead());
		mResult = mApi.queryIndexList(channelId, areaCode, mDateTime, pageCount,
				mOperator);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public List<ContentDigestVo> getDigestList() {
		// The map holds raw Lists, so this cast is unchecked; a wrong element type only shows up
		// when the elements are read.
		return mResult == null ? null : (List<ContentDigestVo>) mResult
				.get("digestList");
	}

	public List<UserChannelVo> getBannerList() {
		// Also returns null when the reply has no "bannerList" key.
		return mResult == null ? null : mResult.get("bannerList");
	}

}
