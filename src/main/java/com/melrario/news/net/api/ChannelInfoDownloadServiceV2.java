/*
 * Downloads a user's channel list from UserChannelApi. The constructor records the user id and
 * command type, ExecuteTask makes the remote call, and getResult returns the stored list, which is
 * null until the task has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;
import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class ChannelInfoDownloadServiceV2 extends BaseRemoteInterface {
	
	private List<UserChannelVo> mChannelList;
	/**
	 * -1 is only the initializer; the constructor always overwrites it.
	 */
	private int mUserId = -1;
	public ChannelInfoDownloadServiceV2(int userId) {
		cmdType_ = NetCommand.DOWNLOAD_USER_CHANNEL_LIST_V2;
		mUserId = userId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserChannelApi servie = RemoteInstance.getRemoteServices(
				UserChannelApi.class, getHead());
		mChannelList = servie.downLoadUserChannel(mUserId);
		
	}

	public List<UserChannelVo> getResult() {
		return mChannelList;
	}

}
