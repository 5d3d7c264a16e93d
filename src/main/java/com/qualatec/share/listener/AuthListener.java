package com.qualatec.share.listener;

import android.os.Bundle;

/**
 * Status 0 in onComplete matches ShareStatus.OAUTH_SUCCESS.
 */
public interface AuthListener {

	/**
	 * 验证完成回调通知，所有验证成功，所有信息完整后回调 
	 * @param status 0: 成功
	 * @param bundle 各平台私有信息
	 */
	public void onComplete(int status, Bundle bundle);
	
	/**
	 * 取消回调
	 */
	public void onCancel();
	
	/**
	 * 错误回调
	 * @param errMsg
	 */
	public void onError(String errMsg);

}
