/*
 * Retrieves a page of voice items filtered by a type string and an area id, and returns the
 * server's AppHushengList unchanged.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.AppHushengList;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 声音列表读取
 * 
 */
public class VoiceGetListService extends BaseRemoteInterface {

	private AppHushengList mVoiceList;
	private String mType;
	private int mPageSize;
	private int mPageIndex;
	private String mAreaId;

	/**
	 * The parameters map one to one, in the same order, onto getHsList (type, page size, page
	 * index, area id); the page numbers are not range-checked here.
	 */
	public VoiceGetListService(String type, int pagesize, int pageindex,
			String areaId) {
		this.cmdType_ = NetCommand.GET_VOICE_LIST;
		mType = type;
		mPageSize = pagesize;
		mPageIndex = pageindex;
		mAreaId = areaId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mVoiceList = mService.getHsList(mType, mPageSize, mPageIndex, mAreaId);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public AppHushengList getResult() {
		// Null until ExecuteTask has stored the reply.
		return mVoiceList;
	}

}
