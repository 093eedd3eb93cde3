/*
 * Sends "orderid" from params[0] to operation "NoCheckoutBills" and returns the Result from
 * operate; an empty argument list throws first.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 未结账消费项
 */
public class NoCheckoutBills extends OPBase {

	public NoCheckoutBills(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("NoCheckoutBills", para);
		return result;
	}

}
