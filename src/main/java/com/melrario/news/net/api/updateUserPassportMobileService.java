/*
 * Sends a mobile-number change to the remote UserPassportApi under UPDATE_USER_PHONE. The request
 * carries the user id, mobile, SMS code, SMS token and user token, and getResult reads the status
 * entry of the map reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class updateUserPassportMobileService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String mUserId;
	private String mUserMobile;
	private String mUserToken;
	private String mSmsCode;
	private String mSmsToken;

	public updateUserPassportMobileService(String userid, String userMobile,
			String smsCode, String smsToken, String token) {
		mUserId = userid;
		mUserMobile = userMobile;
		mSmsCode = smsCode;
		mSmsToken = smsToken;
		mUserToken = token;
		cmdType_ = NetCommand.UPDATE_USER_PHONE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		// The constructor takes the token last and smsCode before smsToken, and the remote call
		// keeps that order. Because every argument is a String, their positions must stay aligned
		// by hand.
		bReturn = api.updateUserPassportMobile(mUserId, mUserMobile, mSmsCode,
				mSmsToken, mUserToken);
	}

	public String getResult() {
		return (String) bReturn.get("status");
	}
}
