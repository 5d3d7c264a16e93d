/*
 * Receives WeChat SDK responses. An authorization result stores the open id, union id and
 * authorization code in shared preferences, calls the static callback, and closes the activity.
 * Other responses go to the base class.
 */
package com.melrario.zhly.wxapi;

import android.widget.Toast;

import com.melrario.news.Interface.OnWXCallBack;
import com.melrario.news.support.utils.SPUtils;
import com.qualatec.share.weixin.WXBaseActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * 微信回调（微信按 <包名>.wxapi.WXEntryActivity 查找）。
 * 登录/绑定：授权成功后保存 wx_openid、wx_uid（unionid，各 app id 相同）与 wx_token（授权码），再调用登记的回调；分享结果交给基类。
 */
public class WXEntryActivity extends WXBaseActivity {

	/** 每次微信登录或绑定前由调用方替换 */
	private static OnWXCallBack mWXCallBack;

	public static void setWXCallBack(OnWXCallBack callBack) {
		mWXCallBack = callBack;
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only SendAuth responses are handled here. Anything else goes to the base class, and this
		// method returns without calling finish itself.
		if (!(resp instanceof SendAuth.Resp)) {
			super.onResp(resp);
			return;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// wx_token is written even when openId is null, so it can hold a new code while
			// wx_openid and wx_uid keep older values.
			if (resp.openId != null) {
				SPUtils.put(this, "wx_openid", resp.openId);
				SPUtils.put(this, "wx_uid", ((SendAuth.Resp) resp).unionId);
			}
			SPUtils.put(this, "wx_token", ((SendAuth.Resp) resp).code);
			if (mWXCallBack != null) {
				mWXCallBack.WXCallBack();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// Each authorization outcome ends the activity: success, cancel or failure.
		finish();
	}
}
