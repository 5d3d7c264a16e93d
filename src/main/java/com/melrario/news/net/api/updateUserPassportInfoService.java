/*
 * Sends profile fields for a user to the remote UserPassportApi under UPDATE_USER_INFO and returns
 * the raw String reply. The fields are nickname, area code, avatar URL and organization code, and
 * the token goes with them.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class updateUserPassportInfoService extends BaseRemoteInterface {

	private String bReturn;
	private String userId;
	private String userNick;
	private String areaCode;
	private String avatarUrl;
	private String organizationCode;
	private String mUserToken;

	public updateUserPassportInfoService(String userId, String userNick,
			String areaCode, String avatarUrl, String organizationCode,
			String token) {
		this.userId = userId;
		this.userNick = userNick;
		this.areaCode = areaCode;
		this.avatarUrl = avatarUrl;
		this.organizationCode = organizationCode;
		mUserToken = token;
		cmdType_ = NetCommand.UPDATE_USER_INFO;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		// The token travels last, after the four profile fields, in the same order the constructor
		// takes them. All six arguments are Strings, so the compiler would not catch a reordering.
		bReturn = api.updateUserPassportInfo(userId, userNick, areaCode,
				avatarUrl, organizationCode, mUserToken);
	}

	/**
	 * Null until ExecuteTask has completed.
	 */
	public String getResult() {
		return bReturn;
	}
}
