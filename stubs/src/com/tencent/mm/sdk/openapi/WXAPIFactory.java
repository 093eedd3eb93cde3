// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. Billing stand-in: no WeChat, no payment. A payment request is answered
// the way WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands a PayResp with a failed errCode
// (ERR_COMM, not paid) to its handler, unless a test has set the next answer with setNextPayErrCode
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wxapi.errCode";
	private static int nextPayErrCode = BaseResp.ErrCode.ERR_COMM;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, takePayErrCode());
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}

	// 仅供测试：设定下一次支付的回答（用过即回到未支付）
	public static synchronized void setNextPayErrCode(int errCode) {
		nextPayErrCode = errCode;
	}

	private static synchronized int takePayErrCode() {
		int errCode = nextPayErrCode;
		nextPayErrCode = BaseResp.ErrCode.ERR_COMM;
		return errCode;
	}
}
