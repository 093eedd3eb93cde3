// Stand-in for Alipay's com.alipay.sdk.app.PayTask. Billing stand-in: no Alipay, no payment; pay answers not paid
// (resultStatus 6001, cancelled) unless a test has set the next answer with setNextResult
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};result={};memo={用户中途取消}";
	private static String nextResult = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = UNPAID;
			return result;
		}
	}

	// 仅供测试：设定下一次 pay 的回答（用过即回到未支付）
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}
}
