/*
 * Looks up operation "GetAAPayOrderDetail" with "orderid" taken from params[0], returning the
 * Result of operate; exceptions from operate are not caught here.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * AA收款详细
 */
public class GetAAPayOrderDetail extends OPBase {

	public GetAAPayOrderDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("GetAAPayOrderDetail", para);
		return result;
	}

}
