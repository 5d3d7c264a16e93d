package com.qualatec.share.weixin;

/**
 * 微信分享出错时的回调
 */
public interface IWeixinListener {

	/** 读取配置（appid）失败 */
	public void onConfigError(String msg);

	/** 向微信注册应用失败 */
	public void onRegisterAppError(String msg);

	/** 没有安装微信 */
	public void onAppNotInstalled(String msg);

	/** 发送分享请求失败 */
	public void onSendReqError(String msg);
}
