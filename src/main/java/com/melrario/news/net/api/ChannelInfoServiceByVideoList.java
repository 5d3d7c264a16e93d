/*
 * Fetches the channels tied to one channel id. The id given to the constructor goes to
 * ChannelInfoApi.queryNormalChannelByPid in ExecuteTask, and getResult returns that list, null
 * until the task has run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class ChannelInfoServiceByVideoList extends BaseRemoteInterface {
	
	private List<ChannelInfoVo> mChannelList;
	private int channelId;
	public ChannelInfoServiceByVideoList(int chanId) {
		channelId = chanId;
		cmdType_ = NetCommand.GET_VIDEO_CHANNEL_LIST;		
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ChannelInfoApi servie = RemoteInstance.getRemoteServices(
				ChannelInfoApi.class, getHead());
		mChannelList = servie.queryNormalChannelByPid(channelId);
		
	}

	public List<ChannelInfoVo> getResult() {
		return mChannelList;
	}

}
