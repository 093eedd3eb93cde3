/*
 * Requests operation "GetShoppingOrderDetail" with "orderid" from params[0] and returns the Result
 * that operate produces; exceptions are left to the caller.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取商城订单详细
 */
public class GetShoppingOrderDetail extends OPBase {

	public GetShoppingOrderDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("GetShoppingOrderDetail", para);
		return result;
	}

}
