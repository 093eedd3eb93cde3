/*
 * Requests operation "GetMatchOrderDetail" with "orderid" from params[0] and returns whatever
 * Result the inherited operate call gives back.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 赛事订单详细
 */
public class GetMatchOrderDetail extends OPBase {

	public GetMatchOrderDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("GetMatchOrderDetail", para);
		return result;
	}

}
