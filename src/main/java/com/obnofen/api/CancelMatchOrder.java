/*
 * Sends "orderid" (params[0]) and "reason" (params[1]) to operation "CancelMatchOrder"; values are
 * stored as given, with no conversion, and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 取消赛事预约
 */
public class CancelMatchOrder extends OPBase {

	public CancelMatchOrder(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		para.put("reason", params[1]);
		Result result = operate("CancelMatchOrder", para);
		return result;
	}

}
