package com.qualatec.share.weibo;

/**
 * 微博分享回调接口类
 * 
 *
 */
public interface ISinaWeiboListener {
	/**
	 * 分享成功回调
	 * @param msg 
	 */
	public void onShareSuccess(String msg);
	
	/**
	 * 字符过长错误
	 * @param msg 
	 */
	public void onLengthError(String msg);
	
	/**
	 * 配置错误
	 * @param msg
	 */
	public void onConfigError(String msg);
	
	/**
	 * 取消授权
	 * @param msg
	 */
	public void onAuthorizeCancel(String msg);
	
	/**
	 * 授权失败
	 * @param msg
	 */
	public void onAuthorizeError(String msg);
	
	/**
	 * 授权异常
	 * @param msg
	 */
	public void onAuthorizeException(String msg);
	
	/**
	 * 凭证错误
	 * @param msg
	 */
	public void onAccessTokenError(String msg);
	
	/**
	 * 凭证过期
	 * @param msg 
	 */
	public void onOauthAccessTokenExpired(String msg);
	
	/**
	 * 禁止重复提交
	 * @param msg
	 */
	public void onShareRepeat(String msg);
	
	/**
	 * 部分功能暂时无法使用
	 * @param msg
	 */
	public void onShareError(String msg);
	
	/**
	 * 未知错误
	 * @param msg
	 */
	public void onUnknownError(String msg);
}
