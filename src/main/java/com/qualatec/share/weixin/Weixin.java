/*
 * Shares a web page to WeChat friends or the timeline. It builds a WeixinShare whose listener
 * turns all four error callbacks into a -1 result on MobileShare.mCallback, and it shares only
 * after init returns true.
 */
package com.qualatec.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualatec.share.MobileShare;

/**
 * 微信分享入口（MobileShare）：以网页形式分享给好友或朋友圈。
 * 出错时通过 MobileShare.mCallback 返回-1；分享结果由微信回到 wxapi.WXEntryActivity。
 */
public class Weixin {

	private Weixin() {
	}

	/**
	 * @param content  描述
	 * @param title    标题
	 * @param url      网页地址
	 * @param img      缩略图（分享后被回收）
	 * @param timeline true 朋友圈，false 好友
	 */
	public static void share(Context context, String content, String title, String url, Bitmap img,
			boolean timeline) {
		// Every error type ends in the same callback, so a receiver can tell them apart only by
		// msg.
		WeixinShare weixinShare = new WeixinShare(context, new IWeixinListener() {

			@Override
			public void onConfigError(String msg) {
				callback(msg);
			}

			@Override
			public void onRegisterAppError(String msg) {
				callback(msg);
			}

			@Override
			public void onAppNotInstalled(String msg) {
				callback(msg);
			}

			@Override
			public void onSendReqError(String msg) {
				callback(msg);
			}
		});
		if (weixinShare.init()) {
			weixinShare.shareWebPage(content, title, url, img, timeline);
		}
	}

	/**
	 * Errors are dropped silently when no callback is registered.
	 */
	private static void callback(String msg) {
		if (MobileShare.mCallback != null) {
			MobileShare.mCallback.onShareCallback(-1, msg);
		}
	}
}
