/*
 * Sends a logout request for the token stored under "user_token" through SPUtils, which is read
 * once when the object is built. ExecuteTask stores the remote reply map, and getResult then reads
 * its "status" entry, so getResult must be called after ExecuteTask.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.SPUtils;

import java.util.Map;

/**
 * 
 * 退出登录服务
 */
public class UserPassportLogoutService extends BaseRemoteInterface{
	
	private String mUserToken;
	
	private Map<String, Object> bReturn;
	
	public UserPassportLogoutService() {
		this.cmdType_ = NetCommand.USER_LOGOUT;
		 // The token is read here, not when the request is sent; if no token is stored, the string
		 // "-1" is sent instead.
		 mUserToken = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
	}
	
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.UserPassportLogout(mUserToken);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public String getResult(){
		// The map is read without a null check, so calling this before ExecuteTask has stored a
		// reply throws NullPointerException.
		return (String) bReturn.get("status");
	}
	

}
