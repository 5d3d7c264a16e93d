/*
 * Removes one user channel through UserChannelApi.deleteUserChannel, then refreshes push aliases
 * and tags through JPushHelper. The refresh runs only when the remote call returns without
 * throwing.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class DeleteSpecialColumnService extends BaseRemoteInterface {
	
	private UserChannel mChannel;
	
	/**
	 * Holds the int returned by deleteUserChannel and is 0 until the task sets it. getChannel
	 * returns the same channel passed to the constructor.
	 */
	private int mResult;
	public DeleteSpecialColumnService(UserChannel channel) {
		cmdType_ = NetCommand.DELETE_SPECIAL_COLUMN;
		
		this.mChannel = channel;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserChannelApi servie = RemoteInstance.getRemoteServices(UserChannelApi.class, getHead());
		mResult = servie.deleteUserChannel(mChannel);
		// 更新推送的别名和标签
		JPushHelper.getInstance().setAliasAndTags();
	}

	public int getResult() {
		return mResult;
	}
	
	public UserChannel getChannel() {
		return mChannel;
	}

}
