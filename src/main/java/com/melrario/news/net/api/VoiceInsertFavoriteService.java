/*
 * Adds one voice item to a user's favorites by sending a Myvoice record, and turns the server's
 * integer reply into a success flag.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.Myvoice;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 收藏声音
 */
public class VoiceInsertFavoriteService extends BaseRemoteInterface {

	private int mResult;
	private Myvoice mMyvoice;

	public VoiceInsertFavoriteService(Myvoice myvoice) {
		this.cmdType_ = NetCommand.INSERT_FAVORITE_VOICE;
		mMyvoice = myvoice;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mResult = mService.insertMyvoice(mMyvoice);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public boolean getResult() {
		// True only for a reply of exactly 1; because mResult starts at 0, this is false before
		// ExecuteTask has run.
		return (1 == mResult ? true : false);
	}

	public Myvoice getMyVoice() {
		// Returns the record passed to the constructor, not a copy from the server.
		return mMyvoice;
	}

}
