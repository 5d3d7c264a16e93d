/*
 * Resets a forgotten password. The mobile number, SMS code, SMS token and new password are stored
 * at construction and sent in that order by ExecuteTask; getResult returns the "status" entry of
 * the reply map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

/**
 * 忘记密码服务
 */
public class forgetPassportPwService extends BaseRemoteInterface{
    
	private String mUserMobile;
	private Map<String, Object> bReturn;
	private String mSmsCode;
	private String mSmsToken;
	private String mNewPassword;

	public forgetPassportPwService(String userMobile,String smsCode,String smsToken,String newPassword) {
		this.mUserMobile = userMobile;
		this.mSmsCode = smsCode;
		this.mSmsToken = smsToken;
		// The new password is stored and sent as given, with no local empty or strength checks.
		this.mNewPassword = newPassword;
		this.cmdType_ = NetCommand.FORGET_PASSWORD;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.forgetPassportPw(mUserMobile, mSmsCode, mSmsToken, mNewPassword);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public String getResult(){
		// Must be called after ExecuteTask, because the map is read without a null check; a
		// missing "status" key gives null.
		return (String) bReturn.get("status");
	}

}
