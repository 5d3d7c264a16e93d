/*
 * Checks a password-reset SMS code by sending the mobile number and code to the remote
 * UserPassportApi under RESET_CHECK_SMS_CODE. getResult then reads the status entry of the
 * returned map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class validateResetPasswordSmsCodeService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String mUserMobile;
	private String mSmsCode;

	public validateResetPasswordSmsCodeService(String userMobile, String smsCode) {
		mUserMobile = userMobile;
		mSmsCode = smsCode;
		cmdType_ = NetCommand.RESET_CHECK_SMS_CODE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		bReturn = api.validateResetPasswordSmsCode(mUserMobile, mSmsCode);
	}

	/**
	 * ExecuteTask must have stored the map first. A reply without a status key gives null.
	 */
	public String getResult() {
		return (String) bReturn.get("status");
	}
}
