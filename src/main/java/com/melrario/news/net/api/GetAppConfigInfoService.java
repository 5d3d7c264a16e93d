/*
 * Fetches the app's remote configuration in one task and exposes it in two ways. ExecuteTask makes
 * two calls, one for the "android" config map and one for the app info object. The three
 * get*State/get*Https methods copy "1"/"0" flags from that map into SPUtils as booleans. The other
 * getters return typed values from the map, or null. ExecuteTask must have run before the three
 * flag methods, because they read mResult without a null check; getTopImgResult and
 * getSuspensionConfigResult return null when it is still unset.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.ConfigImg;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ServiceInfoApi;
import cn.melrario.moment.vo.AppInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.SPUtils;

import java.util.Map;

/**
 * 说    明：	获取app缓存配置
 */
public class GetAppConfigInfoService extends BaseRemoteInterface {
	private Map<String,Object> mResult;
	private AppInfoVo mAppInfoResult;

	public GetAppConfigInfoService() {
		cmdType_ = NetCommand.GET_APP_CONFIG_INFO;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ServiceInfoApi api = RemoteInstance.getRemoteServices(ServiceInfoApi.class,getHead());
		// Both calls go to the same api object, so they share the header map from getHead(); if
		// the first call throws, mAppInfoResult keeps its previous value.
		mResult = api.getAppConfigInfo("android");
		mAppInfoResult = api.getAppInfo();
	}

	/**
	 *获取评论是否需要登录的标签
	 */
	public void getCommentState() {
		//获取评论是否需要登录的标签
		if (mResult.get("appMycomment") != null) {
			// The value is compared through toString(), so an Integer 1 and a String "1" both
			// store true. Only "1" and "0" change the preference; any other value, such as "2" or
			// "", leaves the previously saved flag as it was.
			if ("1".equals(mResult.get("appMycomment").toString())){
				//App我的评论需要登录评论,保存到SPUtils
				SPUtils.put(AppContext.getInstance(),"my_comment_state",true);
			}else if ("0".equals(mResult.get("appMycomment").toString())){
				//App我的评论不需要登录评论,保存到SPUtils
				SPUtils.put(AppContext.getInstance(),"my_comment_state",false);
			}
		}
	}
	/**
	 * 获取评论是否为https地址
	 */
	public void getCommentHttps() {
		//获取评论是否为https地址的标签
		if (mResult.get("commentHttps") != null) {
			// The same rule applies here: "1" stores true, "0" stores false, and anything else
			// keeps the existing "my_comment_https" value.
			if ("1".equals(mResult.get("commentHttps").toString())){
				//评论使用https地址,保存到SPUtils
				SPUtils.put(AppContext.getInstance(),"my_comment_https",true);
			}else if ("0".equals(mResult.get("commentHttps").toString())){
				//评论不使用https地址,保存到SPUtils
				SPUtils.put(AppContext.getInstance(),"my_comment_https",false);
			}
		}
	}
	/**
	 * 获取是否显示昵称和头像
	 */
	public void getNickAndAvatarState() {
		//获取是否显示昵称和头像的标签
		if (mResult.get("nickHeadTap") != null) {
			// Only "1" or "0" writes "nick_avatar_state"; a missing key or another value skips the
			// write entirely.
			if ("1".equals(mResult.get("nickHeadTap").toString())){
				//APP是否显示昵称和头像
				SPUtils.put(AppContext.getInstance(),"nick_avatar_state",true);
			}else if ("0".equals(mResult.get("nickHeadTap").toString())){
				//APP是否显示昵称和头像
				SPUtils.put(AppContext.getInstance(),"nick_avatar_state",false);
			}
		}
	}

	/**
	 * 获取app config结果
	 * @return
	 */
	public AppInfoVo getAppInfoResult() {
		// Both branches return the field itself, so this is null before ExecuteTask succeeds and
		// the fetched object afterwards.
		if (mAppInfoResult == null) {
			return null;
		} else {
			return mAppInfoResult;
		}
	}

	/**
	 * 获取顶部条背景图
	 * @return
	 */
	public ConfigImg getTopImgResult() {
		if (mResult == null) {
			return null;
		} else {
			Object value = mResult.get("topBgImg");
			if(value == null){
				return null;
			}else{
				// A value of any other type gives null instead of a ClassCastException, so callers
				// only need a single null check.
				if(value instanceof ConfigImg){
					return (ConfigImg)value;
				}else{
					return null;
				}
			}
		}
	}

	public Map<String,String> getSuspensionConfigResult(){
		if(mResult==null){
			return null;
		}else {
			// This cast is unchecked. A value that is not a Map fails with ClassCastException
			// here, while a Map holding non-String entries fails only later, when the caller reads
			// them.
			Map<String,String> value = (Map<String, String>)
					mResult.get("suspensionConfig");
			if (value==null){
				return null;
			}else{
				return value;
			}
		}
	}
}
