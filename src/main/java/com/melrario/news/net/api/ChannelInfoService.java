/*
 * Fetches every channel through ChannelInfoApi.queryAllChannel, which takes no parameters.
 * ExecuteTask stores the list and getResult returns it, null until the task has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class ChannelInfoService extends BaseRemoteInterface {
	
	private List<ChannelInfoVo> mChannelList;
	
	public ChannelInfoService() {
		cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST;
		
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ChannelInfoApi servie = RemoteInstance.getRemoteServices(
				ChannelInfoApi.class, getHead());
		mChannelList = servie.queryAllChannel();
		
	}

	public List<ChannelInfoVo> getResult() {
		return mChannelList;
	}

}
