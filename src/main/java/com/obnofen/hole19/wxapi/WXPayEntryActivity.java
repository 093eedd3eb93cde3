/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK, which then calls
 * onResp. A pay response is sent out again as an action.finishWXPay broadcast carrying its
 * errCode, and the activity finishes in every case.
 */
package com.obnofen.hole19.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 把结果(errCode)广播给支付页面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// When the SDK does not handle the intent, no callback will follow, so the activity closes
		// at once.
		if (!api.handleIntent(getIntent(), this))
			finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("action.finishWXPay");
			intent.putExtra("errCode", resp.errCode);
			sendBroadcast(intent);
		}
		finish();
	}
}
