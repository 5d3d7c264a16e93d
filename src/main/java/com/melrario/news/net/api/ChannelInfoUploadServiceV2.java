/*
 * Uploads a device channel list through UserChannelApi and then refreshes push aliases and tags.
 * ExecuteTask copies the list into an array for upLoadDeviceChannel and stores the returned int.
 * Only then does it call JPushHelper, so the push update runs only after the upload returns
 * without throwing.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class ChannelInfoUploadServiceV2 extends BaseRemoteInterface {
	
	private List<DeviceChannel> mChannelList;
	/**
	 * Stays -1 when ExecuteTask has not stored a reply, for example when the remote call threw.
	 */
	private int mResult = -1;
	public ChannelInfoUploadServiceV2(List<DeviceChannel> list) {
		cmdType_ = NetCommand.UPLOAD_USER_CHANNEL_LIST_V2;
		mChannelList = list;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserChannelApi servie = RemoteInstance.getRemoteServices(
				UserChannelApi.class, getHead());
		// The list must be non-null; its size sets the array length.
		DeviceChannel[] val = new DeviceChannel[mChannelList.size()];
		val = mChannelList.toArray(val);
		mResult = servie.upLoadDeviceChannel(val);
		// 更新推送的别名和标签
		JPushHelper.getInstance().setAliasAndTags();
	}

	public int getResult() {
		return mResult;
	}

}
