/*
 * Wraps the Tencent Weibo login, token check, image posting and followed-account fetch behind
 * static entry points. Each method returns silently when its listener or callback is null, reports
 * an error when the context is null, and otherwise hands the work to TencentWeiboHelper. The one
 * exception is isOauthValid, which reads the stored ACCESS_TOKEN, AUTHORIZETIME and EXPIRES_IN
 * values itself. share also checks mWeiboTask, and then either authorizes before posting or posts
 * directly.
 */
package com.tencent.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.qualatec.share.IShareCallback;
import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.qualatec.share.listener.ShareClientListener;
import com.qualatec.share.utils.Utility;
import com.tencent.weibo.api.util.Util;

public class TencentWeibo {

	/**
	 * share refuses new work with code -1 while Utility.isTaskStopped reports this task as not
	 * stopped.
	 */
	public static AsyncTask mWeiboTask;
	
	
	/**
	 * Sends the stored token values to listener.onComplete with code 0 when a non-empty token is
	 * present and not expired; otherwise it calls onError.
	 */
	public static void isOauthValid(final Context context, final ShareClientListener listener)
	{
		if(null != listener)
		{
			if(null == context)
			{
				listener.onError("invalid input params");
				return ;
			}
			else
			{
				String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
				
				if(null == accessToken || "".equals(accessToken))
				{
					listener.onError("invalid access token");
					return ;
				}
				
				try {					
					
					String timeStamp 		= Util.getSharePersistent(context, "AUTHORIZETIME");
					System.out.println("===== : " + timeStamp);
					String expiresTime 		= Util.getSharePersistent(context, "EXPIRES_IN");
					System.out.println("====== : " + expiresTime);
					long currentTime 	= System.currentTimeMillis()/1000;
					
					boolean expire = false;
					
					// If either time value is missing, no expiry is assumed and the token counts
					// as valid.
					if(null != expiresTime && null != timeStamp)
					{
						// Values are seconds: AUTHORIZETIME 1000 plus EXPIRES_IN 7200 gives 8200,
						// so at now=9000 the token is expired. A non-numeric value throws
						// NumberFormatException, which reaches the catch and gives "unknown
						// error".
						if(Long.valueOf(timeStamp)+Long.valueOf(expiresTime) < currentTime)
						{
							expire = true;
						}
					}
					
					if(expire)
					{
						listener.onError("acess token expired");
					}
					else
					{
						Bundle token = new Bundle();
						token.putString("ACCESS_TOKEN", accessToken);
						token.putString("AUTHORIZETIME", timeStamp);
						token.putString("EXPIRES_IN", expiresTime);
						listener.onComplete(0, token);		
					}
				} catch (Exception e) {
					listener.onError("unknown error");
				}
			}
		}
	}

	public static void doOauthVerify(final Context context,final AuthListener listener){
		if (null != listener) {
			if (null == context) {
				listener.onError("invalid input params");
				return;
			}else{
				TencentWeiboHelper.doOauthVerify(context,listener);
			}
		}
	}
	
	public static void share(final Context context,final String content,final Bitmap bitmap,final IShareCallback callback) {
		if (null != callback) {
			if (null == context) {
				callback.onShareCallback(-1,
						"invalid input params");
				return;
			}

			// This busy check comes before the authorization check, so a running task blocks even
			// the login flow.
			if (!Utility.isTaskStopped(mWeiboTask)) {
				callback.onShareCallback(-1,
						"another routine in process");
				return;
			}

			/** 先授权 再分享 */
			if (!TencentWeiboHelper.isOauthValid(context)) {
				TencentWeiboHelper.authorize(context,content,bitmap,callback);
				return;
			} else {
				TencentWeiboHelper.share(context,content,bitmap,callback);
				return;
			}

		}
	}
	
	public static void getIdolListName(final Context context,final FetchFriendsListener listener){
		if (null != listener) {
			if (null == context) {
				listener.onError("invalid input params");
				return;
			}
			// Unlike share, this method does not start login on an invalid token; it only reports
			// the error.
			if(!TencentWeiboHelper.isOauthValid(context)){
				listener.onError("invalid access token");
				return ;
			}else{
				TencentWeiboHelper.getIdolListName(context,listener);
			}
		}
	}
}
