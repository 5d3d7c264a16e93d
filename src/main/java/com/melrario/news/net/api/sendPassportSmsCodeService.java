/*
 * Asks the remote UserPassportApi to send a passport SMS code to the given mobile number under
 * SEND_SMS_CODE, and exposes the status entry of the returned map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class sendPassportSmsCodeService extends BaseRemoteInterface {

	private Map<String, Object> bReturn;
	private String mUserMobile;

	public sendPassportSmsCodeService(String userMobile) {
		mUserMobile = userMobile;
		cmdType_ = NetCommand.SEND_SMS_CODE;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi api = RemoteInstance.getRemoteServices(
				UserPassportApi.class, getHead());
		bReturn = api.sendPassportSmsCode(mUserMobile);
	}

	/**
	 * Works only after ExecuteTask has stored the reply map. A reply without a status key gives
	 * null.
	 */
	public String getResult() {
		return (String) bReturn.get("status");
	}
}
