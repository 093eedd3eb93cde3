/*
 * Sends "orderid" from params[0] to operation "MyOrderDetail" and returns the Result from operate
 * without inspection.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 球场订单详细
 */
public class MyOrderDetail extends OPBase {

	public MyOrderDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("MyOrderDetail", para);
		return result;
	}

}
