/*
 * Removes a user's saved voice items by id and reports the outcome as a boolean. getIdList returns
 * the id list the request was built with.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 删除收藏的声音
 */
public class VoiceDeleteFavoriteService extends BaseRemoteInterface {

	private int mResult;
	private Integer mUserId;
	private List<Integer> mVoiceIdList;

	public VoiceDeleteFavoriteService(Integer userId, List<Integer> voiceIdList) {
		this.cmdType_ = NetCommand.DELETE_FAVORITE_VOICE;
		mUserId = userId;
		mVoiceIdList = voiceIdList;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mResult = mService.deleteMyvoiceById(mUserId, mVoiceIdList);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public boolean getResult() {
		// Only a reply of exactly 1 counts as success; mResult starts at 0, so this returns false
		// before ExecuteTask has run.
		return (1 == mResult ? true : false);
	}

	public List<Integer> getIdList() {
		// This is the same list object given to the constructor, not a copy.
		return mVoiceIdList;
	}

}
