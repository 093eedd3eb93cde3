/*
 * Submits a monthly settlement order: year, month, amount and club id, in that argument order,
 * become keyed parameters for action SubmitMonthlyPayOrder.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交月结订单
 */
public class SubmitMonthlyPayOrder extends OPBase {

	public SubmitMonthlyPayOrder(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("year", params[0]);
		para.put("month", params[1]);
		para.put("amount", params[2]);
		para.put("clubid", params[3]);
		Result result = operate("SubmitMonthlyPayOrder",para);
		return result;
	}

}
