/*
 * Sends "orderid" from params[0] and "reason" from params[1] to operation "GolfOrderCancel" and
 * returns operate's Result without inspecting it.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 取消球场订单
 */
public class GolfOrderCancel extends OPBase {

	public GolfOrderCancel(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		para.put("reason", params[1]);
		Result result = operate("GolfOrderCancel", para);
		return result;
	}

}
