/*
 * Asks the remote UserPassportApi to send a password-reset SMS code to a mobile number under
 * RESET_SMS_CODE. The getters read the status and smsToken entries of the reply map that
 * ExecuteTask stores.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class sendResetPasswordSmsCodeService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String mUserMobile;

	public sendResetPasswordSmsCodeService(String userMobile) {
		mUserMobile = userMobile;
		cmdType_ = NetCommand.RESET_SMS_CODE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		bReturn = api.sendResetPasswordSmsCode(mUserMobile);
	}

	public String getResult() {
		return (String) bReturn.get("status");
	}

	/**
	 * A missing smsToken key gives null. Calling this before ExecuteTask has run fails, because
	 * bReturn is still unset.
	 */
	public String getSmsToken() {
		return (String) bReturn.get("smsToken");
	}
}
