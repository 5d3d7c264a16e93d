package com.qualatec.share.listener;

import android.os.Bundle;

/**
 * Status 0 matches SHARE_SUCCESS. The bundle contents differ per platform.
 */
public interface ShareClientListener {

	/**
	 * 完成回调通知
	 * @param status 0: 成功
	 * @param bundle 各平台私有信息
	 */
	public void onComplete(int status, Bundle bundle);
	
	/**
	 * 错误回调
	 * @param errMsg
	 */
	public void onError(String errMsg);
}
