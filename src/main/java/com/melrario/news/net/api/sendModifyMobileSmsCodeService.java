/*
 * Asks the remote UserPassportApi to text an SMS code for changing a user's mobile number, under
 * the SEND_UPDATE_PHONE command. ExecuteTask must run before either getter, because both read the
 * reply map it stores.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class sendModifyMobileSmsCodeService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String mUserMobile;

	public sendModifyMobileSmsCodeService(String userMobile) {
		mUserMobile = userMobile;
		cmdType_ = NetCommand.SEND_UPDATE_PHONE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		bReturn = api.sendModifyMobileSmsCode(mUserMobile);
	}

	public String getResult() {
		return (String) bReturn.get("status");
	}

	/**
	 * Reads the token from the same reply as the status. A missing key gives null, and a value
	 * that is not a String makes the cast throw.
	 */
	public String getSmsToken() {
		return (String) bReturn.get("smsToken");
	}
}
