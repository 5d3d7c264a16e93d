/*
 * Binds QQ, WeChat and Weibo accounts to an existing user through the passport service. The
 * constructor stores the user id, phone number and user token, plus each network's identifiers and
 * token (an open id and union id for QQ and WeChat, a uid for Weibo). ExecuteTask sends them, and
 * getResult reads "status" from the reply map.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserPassportApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.Map;

public class bingdingPassportSNSService extends BaseRemoteInterface{
   
	private Map<String, Object> bReturn;
	private String userid;
	private String qqToken;
	private String mUserMobile;
	private String qqOpenId;
	private String qqUnionId;
	private String weixinOpenId;
	private String weixinUnionId;
	private String weixinToken;
	private String weiboUid;
	private String weiboToken;
	private String token;

	
	/**
	 * Parameters are in the order the remote call expects, even though the fields are declared in
	 * a different order.
	 */
	public bingdingPassportSNSService(String userId,String userPhone,String user_Token,String qq_OpenId, String qq_UnionId,String qq_Token,
			String weixin_OpenId,String weixin_UnionId,String weixin_Token,String weibo_Uid,String weibo_Token) {
		this.userid = userId;
		this.mUserMobile = userPhone;
		this.token=user_Token;
		this.qqOpenId = qq_OpenId;
		this.qqUnionId = qq_UnionId;
		this.qqToken = qq_Token;
		this.weixinOpenId=weixin_OpenId;
		this.weixinUnionId = weixin_UnionId;
		this.weixinToken=weixin_Token;
		this.weiboUid = weibo_Uid;
		this.weiboToken = weibo_Token;
		this.cmdType_ = NetCommand.BAND_SNS;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		UserPassportApi mService = RemoteInstance.getRemoteServices(UserPassportApi.class, getHead());
		bReturn = mService.bingdingPassportSNS(userid, mUserMobile, token, qqOpenId, qqUnionId, qqToken, weixinOpenId, weixinUnionId, weixinToken, weiboUid, weiboToken);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public String getResult(){
		// The reply map is read without a null check, so this must come after ExecuteTask; a
		// missing "status" key gives null.
		return (String) bReturn.get("status");
	}
	
	

}
