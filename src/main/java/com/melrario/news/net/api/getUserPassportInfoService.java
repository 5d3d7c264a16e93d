/*
 * Looks up a user's profile by user id and token and returns the UserInfoVo the passport service
 * sends back.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 根据用户id获取用户信息
 */
public class getUserPassportInfoService extends BaseRemoteInterface{
    
	private String mUserId;
	private String mToken;
	private UserInfoVo bReturn;
	
	/**
	 * Here the id and token come from the caller and are sent as given, not read from the stored
	 * "user_token" value or passed through AESHelper.
	 */
	public getUserPassportInfoService(String userId,String token) {
		this.mUserId = userId;
		this.mToken = token;
		this.cmdType_ = NetCommand.GET_USERINFO;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.getUserPassportInfo(mUserId,mToken);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public UserInfoVo getResult(){
		// Null before ExecuteTask runs.
		return bReturn;
	}

}
