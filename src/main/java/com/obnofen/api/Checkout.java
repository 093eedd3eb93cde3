/*
 * Pairs "orderid" from params[0] with "checkinid" from params[1] and returns operate's Result for
 * operation "Checkout"; swapped arguments would go out swapped.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 消费项结账
 */
public class Checkout extends OPBase {

	public Checkout(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		para.put("checkinid", params[1]);
		Result result = operate("Checkout", para);
		return result;
	}

}
