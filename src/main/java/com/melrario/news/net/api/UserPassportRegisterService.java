/*
 * Registers a user account through the passport service, sending device details along with
 * credentials and optional QQ, WeChat and Weibo identifiers. The constructor only stores the
 * arguments; ExecuteTask makes the single remote call and keeps the returned UserInfoVo for
 * getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;
import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.AppUtils;

/**
 * 用户注册服务
 */
public class UserPassportRegisterService extends BaseRemoteInterface{

	/**
	 * These three fields are filled by field initializers, which run before the constructor body,
	 * so the app context and the version lookup must be usable whenever this class is built.
	 */
	private String imei = AppUtils.getGuid();
	private String osType = "android";
	private String appVersion = AppUtils.getVersionName(AppContext.getInstance());
	
	private String mUserMobile;
	private String loginName;
	private String password;
	private String qqOpenId;
	private String qqUnionId;
	private String weixinUnionId;
	private String weiboUid;

	private String usernick;

	private String useravatar;

	
	private UserInfoVo bReturn;

	/**
	 * Arguments are stored as given, with no null or empty checks. ExecuteTask passes them in the
	 * server's order, which differs from this parameter list: the login name and password go
	 * before the mobile number.
	 */
	public UserPassportRegisterService(String userMobile,String userName,String userPassword,String qq_OpenId, String qq_UnionId,
			String weixin_UnionId,String weibo_Uid, String nickName, String avatarUrl) {
		this.loginName = userName;
		this.password = userPassword;
		this.mUserMobile = userMobile;
		this.qqOpenId = qq_OpenId;
		this.qqUnionId = qq_UnionId;
		this.weixinUnionId = weixin_UnionId;
		this.weiboUid = weibo_Uid;
		this.usernick = nickName;
		this.useravatar = avatarUrl;
		this.cmdType_ = 4194;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.UserPassportRegister(imei, osType, appVersion, loginName, password, mUserMobile, qqOpenId, qqUnionId, weixinUnionId, weiboUid, usernick, useravatar);
	}
	
	/**
	 * 获取结果
	 * @return
	 */
	public UserInfoVo getResult(){
		// Null until ExecuteTask has stored the reply.
		return bReturn;
	}
	
	

}
