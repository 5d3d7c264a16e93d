/*
 * Stand-in for the old WeChat SDK (libammsdk) class of this name (not served by any registry): there is no WeChat app.
 * sendReq records the request (getLastRequest()) and answers as WeChat does when the user approves: it starts
 * <package>.wxapi.WXEntryActivity with an intent that handleIntent turns into the response (errCode 0, the request's
 * transaction, an openId kept per app id): a SendAuth.Resp (a fresh code, the request's state, and the user's unionId,
 * the same for every app id) for a SendAuth.Req, a SendMessageToWX.Resp (sent) for a SendMessageToWX.Req.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wx_standin_resp_type";
	private static final String EXTRA_CODE = "wx_standin_code";
	private static final String EXTRA_STATE = "wx_standin_state";
	private static final String EXTRA_TRANSACTION = "wx_standin_transaction";
	private static final String EXTRA_OPENID = "wx_standin_openid";
	private static final String EXTRA_UNIONID = "wx_standin_unionid";

	private static BaseReq sLastRequest;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	/** The last request sent through any IWXAPI. */
	public static BaseReq getLastRequest() {
		return sLastRequest;
	}

	private static class StandInApi implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		StandInApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			sLastRequest = req;
			String pkg = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_TYPE, "auth");
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				intent.putExtra(EXTRA_UNIONID, id("unionid", "u"));
			} else if (req instanceof SendMessageToWX.Req) {
				intent.putExtra(EXTRA_TYPE, "send");
			} else {
				return true;
			}
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			intent.putExtra(EXTRA_OPENID, id("openid_" + mAppId, "o"));
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				mContext.startActivity(intent);
				return true;
			} catch (Exception e) {
				Log.e("WXAPI", "no WXEntryActivity to answer", e);
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
			BaseResp resp;
			if ("auth".equals(type)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				auth.unionId = intent.getStringExtra(EXTRA_UNIONID);
				resp = auth;
			} else if ("send".equals(type)) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			if (handler == null) {
				return false;
			}
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.openId = intent.getStringExtra(EXTRA_OPENID);
			handler.onResp(resp);
			return true;
		}

		/** The user's id kept under key (the openid per app id, the unionid once for all), made on first use. */
		private String id(String key, String prefix) {
			SharedPreferences sp = mContext.getApplicationContext().getSharedPreferences("wx_standin", Context.MODE_PRIVATE);
			String id = sp.getString(key, null);
			if (id == null) {
				id = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
				sp.edit().putString(key, id).commit();
			}
			return id;
		}
	}
}
