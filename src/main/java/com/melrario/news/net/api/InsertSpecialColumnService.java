/*
 * Saves a user channel remotely and then refreshes the push alias and tags. The integer result of
 * the insert is exposed through getResult, and the channel that was sent through getChannel.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserChannelApi;

import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 说    明：	保存专栏
 */
public class InsertSpecialColumnService extends BaseRemoteInterface {

	private int mResult;
	private UserChannel mChannel;

	public InsertSpecialColumnService(UserChannel channel) {
		cmdType_ = NetCommand.INSERT_SPECIAL_COLUMN;
		mChannel = channel;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		UserChannelApi api = RemoteInstance.getRemoteServices(UserChannelApi.class,getHead());
		mResult = api.insertUserChannel(mChannel);
        // Runs only after insertUserChannel returns normally; if the insert throws, the alias and
        // tag refresh is skipped.
        JPushHelper.getInstance().setAliasAndTags();
	}

	public int getResult(){
		return mResult;
	}

	/**
	 * Returns the same object passed to the constructor, so callers can see which channel the
	 * result belongs to.
	 */
	public UserChannel getChannel() {
		return mChannel;
	}
}
