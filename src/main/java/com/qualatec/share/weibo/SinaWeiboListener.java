/*
 * Adapts the per-outcome callbacks that SinaWeiboHelper makes into a single IShareCallback call.
 * onShareSuccess passes ShareStatus.SHARE_SUCCESS, and every other method passes -1 with its
 * message. With a null callback every method does nothing.
 */
package com.qualatec.share.weibo;

import com.qualatec.share.IShareCallback;
import com.qualatec.share.ShareStatus;

/**
 * 把新浪微博分享的各种结果转成 IShareCallback：成功为0，其余为-1并带上原因。
 */
public class SinaWeiboListener implements ISinaWeiboListener {

	private IShareCallback mCallback;

	public SinaWeiboListener(IShareCallback callback) {
		mCallback = callback;
	}

	/**
	 * Every outcome goes through here, so the null check on mCallback is made in one place.
	 */
	private void callback(int result, String msg) {
		if (mCallback != null) {
			mCallback.onShareCallback(result, msg);
		}
	}

	@Override
	public void onShareSuccess(String msg) {
		callback(ShareStatus.SHARE_SUCCESS, msg);
	}

	@Override
	public void onLengthError(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onConfigError(String msg) {
		// Only this method replaces a null message with fixed text. The others pass null through
		// unchanged.
		callback(-1, msg == null ? "读取配置信息失败" : msg);
	}

	@Override
	public void onAuthorizeCancel(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onAuthorizeError(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onAuthorizeException(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onAccessTokenError(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onOauthAccessTokenExpired(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onShareRepeat(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onShareError(String msg) {
		callback(-1, msg);
	}

	@Override
	public void onUnknownError(String msg) {
		callback(-1, msg);
	}
}
