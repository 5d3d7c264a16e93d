/*
 * Implements the Tencent Weibo work for TencentWeibo: starting AuthorizeActivity for login,
 * posting text plus a bitmap through WeiboAPI.addPic, and paging through followed accounts through
 * FriendAPI. A static Handler owns the single static ProgressDialog, so all show and hide requests
 * go through its messages. Network replies arrive in HttpCallback.onResult, which maps a
 * ModelResult to IShareCallback codes (0 success, 101 expired, 300 server error) or to a
 * FetchFriendsListener call. API objects are rebuilt from the stored ACCESS_TOKEN on every call,
 * so a token saved by a fresh login is used at once.
 */
package com.tencent.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qualatec.share.IShareCallback;
import com.qualatec.share.bean.Friend;
import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.tencent.weibo.api.FriendAPI;
import com.tencent.weibo.api.WeiboAPI;
import com.tencent.weibo.api.util.Util;
import com.tencent.weibo.bean.IdolListNameResult;
import com.tencent.weibo.model.AccountModel;
import com.tencent.weibo.model.ModelResult;
import com.tencent.weibo.network.HttpCallback;
import com.tencent.weibo.ui.AuthorizeActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class TencentWeiboHelper {
	/**
	 * Only mHandler creates, shows or dismisses this dialog.
	 */
	private static ProgressDialog mProgressDlg = null;
	private static AsyncTask mIdolListNameTask = null;
	
	private static WeiboAPI mWeiboAPI;

	private static final int SHOW_PROGRESS_DLG = 1;
	/**
	 * No switch case handles this value; the dialog still closes because handleMessage dismisses
	 * any showing dialog before the switch.
	 */
	private static final int DISMISS_PROGRESS_DLG = 2;
	private static final int SHOW_IDOL_PROGRESS_DLG = 3;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first loads this
	 * class, and dialog work runs there.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing first keeps at most one dialog alive when SHOW messages repeat. An
			// exception from dismiss is swallowed and leaves the old reference in place.
			if (null != mProgressDlg && mProgressDlg.isShowing()) {
				try {
					mProgressDlg.dismiss();
					mProgressDlg = null;
				} catch (Exception e) {
				}
			}

			switch (msg.what) {
			case SHOW_PROGRESS_DLG:
				// When no Bundle was set on the message, getData returns an empty one, so info is
				// null and the spinner shows no text.
				Bundle b = msg.getData();
				String info = b.getString("msg");
				Context context = (Context) msg.obj;
				mProgressDlg = null;
				mProgressDlg = new ProgressDialog(context);
				mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDlg.setMessage(info);
				// The user cannot close the dialog with back; only a later handler message removes
				// it.
				mProgressDlg.setCancelable(false);
				mProgressDlg.show();
				break;
				
			default:
				break;

			}
		}

	};
	
	/**
	 * The listener is registered on AuthorizeActivity before the activity starts, so it is already
	 * in place when the login screen reports back. Each callback is forwarded unchanged.
	 */
	private static void authorize(final Context context,final AuthListener listener){
		AuthorizeActivity.setAuthListener(new AuthListener(){
			@Override
			public void onComplete(int what, Bundle token) {
				listener.onComplete(what, token);
			}

			@Override
			public void onError(String errMsg) {
				listener.onError(errMsg);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
		context.startActivity(new Intent(context, AuthorizeActivity.class));
	}
	public static void doOauthVerify(final Context context,final AuthListener listener) {
		TencentWeiboHelper.authorize(context,listener);
	}

	/**
	 * The token is read at call time, so this works right after a login stores it.
	 */
	private static WeiboAPI initWeibo(final Context context){
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		AccountModel account = new AccountModel(accessToken);
		return new WeiboAPI(account);
	}
	private static FriendAPI initFriend(final Context context) {
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		AccountModel account = new AccountModel(accessToken);
		return new FriendAPI(account);
	}
	/**
	 * Runs login, then posts the content once login succeeds. A login error maps to 104 and a
	 * cancel maps to 103.
	 */
	public static void authorize(final Context context ,final String content, final Bitmap bitmap,final IShareCallback callback){
		TencentWeiboHelper.authorize(context,new AuthListener(){
			@Override
			public void onComplete(int what, Bundle token) {
				
				// No data Bundle is attached here, unlike share, so the dialog text is empty.
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DLG;
				msg.obj = context;
				TencentWeiboHelper.mHandler.sendMessage(msg);
				
				WeiboAPI weiboAPI = TencentWeiboHelper.initWeibo(context);
				double longitude = 0;
				double latitude = 0;
				weiboAPI.addPic(context, content, "json", longitude, latitude, bitmap, 0, 0, new HttpCallback() {

					@Override
					public void onResult(Object object) {
						// The dismiss is sent before the result is inspected, so the dialog closes
						// on every outcome, including a null result, which produces no callback.
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
						if(object!=null){
							ModelResult result = (ModelResult)object;
							// Expiry is tested before success, so an expired token always reports
							// 101 and never 300.
							if (result.isExpires()) {
								callback.onShareCallback(101, "acess token expired");
								return;
							}
							if(result.isSuccess()){
								Log.d("发送成功", object.toString());
								callback.onShareCallback(0,
										null);
								return;
							}else{
								callback.onShareCallback(300,
										((ModelResult)object).getError_message());
								return;
							}
						}
						
						
					}
				}, null, 4);
			}

			@Override
			public void onError(String errMsg) {
				callback.onShareCallback(104,
						errMsg);
			}

			@Override
			public void onCancel() {
				callback.onShareCallback(103,
						"oauth cancel");
			}
		});
	}
	
	/**
	 * Assumes a valid token; TencentWeibo.share checks this before calling here.
	 */
	public static void share(final Context context,final String content,final Bitmap bitmap,final IShareCallback callback){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("msg", "分享中...");
		msg.setData(b);
		msg.what = SHOW_PROGRESS_DLG;
		msg.obj = context;
		TencentWeiboHelper.mHandler.sendMessage(msg);
		
		WeiboAPI weiboAPI = TencentWeiboHelper.initWeibo(context);
		double longitude = 0;
		double latitude = 0;
		weiboAPI.addPic(context, content, "json", longitude, latitude, bitmap, 0, 0, new HttpCallback() {
			@Override
			public void onResult(Object object) {
				// As in authorize, the dismiss goes out first and covers every branch below.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
				if(object!=null){
					ModelResult result = (ModelResult)object;
					if (result.isExpires()) {
						callback.onShareCallback(101, "acess token expired");
						return;
					}
					if(result.isSuccess()){
						callback.onShareCallback(0,
								null);
						Log.d("发送成功", object.toString());
						return;
					}else{
						callback.onShareCallback(300,
								((ModelResult)object).getError_message());
						return;
					}
				}
				
			}
		}, null, 4);
		
	}
	
	/**
	 * Uses the same expiry rule as TencentWeibo.isOauthValid but returns a boolean. A missing or
	 * empty token, an elapsed AUTHORIZETIME+EXPIRES_IN, or a parse failure gives false.
	 */
	public static boolean isOauthValid(Context context){
		
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		boolean valid = false;
		if(null == accessToken || "".equals(accessToken))
		{
			return false;
		}
		try {					
			
			String timeStamp 		= Util.getSharePersistent(context, "AUTHORIZETIME");
			System.out.println("===== : " + timeStamp);
			String expiresTime 		= Util.getSharePersistent(context, "EXPIRES_IN");
			System.out.println("====== : " + expiresTime);
			long currentTime 	= System.currentTimeMillis()/1000;
			
			boolean expire = false;
			
			if(null != expiresTime && null != timeStamp)
			{
				// For example, 1000+7200 < 9000 marks the token expired; a non-numeric value
				// throws and the catch returns false.
				if(Long.valueOf(timeStamp)+Long.valueOf(expiresTime) < currentTime)
				{
					expire = true;
				}
			}
			
			if(expire)
			{
				valid = false;
			}
			else
			{
				Bundle token = new Bundle();
				token.putString("ACCESS_TOKEN", accessToken);
				token.putString("AUTHORIZETIME", timeStamp);
				token.putString("EXPIRES_IN", expiresTime);
				valid = true;
			}
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Fetches followed accounts 30 per request. The same callback object is passed again for each
	 * next page, so its fields collect results across pages while the loading dialog stays open.
	 */
	public static void getIdolListName(final Context context,final FetchFriendsListener listener){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("msg", "加载中...");
		msg.setData(b);
		msg.what = SHOW_PROGRESS_DLG;
		msg.obj = context;
		mHandler.sendMessage(msg);
		
		final FriendAPI friendAPI = initFriend(context);
		friendAPI.friendIDolListName(context, "json", 30, 0, 1, 0, new HttpCallback() {
			// mPage and mFriendList belong to this one callback instance and persist only because
			// the instance is reused for every page request.
			private int mPage = 0;
			private ArrayList<Friend> mFriendList = new ArrayList<Friend>();
			@Override
			public void onResult(Object object) {
				// A null result closes the loading dialog and reports an error to listener.
				if (object != null) {
					ModelResult result = (ModelResult) object;
					if (result.isSuccess()) {
						JSONObject jsonObj = null;
						jsonObj = (JSONObject) result.getObj();
						try {
							Gson gson = new Gson();
							IdolListNameResult idolListNameResult = gson.fromJson(jsonObj.toString(), IdolListNameResult.class);
							Log.d("onResult", idolListNameResult.toString());
							// A ret of "0" is treated as success; any other value forwards the
							// response msg to onError.
							if("0".equals(idolListNameResult.ret)){
								if(null != idolListNameResult.data.info){
									for(int i = 0;i<idolListNameResult.data.info.size();i++){
										Friend friend = new Friend();
										friend.setId(idolListNameResult.data.info.get(i).openid);
										friend.setName(idolListNameResult.data.info.get(i).name);
										mFriendList.add(friend);
									}
								}
								
								// A hasnext of "1" ends paging with the full accumulated list; "0"
								// requests another page.
								if("1".equals(idolListNameResult.data.hasnext)){
									listener.onComplete(0, mFriendList);
								}else if("0".equals(idolListNameResult.data.hasnext)){
									mPage++;
									// The start offset grows by 30 per page: mPage 1 gives 30 and
									// mPage 2 gives 60.
									int startIndex = 30*mPage;
									friendAPI.friendIDolListName(context, "json", 30, startIndex, 1, 0, this, null, 4);
									// Returning here skips the dismiss below, which keeps the
									// dialog open until the last page arrives.
									return ;
								}
							}else{
								listener.onError(idolListNameResult.msg);
							}
				        	// Reached after a final page or a ret error; it closes the dialog that
				        	// was opened before the first request.
				        	mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
						} catch (JsonSyntaxException e) {
							// On a parse failure the dialog is closed and the listener gets an error.
							e.printStackTrace();
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
							listener.onError(e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
							listener.onError(e.getMessage());
						}
					} else {	
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
						listener.onError(result.getError_message());
					}
				} else {
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DLG);
					listener.onError("no result");
				}
			}
		}, null, 4);
	}
}
