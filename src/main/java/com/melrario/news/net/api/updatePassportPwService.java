/*
 * Submits a password change to the remote UserPassportApi under UPDATE_PASSWORD. It passes the
 * user id, mobile, token and the old and new passwords, then reads the status entry of the
 * returned map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class updatePassportPwService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String userId;
	private String mUserMobile;
	private String mUserToken;
	private String oldPassword;
	private String newPassword;

	public updatePassportPwService(String userId, String userMobile,
			String userToken, String oldPassword, String newPassword) {
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		mUserMobile = userMobile;
		mUserToken = userToken;
		cmdType_ = NetCommand.UPDATE_PASSWORD;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		// The arguments go in the order id, mobile, token, old password, new password. All five
		// are Strings, so the compiler would not catch two of them being swapped.
		bReturn = api.updatePassportPw(userId, mUserMobile, mUserToken,
				oldPassword, newPassword);
	}

	/**
	 * Throws NullPointerException if called before ExecuteTask has stored the map.
	 */
	public String getResult() {
		return (String) bReturn.get("status");
	}
}
