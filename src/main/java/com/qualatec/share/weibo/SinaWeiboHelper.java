/*
 * Wraps Sina Weibo access. Web authorization through the SDK stores the uid, token and expiry in
 * private SharedPreferences, and every later call reads them back from there. authorize chains
 * authorization into a background share: it shows the static progressDialog, which shareMessage
 * dismisses on the main thread. shareMessage posts text through HttpUtility, or sends a hand-built
 * multipart upload when an image file exists, then maps the Weibo error code in the exception
 * message to a SinaWeiboListener method. getFriends fetches on a worker thread and posts the
 * result back through sMainHandler.
 */
package com.qualatec.share.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualatec.share.ShareError;
import com.qualatec.share.ShareStatus;
import com.qualatec.share.bean.Friend;
import com.qualatec.share.bean.SinaFriend;
import com.qualatec.share.bean.SinaFriendResult;
import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.qualatec.share.listener.ShareClientListener;
import com.qualatec.share.utils.Resource;
import com.qualatec.share.utils.ShareConfig;
import com.qualatec.share.weibo.http.HttpMethod;
import com.qualatec.share.weibo.http.HttpUtility;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新浪微博：授权（令牌保存在SharedPreferences）、发微博（文字或文字+图片）、取关注列表。
 */
public class SinaWeiboHelper {

	/** 分享进行中的进度框（SinaWeibo在分享前显示，分享结束后在这里关闭） */
	public static ProgressDialog progressDialog;

	/**
	 * Preference file and keys shared by readAccessToken and keepAccessToken. The uid and
	 * access_token keys also name the Bundle entries passed to listeners.
	 */
	private static final String PREFS_NAME = "com_qualatec_share_sina_weibo";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	private static final String UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
	private static final String BOUNDARY = "----QualatecShareBoundary7d4a6d158c9";

	/**
	 * Worker threads deliver results through this handler, so listeners and the progress dialog
	 * are touched only on the UI thread.
	 */
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	private SinaWeiboHelper() {
	}

	private static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// When nothing is saved, the token gets empty strings and expiry 0. The listener overload
		// of isAccessTokenValid reports that as OAUTH_NULL.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(sp.getString(KEY_UID, ""));
		token.setToken(sp.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	private static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.commit();
	}

	public static boolean isAccessTokenValid(Context context) {
		return readAccessToken(context).isSessionValid();
	}

	/**
	 * 结果通过 onComplete 返回：OAUTH_SUCCESS（bundle带uid与access_token）、OAUTH_NULL 或 OAUTH_EXPIRES
	 */
	public static void isAccessTokenValid(Context context, ShareClientListener listener) {
		Oauth2AccessToken token = readAccessToken(context);
		// An empty token means none was ever saved. A saved but expired token is told apart by
		// isSessionValid and reported as OAUTH_EXPIRES.
		if (TextUtils.isEmpty(token.getToken())) {
			listener.onComplete(ShareStatus.OAUTH_NULL, null);
		} else if (!token.isSessionValid()) {
			listener.onComplete(ShareStatus.OAUTH_EXPIRES, null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_UID, token.getUid());
			bundle.putString(KEY_ACCESS_TOKEN, token.getToken());
			listener.onComplete(ShareStatus.OAUTH_SUCCESS, bundle);
		}
	}

	/**
	 * 发起网页授权；返回null表示已发起，否则为错误原因
	 */
	private static String startAuthorize(Context context, WeiboAuthListener authListener) {
		// SsoHandler needs an Activity, so any other context fails with INVALID_INPUT_PARAMS
		// before the config is read.
		if (!(context instanceof Activity)) {
			return ShareError.INVALID_INPUT_PARAMS;
		}
		ShareConfig config = new ShareConfig(context);
		// If the config fails to load or has no app key, the method returns a message here instead
		// of starting authorization.
		if (!config.get() || TextUtils.isEmpty(config.getmSinaWeiboAppKey())) {
			return "读取配置信息失败";
		}
		AuthInfo authInfo = new AuthInfo(context, config.getmSinaWeiboAppKey(),
				config.getmSinaWeiboRedirectUrl(), config.getmSinaWeiboAuthorizeScope());
		// Results arrive later through authListener. Returning null only means the web flow was
		// started.
		new SsoHandler((Activity) context, authInfo).authorizeWeb(authListener);
		return null;
	}

	public static void doOauthVerify(final Context context, final AuthListener listener) {
		String error = startAuthorize(context, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// Values that don't form a valid session are reported as INVALID_ACCESS_TOKEN, and
				// nothing is saved.
				if (token != null && token.isSessionValid()) {
					keepAccessToken(context, token);
					listener.onComplete(ShareStatus.OAUTH_SUCCESS, values);
				} else {
					listener.onError(ShareError.INVALID_ACCESS_TOKEN);
				}
			}

			@Override
			public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
				listener.onError(e.getMessage());
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
		// A setup error is reported right away and authorization never starts. So the listener
		// gets either this onError or one of the three SDK callbacks, never both.
		if (error != null) {
			listener.onError(error);
		}
	}

	/**
	 * 先授权，授权成功后在后台发微博
	 */
	public static void authorize(final Context context, final String content, final String imgPath,
			final SinaWeiboListener listener) {
		String error = startAuthorize(context, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// On an invalid token nothing is saved, no dialog is shown and no share is
				// attempted.
				if (token == null || !token.isSessionValid()) {
					listener.onAuthorizeError(Resource.getString(context, "OAUTH_AccessToken_ERROR"));
					return;
				}
				keepAccessToken(context, token);
				// The dialog is shown before the worker starts and kept in the static field, so
				// shareMessage can dismiss it when the post finishes.
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(Resource.getString(context, "sharing"));
				progressDialog.setCancelable(false);
				progressDialog.show();
				// shareMessage does its network calls synchronously, so it runs on a new thread.
				// Its outcome returns through sMainHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						shareMessage(context, content, imgPath, listener);
					}
				}).start();
			}

			@Override
			public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
				listener.onAuthorizeException(e.getMessage());
			}

			@Override
			public void onCancel() {
				listener.onAuthorizeCancel(ShareError.OAUTH_CANCEL);
			}
		});
		// A setup failure goes to onConfigError, apart from the three authorization callbacks.
		if (error != null) {
			listener.onConfigError(error);
		}
	}

	/**
	 * 同步发微博（在后台线程调用）：有图片文件时用 statuses/upload，否则 statuses/update；结束后关闭进度框
	 */
	public static void shareMessage(final Context context, String content, String imgPath,
			final SinaWeiboListener listener) {
		Oauth2AccessToken token = readAccessToken(context);
		String error = null;
		int errorCode = 0;
		// Neither response body is inspected. Only a thrown WeiboException counts as failure, so
		// any normal return is reported as success.
		try {
			// The image branch needs the path to name an existing file. A missing file falls back
			// to a text-only post rather than an error.
			if (imgPath != null && !TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
				upload(token.getToken(), content, imgPath);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token", token.getToken());
				params.put("status", content);
				HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, Weibo.SERVER + "statuses/update.json", params);
			}
		} catch (WeiboException e) {
			// A null exception message becomes UNKNOWN_ERROR. parseErrorCode then returns 0 for it
			// unless it contains a JSON object.
			error = e.getMessage() == null ? ShareError.UNKNOWN_ERROR : e.getMessage();
			errorCode = parseErrorCode(error);
		}
		final String message = error;
		final int code = errorCode;
		// The dialog is dismissed and cleared before the listener is notified. Any exception from
		// dismiss is ignored, so the listener is still called.
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					progressDialog = null;
				}
				if (message == null) {
					listener.onShareSuccess(Resource.getString(context, "Weibo_Share_Success"));
				} else {
					dispatchError(context, code, message, listener);
				}
			}
		});
	}

	/** 新浪接口出错时返回 {"error":"...","error_code":20019,...} */
	private static int parseErrorCode(String message) {
		// upload prefixes its message with "HTTP <code> ", so parsing starts at the first brace.
		// For "HTTP 400 {\"error_code\":20019}" this returns 20019. No brace, bad JSON or a
		// missing key all give 0.
		int start = message.indexOf('{');
		if (start >= 0) {
			try {
				return new JSONObject(message.substring(start)).optInt("error_code", 0);
			} catch (JSONException e) {
			}
		}
		return 0;
	}

	private static void dispatchError(Context context, int code, String message, SinaWeiboListener listener) {
		// Each listed group of codes selects one listener method with a localized string, and the
		// raw message is dropped. Code 0 means no code was parsed, and it passes the raw message
		// to onUnknownError. Unlisted codes call onShareError with the message appended to the
		// localized text.
		switch (code) {
		case 20017:
		case 20019:
			listener.onShareRepeat(Resource.getString(context, "Weibo_Share_Repeat"));
			break;
		case 20012:
			listener.onLengthError(Resource.getString(context, "Weibo_Message_LONG"));
			break;
		case 21315:
		case 21327:
			listener.onOauthAccessTokenExpired(Resource.getString(context, "OAUTH_AccessToken_SXPIRED"));
			break;
		case 21301:
		case 21314:
		case 21316:
		case 21317:
		case 21332:
			listener.onAccessTokenError(Resource.getString(context, "OAUTH_AccessToken_ERROR"));
			break;
		case 0:
			listener.onUnknownError(message);
			break;
		default:
			listener.onShareError(Resource.getString(context, "Weibo_Share_Error") + " " + message);
			break;
		}
	}

	/** multipart/form-data 上传图片微博 */
	private static String upload(String accessToken, String status, String imgPath) throws WeiboException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// This boundary must match the one used by writeField, the file part header and the
			// closing line.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			writeField(out, "access_token", accessToken);
			writeField(out, "status", status);
			// The file part is always labelled image/png, whatever the file's real format. The raw
			// file bytes follow, copied in 4096-byte blocks.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
					+ new File(imgPath).getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(imgPath);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The final boundary has two trailing dashes, which mark the end of the multipart
			// body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// For a non-2xx status the body comes from the error stream. The server's JSON error
			// then ends up in the exception message, where parseErrorCode looks for error_code.
			InputStream body = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
			String text = HttpUtility.readStream(body);
			if (code < 200 || code >= 300) {
				throw new WeiboException("HTTP " + code + " " + text);
			}
			return text;
		} catch (IOException e) {
			// IOExceptions are wrapped, so callers deal with one exception type.
			throw new WeiboException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(OutputStream out, String name, String value) throws IOException {
		// A null value is written as an empty field, so the part is still sent. Names and values
		// are inserted without escaping.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/**
	 * 后台取当前授权用户的关注列表（第一页）
	 */
	public static void getFriends(Context context, final FetchFriendsListener listener) {
		// The token is read on the calling thread, before the worker starts.
		final Oauth2AccessToken token = readAccessToken(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Friend> list = new ArrayList<Friend>();
				String error = null;
				try {
					SinaFriendResult result = new FriendsDao(token.getToken(), token.getUid()).getFriends(null);
					// A null result or a null user list gives an empty list, reported as success.
					if (result != null && result.users != null) {
						for (SinaFriend user : result.users) {
							Friend friend = new Friend();
							friend.setId(user.idstr);
							// screen_name is preferred, and name is used only when screen_name is
							// null.
							friend.setName(user.screen_name != null ? user.screen_name : user.name);
							list.add(friend);
						}
					}
				} catch (WeiboException e) {
					error = e.getMessage() == null ? ShareError.UNKNOWN_ERROR : e.getMessage();
				}
				final String message = error;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener gets either the list or the error message. On an exception,
						// any users already added are not delivered.
						if (message == null) {
							listener.onComplete(ShareStatus.GET_FRIENDS_SUCCESS, list);
						} else {
							listener.onError(message);
						}
					}
				});
			}
		}).start();
	}
}
