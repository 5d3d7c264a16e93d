/*
 * Searches voice items by keyword. The keyword string is stored at construction and sent unchanged
 * to getSsList by ExecuteTask, and getResult returns the matching list.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 声音搜索列表读取
 * 
 */
public class VoiceGetSearchListService extends BaseRemoteInterface {

	private List<MelrarioHushengList> mVoiceList;
	private String mKeyWords;

	public VoiceGetSearchListService(String keyWords) {
		this.cmdType_ = NetCommand.SEARCH_VOICE_LIST;
		// The keyword is not trimmed or checked, so an empty keyword is sent as is.
		mKeyWords = keyWords;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mVoiceList = mService.getSsList(mKeyWords);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public List<MelrarioHushengList> getResult() {
		// Null until ExecuteTask has stored the server's list.
		return mVoiceList;
	}

}
