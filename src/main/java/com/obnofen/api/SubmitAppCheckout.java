/*
 * Calls the SubmitAppCheckout operation through OPBase.operate with three positional params, sent
 * as clubid, clubpayno and totalpayable in that order, and returns the call's Result.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交预结账
 */
public class SubmitAppCheckout extends OPBase {

	public SubmitAppCheckout(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("clubpayno", params[1]);
		para.put("totalpayable", params[2]);
		Result result = operate("SubmitAppCheckout", para);
		return result;
	}

}
