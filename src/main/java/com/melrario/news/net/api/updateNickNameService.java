/*
 * Sends a user's new nickname, together with the imei value, to the remote UserPassportApi under
 * UPDATE_NICKNAME and keeps the plain String reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class updateNickNameService extends BaseRemoteInterface {

	/**
	 * Unlike the services that return a map, the reply here is a bare String, so getResult returns
	 * it as is. It stays null until ExecuteTask has run.
	 */
	private String bReturn;
	private String mUserId;
	private String mNickName;
	private String imei;

	public updateNickNameService(String userid, String nickname, String imei) {
		this.imei = imei;
		mUserId = userid;
		mNickName = nickname;
		cmdType_ = NetCommand.UPDATE_NICKNAME;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		bReturn = api.updateNickName(mUserId, mNickName, imei);
	}

	public String getResult() {
		return bReturn;
	}
}
