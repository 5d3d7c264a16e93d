/*
 * Sends a user's profile changes (nickname, area code, avatar URL, organization code) to the
 * passport service. The constructor copies these values out of the given UserInfoVo, converts the
 * user id with AESHelper.encrypt and reads the stored token; ExecuteTask then sends them and keeps
 * the server's string reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.AESHelper;
import com.melrario.news.support.utils.SPUtils;

public class UserUpdateService extends BaseRemoteInterface{
	
	
	private String bReturn;
	private UserInfoVo mUserInfoVo;
	private String userId;
	private String mUserToken;
	private String userNick;
	private String areaCode;
	private String avatarUrl;
	private String organizationCode;

	public UserUpdateService(UserInfoVo userInfoVo) {
		this.mUserInfoVo = userInfoVo;
		// getUserId must not be null here, because toString is called on it; the id is sent only
		// in the form returned by AESHelper.encrypt.
		this.userId =  AESHelper.encrypt(userInfoVo.getUserId().toString());
		// If no token is stored under "user_token", the string "-1" is sent.
		this.mUserToken = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
		// Values are copied when the object is built, so edits made to the UserInfoVo afterwards
		// are not sent.
		this.userNick = userInfoVo.getNickName();
		this.areaCode = userInfoVo.getAreaCode();
		this.avatarUrl =userInfoVo.getAvatarUrl();
		this.organizationCode = userInfoVo.getOrganizationCode();
		this.cmdType_ = NetCommand.USER_UPDATE;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.updateUserPassportInfo(userId, userNick,areaCode, avatarUrl, organizationCode, mUserToken);
	}
	
	/**
	 * Returns the same object passed to the constructor; its fields are not updated from the
	 * server reply.
	 */
	public UserInfoVo getUserInfo(){
		return mUserInfoVo;
	}
	
	public String getResult(){
		return bReturn;
	}
	
	

}
