/*
 * Fetches the list returned by ChannelInfoApi.queryAllChannelStuats, which takes no parameters.
 * ExecuteTask stores it and getResult hands it back, null until the task has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class ChannelInfoServiceV2 extends BaseRemoteInterface {
	
	private List<ChannelInfoVo> mChannelList;
	public ChannelInfoServiceV2() {
		cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST_V2;
		
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ChannelInfoApi servie = RemoteInstance.getRemoteServices(
				ChannelInfoApi.class, getHead());
		mChannelList = servie.queryAllChannelStuats();
		
	}

	public List<ChannelInfoVo> getResult() {
		return mChannelList;
	}

}
