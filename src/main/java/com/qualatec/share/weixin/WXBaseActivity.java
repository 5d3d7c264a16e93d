/*
 * Receives WeChat's callback intents. onCreate and onNewIntent hand each intent to the IWXAPI,
 * which calls onReq or onResp; a share result is passed on to MobileShare.mCallback and the
 * activity then closes.
 */
package com.qualatec.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualatec.share.MobileShare;
import com.qualatec.share.ShareStatus;
import com.qualatec.share.utils.ShareConfig;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信回调的Activity基类（子类须命名为 <包名>.wxapi.WXEntryActivity）：
 * 把微信返回的分享结果交给 MobileShare.mCallback，然后关闭。
 */
public class WXBaseActivity extends Activity implements IWXAPIEventHandler {

	protected IWXAPI mApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the config cannot be read, the API is created with an empty app id.
		String appId = "";
		ShareConfig shareConfig = new ShareConfig(this);
		if (shareConfig.get()) {
			appId = shareConfig.getmWeixinAppId();
		}
		mApi = WXAPIFactory.createWXAPI(this, appId, false);
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback.
		setIntent(intent);
		if (!mApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (MobileShare.mCallback != null) {
			// ERR_OK reports SHARE_SUCCESS with no message. A user cancel reports -1 with 取消分享,
			// and any other code reports -1 with WeChat's errStr.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				MobileShare.mCallback.onShareCallback(ShareStatus.SHARE_SUCCESS, null);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				MobileShare.mCallback.onShareCallback(-1, "取消分享");
				break;
			default:
				MobileShare.mCallback.onShareCallback(-1, resp.errStr);
				break;
			}
		}
		finish();
	}
}
