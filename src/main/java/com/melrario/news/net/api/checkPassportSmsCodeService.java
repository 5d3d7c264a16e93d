/*
 * Asks the passport service to verify an SMS code for a mobile number, then returns the "status"
 * entry of the reply map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class checkPassportSmsCodeService extends BaseRemoteInterface{
    
	private String mUserMobile;
	private Map<String, Object> bReturn;
	private String mSmsCode;
	
	/**
	 * Both values are stored unchanged; the number and code are not format-checked here.
	 */
	public checkPassportSmsCodeService(String userMobile, String smsCode) {
		this.mUserMobile = userMobile;
		this.mSmsCode = smsCode;
		this.cmdType_ = NetCommand.CHECK_SMS_CODE;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.checkPassportSmsCode(mUserMobile, mSmsCode);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public String getResult(){
		// Valid only after ExecuteTask. A missing "status" key gives null, and a non-String value
		// makes the cast throw ClassCastException.
		return (String) bReturn.get("status");
	}

}
