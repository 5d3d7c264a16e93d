/*
 * Entry activity whose only behaviour is the base class onCreate it inherits.
 */
package com.qualatec.share.wxapi;

import android.os.Bundle;

import com.qualatec.share.weixin.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
