/*
 * Sends params[0] under "paypassword" to operation "PaymentPasswordVerification" and returns
 * operate's Result; this method puts the value exactly as passed, without transforming it.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 付款密码校验
 */
public class PaymentPasswordVerification extends OPBase {

	public PaymentPasswordVerification(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("paypassword", params[0]);
		Result result = operate("PaymentPasswordVerification", para);
		return result;
	}

}
