/*
 * The order key here is "sid", taken from params[0], with "reason" from params[1]; operate runs
 * "CancelShoppingOrder" and its Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 取消商城订单
 */
public class CancelShoppingOrder extends OPBase {

	public CancelShoppingOrder(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("sid", params[0]);
		para.put("reason", params[1]);
		Result result = operate("CancelShoppingOrder", para);
		return result;
	}

}
