/*
 * Wraps the Tencent QQ SDK for sharing. Both shareToQQ overloads store the caller's callback in a
 * static field, build a parameter Bundle, get a lazily created Tencent instance and hand it the
 * shared mListener. mListener turns the SDK's complete, cancel and error events into
 * onShareCallback codes 0 or -1, sent to whichever callback was stored last, so a later share
 * replaces the receiver of an earlier one. The hosting activity must forward onActivityResult here
 * so the SDK receives the returned result.
 */
package com.qualatec.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualatec.share.IShareCallback;
import com.qualatec.share.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQConnect {
	
	private static String META_KEY = "QQAppId";
	private static String TAG = "QQConnect";
	
	private static String mAppId;
	private static IShareCallback mCallback;
	private static Tencent mTencent;
	
	/**
	 * A single static listener serves every share, so it reads the callback from mCallback at
	 * event time rather than capturing it.
	 */
	private static IUiListener mListener = new IUiListener() {
		
		public void onCancel() {
			if(null != mCallback){
				mCallback.onShareCallback(-1, "取消分享");
			}
			
			Log.i(TAG, "取消分享");
		}
		
		public void onError(UiError e) {
			if(null != mCallback){
				mCallback.onShareCallback(-1, e.errorMessage);
			}
			Log.e(TAG, "分享失败：code:" + e.errorCode + ", msg:" + e.errorMessage + 
					", detail:" + e.errorDetail);
		}
		
		public void onComplete(Object response) {
			if(null != mCallback){
				mCallback.onShareCallback(0, "分享成功");
			}
			Log.i(TAG, "分享成功");
		}
	};

	/**
	 * 分享到QQ
	 * @param act
	 * @param shareContent
	 * @param imgPath
	 * @param shareUrl
	 * @param callback 分享回调
	 */
	public static void  shareToQQ(Activity act, String shareContent, String imgPath, 
			String shareUrl, IShareCallback callback){
		if(null == callback){
			Log.i(TAG, "callback is null");
		}
		// A null callback is still accepted; every use of mCallback checks for null first.
		mCallback = callback;
		
		final Bundle params = constructParams(shareContent, imgPath, shareUrl);
		
		// If the app id is missing, getTencentInstance already reports -1 with its own message and
		// returns null, so the callback then receives a second -1 result from the branch below.
		Tencent tencent = getTencentInstance(act);
		if(null != tencent){
			tencent.shareToQQ(act, params, mListener);
		} else if(null != mCallback){
			mCallback.onShareCallback(-1, "分享失败");
		}
		
	}
	
	/**
	 *  分享到QQ
	 * @param act
	 * @param title
	 * @param shareContent
	 * @param imgPath
	 * @param shareUrl
	 * @param callback 分享回调
	 */
	public static void  shareToQQ(Activity act, String title, String shareContent, String imgPath, 
			String shareUrl, IShareCallback callback){
		if(null == callback){
			Log.i(TAG, "callback is null");
		}
		mCallback = callback;
		
		// In this overload the title fills "title" and shareContent fills "summary".
		final Bundle params = constructParams(title, shareContent, imgPath, shareUrl);
		
		Tencent tencent = getTencentInstance(act);
		if(null != tencent){
			tencent.shareToQQ(act, params, mListener);
		} else if(null != mCallback){
			mCallback.onShareCallback(-1, "分享失败");
		}
	}

	public static void shareToQZone(Context context, String shareContent, String logoUrl,
			String shareUrl, IShareCallback callback){
	}
	
	public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data){
		getTencentInstance(context).onActivityResult(requestCode, resultCode, data);
	}
	
	private static Bundle constructParams(String shareContent, String imgPath, 
			String shareUrl){
		final Bundle params = new Bundle();
		params.putString("title", shareContent);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", imgPath);
		params.putString("appName", "");
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		//this part is special for qq 
		params.putString("share_type", "qq"); 
		
		return params;
	}
	
	/**
	 * Same keys as the three-argument builder, plus "summary"; the first parameter goes to
	 * "title".
	 */
	private static Bundle constructParams(String shareContent, String summary,
			String imgPath, String shareUrl){
		final Bundle params = new Bundle();
		params.putString("title", shareContent);
		params.putString("summary", summary);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", imgPath);
		params.putString("appName", "");
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		//this part is special for qq 
		params.putString("share_type", "qq"); 
		
		return params;
	}
	
	public static Tencent getTencentInstance(Activity act){
		if(null == mTencent){
			// The app id is read from manifest meta-data only while it is unset or empty; after a
			// failed read mTencent stays null, so the next call tries again.
			if(mAppId == null || mAppId.isEmpty()){
				mAppId = Utility.getMetaValue(act, META_KEY);
				if(null == mAppId){
					if(null != mCallback){
						mCallback.onShareCallback(-1, "can not find qq connect app id in androidmanifest");
					}
					return null;
				}
			}
			// Created once, with the activity from the first successful call, and reused for all
			// later shares.
			mTencent = Tencent.createInstance(mAppId, act);
		}
		return mTencent;
	}
	
	public static IUiListener getListener(){
		return mListener;
	}

}
