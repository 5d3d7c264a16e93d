package com.qualatec.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qualatec.share.MobileShare;
import com.qualatec.share.utils.ShareConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 
 * 类功能: Weixin Share Class
 * 
 */
public class WeixinShare {
	/**
	 * Stays null until init() finds a usable app id, so init() has to succeed before any share
	 * method runs.
	 */
	private IWXAPI mApi = null;
	private Context mContext = null;
	private IWeixinListener mListener;

    /**
     * Constructor
     * @param context android context
     * @param listener listener notified of errors
     */
	public WeixinShare(Context context, IWeixinListener listener) {
		mContext = context;
		mListener = listener;
	}

    /**
     * Initialize weixin share class' environment
     * @return boolean true if success initialize
     */
	public boolean init() {
		boolean boRet = false;
		// The configuration is read again on every call, in init() and in each share method.
		ShareConfig shareConfig = new ShareConfig(mContext);
		// load configuration file to read weixin appid
        if (!shareConfig.get()) {
            if (null != mListener) {
                mListener.onConfigError("读取配置信息失败.");
            }
        } else {
            String wxAppId = shareConfig.getmWeixinAppId();
            // A missing or empty app id reports the same config error as a failed read.
            if (null != wxAppId && !TextUtils.isEmpty(wxAppId)) {
                mApi = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
                if (mApi.isWXAppInstalled()) {
                    // The app id is registered only once WeChat is installed.
                    if (!mApi.registerApp(wxAppId)) {
                        if (null != mListener) {
                            mListener.onRegisterAppError("注册应用失败");
                        }
                    } else {
                        boRet = true;
                    }
                } else {
                    if (null != mListener) {
                        mListener.onAppNotInstalled("没有安装微信");
                    }
                }
            } else if (null != mListener) {
                mListener.onConfigError("读取配置信息失败.");
            }
        }

		// True only when the app id was read, WeChat is installed and registration succeeded.
		// Every other path reports through mListener instead.
		return boRet;
	}

    /**
     * share Web Page to weixin
     * @param shareMessage share description message
     * @param shareTitle share web page title
     * @param appUrl  share web page address url
     * @param sharedImg share web page thumb img
     * @param timeLine flag to identify share to weixin timeLine or not
     * @return boolean true if success share
     */
	public boolean shareWebPage(String shareMessage, String shareTitle, String appUrl, Bitmap sharedImg, boolean timeLine) {
		boolean boRet = false;
		WXWebpageObject webpage = new WXWebpageObject();
		ShareConfig shareConfig = new ShareConfig(mContext);
		if (!shareConfig.get()) {
			// Config failures go to MobileShare.mCallback with code -1. Send failures go to
			// mListener instead.
			MobileShare.mCallback.onShareCallback(-1, "读取配置信息失败");
		} else {
			if (null == appUrl) {
				MobileShare.mCallback.onShareCallback(-1, "读取配置信息失败");				
				return boRet;
			}
			webpage.webpageUrl = appUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareMessage;
			// The thumbnail is scaled to 150x150. The caller's bitmap is then recycled, so it
			// cannot be drawn or reused after this call.
			if (!sharedImg.isRecycled()) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(sharedImg, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				sharedImg.recycle();
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type followed by the current millis, e.g. "webpage" and
			// 1500 give "webpage1500".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 标识用户是分享信息到微信郊游圈还是分享给微信好友 
            // SendMessageToWX.Req.WXSceneSession 分享信息给微信好友
            // SendMessageToWX.Req.WXSceneTimeline 分享信息到微信郊游圈
			req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			if (!mApi.sendReq(req)) {
				mListener.onSendReqError("分享到微信失败。");
			} else {
			    boRet = true;
			}
		}
		return boRet;
	}

    /**
     * share Image to weixin with thumb byte array
     * @param shareMessage share description message
     * @param shareTitle share image title
     * @param thumbImg  image thumb byte array
     * @param sharedImg share image 
     * @param timeLine flag to identify share to weixin timeLine or not
     * @return boolean true if success share
     */
	public boolean shareImage(String shareMessage, String shareTitle, byte[] thumbImg, Bitmap sharedImg, boolean timeLine) {
		boolean boRet = false;
		ShareConfig shardConfig = new ShareConfig(mContext);
		if (!shardConfig.get()) {
			MobileShare.mCallback.onShareCallback(-1, "读取配置信息失败");
		} else {
			WXImageObject imgObj = new WXImageObject(sharedImg);
			WXMediaMessage msg = new WXMediaMessage(imgObj);
			msg.title = shareTitle;
			msg.description = shareMessage;
			// The byte array is passed on as given. Unlike the Bitmap overload, it is not scaled
			// here.
			msg.thumbData = thumbImg;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			if (!mApi.sendReq(req)) {
				mListener.onSendReqError("分享到微信失败。");
			} else {
			    boRet = true;
			}
		}
		
		return boRet;
	}

    /**
     * share Image to weixin with thumb Bitmap 
     * @param shareMessage share description message
     * @param shareTitle share image title
     * @param thumbImg  image thumb Bitmap
     * @param sharedImg share image 
     * @param timeLine flag to identify share to weixin timeLine or not
     * @return boolean true if success share
     */
	public boolean shareImage(String shareMessage, String shareTitle, Bitmap thumbImg, Bitmap sharedImg, boolean timeLine) {
		boolean boRet = false;
		ShareConfig shareConfig = new ShareConfig(mContext);
		if (!shareConfig.get()) {
			MobileShare.mCallback.onShareCallback(-1, "读取配置信息失败");
		} else {
			WXImageObject imgObj = new WXImageObject(sharedImg);
			WXMediaMessage msg = new WXMediaMessage(imgObj);
			msg.title = shareTitle;
			msg.description = shareMessage;
			// Only thumbImg is scaled to 150x150 and recycled. sharedImg is left to the caller.
			if (!thumbImg.isRecycled()) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumbImg, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				thumbImg.recycle();
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			if (!mApi.sendReq(req)) {
				mListener.onSendReqError("分享到微信失败。");
			} else {
			    boRet = true;
			}
		}

		return boRet;
	}

	/**
	 * A null type falls back to the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
