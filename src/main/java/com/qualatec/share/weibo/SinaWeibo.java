/*
 * Static entry points for sharing text with an image to Sina Weibo, checking authorization and
 * fetching friends, mostly delegating to SinaWeiboHelper. Both share overloads store their inputs
 * in static fields and then start a WeiboTask that reads them back. The task shows a spinner
 * dialog, turns a bitmap into a file if one was given, and shares if the token is valid.
 * Otherwise, once the task finishes, it dismisses the dialog and starts authorization with the
 * same content.
 */
package com.qualatec.share.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;
import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.qualatec.share.listener.ShareClientListener;
import com.qualatec.share.utils.Resource;
import com.qualatec.share.utils.Utility;

/**
 * 新浪微博分享
 * 
 *
 */
public class SinaWeibo {
	private static Context mContext;
	private static String mShareContent;
	private static Bitmap mShareImg;
	private static String mImgPath = "";
	private static IShareCallback mShareCallback;
	
	/**
	 * Holds the last started task, so share can refuse a new call while Utility.isTaskStopped
	 * reports this one still running.
	 */
	public static AsyncTask mWeiboTask = null;
	
	/**
	 * 分享新浪微博
	 * @param Context 上下文对象
	 * @param content 文字分享
	 * @param img 图片内存分享
	 * @param shareCallback 回调类
	 */
	public static void share(Context Context, String content, Bitmap img, 
			IShareCallback shareCallback){
		// A rejected call gets code -1 and stores nothing, so the running task's static inputs
		// stay as they were.
		if(!Utility.isTaskStopped(mWeiboTask)){
			shareCallback.onShareCallback(-1, "新浪微博调用正在运行中");
		}else{
			mContext = Context;
			mShareContent = content;
			mShareImg = img;
			mShareCallback = shareCallback;
			// Cleared so that a bitmap share with a null image falls through to "" in
			// doInBackground rather than reusing a path from an earlier call.
			mImgPath = "";
			// The flag tells doInBackground whether to build the image file from mShareImg or use
			// mImgPath as given.
			Boolean[] isFromBitmap = {true};
			mWeiboTask = new SinaWeibo().new WeiboTask().execute(isFromBitmap);
		}
	}
	
	/**
	 * 分享新浪微博
	 * @param Context 上下文对象
	 * @param content 文字分享
	 * @param imgPath 图片路径
	 * @param shareCallback 回调类
	 */
	public static void share(Context Context, String content, String imgPath, 
			IShareCallback shareCallback){
		if(!Utility.isTaskStopped(mWeiboTask)){
			shareCallback.onShareCallback(-1, "新浪微博调用正在运行中");
		}else{
			mContext = Context;
			mShareContent = content;
			mShareCallback = shareCallback;
			mShareImg = null;
			mImgPath = imgPath;
			Boolean[] isFromBitmap = {false};
			mWeiboTask = new SinaWeibo().new WeiboTask().execute(isFromBitmap);
		}
	}
	
	/**
	 * 验证授权是否有效
	 * @param Context 上下文对象
	 * @param listener 回调类
	 */
	public static void isOauthValid(Context Context, ShareClientListener listener){
		// A null Context reports "invalid input params", but a null listener makes the call do
		// nothing.
		if(Context!=null){
			if(listener!=null){
				SinaWeiboHelper.isAccessTokenValid(Context, listener);
			}
		}else{
			if(listener!=null){
				listener.onError("invalid input params");
			}
		}
	}
	
	/**
	 * 调用新浪微博授权
	 * @param Context 上下文对象
	 * @param listener 回调接口
	 */
	public static void doOauthVerify(Context Context, AuthListener listener) {
		if (Context != null) {
			if (listener != null) {
				SinaWeiboHelper.doOauthVerify(Context, listener);
			}
		} else {
			if (listener != null) {
				listener.onError("invalid input params");
			}
		}
	}
	
	/**
	 * 获取新浪微博朋友
	 * @param Context 上下文对象
	 * @param listener 回调接口
	 */
	public static void getFriends(Context Context, FetchFriendsListener listener) {
		if(Context!=null){
			if(listener!=null){
				// The token is checked before fetching, so an invalid token reports "invalid
				// access token" and no request starts.
				if(!SinaWeiboHelper.isAccessTokenValid(Context)){
					listener.onError("invalid access token");
				}else{
					SinaWeiboHelper.getFriends(Context, listener);
				}
			}
		}else{
			if(listener!=null){
				listener.onError("invalid input params");
			}
		}
	}
	
	/**
	 * 分享新浪微博异步类
	 */
	class WeiboTask extends AsyncTask<Boolean,Void , Void>{
		
		/**
		 * Shadows the static SinaWeibo.mImgPath and holds the path actually shared, which
		 * onPostExecute passes on to authorize.
		 */
		String mImgPath = "";
		
		@Override
		protected void onPreExecute() {
			// Stored on SinaWeiboHelper so helper code can dismiss it, and made non-cancelable.
			SinaWeiboHelper.progressDialog = new ProgressDialog(mContext);
			SinaWeiboHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String msg = Resource.getString(mContext, "sharing");
			SinaWeiboHelper.progressDialog.setMessage(msg);
			SinaWeiboHelper.progressDialog.setCancelable(false);
			SinaWeiboHelper.progressDialog.show();
		}
		
		@Override
		protected Void doInBackground(Boolean... isFromBitmap) {
			if(isFromBitmap[0] && mShareImg!=null){
				// The bitmap is scaled by Utility.imageZoom with limit 1048576 and saved as
				// tw_sns_share.png, and that returned path is what gets shared.
				Bitmap newBitmap = Utility.imageZoom(mShareImg, 1048576);
				mImgPath = Utility.saveBitmap(mContext, newBitmap, "tw_sns_share.png");
			}else{
				mImgPath = SinaWeibo.mImgPath;
			}
			// With an invalid token nothing is shared here, and onPostExecute handles
			// authorization instead.
			if(SinaWeiboHelper.isAccessTokenValid(mContext)){
				SinaWeiboHelper.shareMessage(mContext, mShareContent, mImgPath, 
						new SinaWeiboListener(mShareCallback));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The token is rechecked on the UI thread. When it is invalid, the dialog is dismissed
			// with errors ignored, and authorize runs with a listener wrapping
			// MobileShare.mCallback rather than the callback given to share.
			if(!SinaWeiboHelper.isAccessTokenValid(mContext)){
				if(SinaWeiboHelper.progressDialog!=null){
					try{
						SinaWeiboHelper.progressDialog.dismiss();
						SinaWeiboHelper.progressDialog = null;
					}catch (Exception e) {
					}
				}
				SinaWeiboHelper.authorize(mContext, mShareContent, mImgPath, new SinaWeiboListener(MobileShare.mCallback));
			}
		}
	}
}
