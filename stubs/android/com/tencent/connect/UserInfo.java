/*
 * Stand-in for the QQ Connect SDK class of this name (not served by any registry): answers the profile of the signed-in
 * user (nickname, figureurl_qq_2: pictures of the stand-in server's files) on the main thread, or an error without a
 * session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.melrario.moment.rpc.client.util.PropertyUtil;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

public class UserInfo {
	private final Context mContext;
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mContext = context;
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mToken == null || !mToken.isSessionValid()) {
					listener.onError(new UiError(100030, "token is invalid", null));
					return;
				}
				String openId = mToken.getOpenId();
				URI files = URI.create(PropertyUtil.getProperty("remote_url")).resolve("/files/");
				JSONObject json = new JSONObject();
				try {
					json.put("ret", 0);
					json.put("msg", "");
					json.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
					json.put("gender", "男");
					json.put("figureurl_qq_1", files + "qq_" + openId + "_40.png");
					json.put("figureurl_qq_2", files + "qq_" + openId + "_100.png");
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
					return;
				}
				listener.onComplete(json);
			}
		});
	}
}
