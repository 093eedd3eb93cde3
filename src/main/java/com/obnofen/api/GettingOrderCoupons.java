/*
 * Sends "orderid" from params[0] and "ordertype" from params[1] to operation "GettingOrderCoupons"
 * and returns the Result produced by operate.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取可用优惠券
 */
public class GettingOrderCoupons extends OPBase {

	public GettingOrderCoupons(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		para.put("ordertype", params[1]);
		Result result = operate("GettingOrderCoupons", para);
		return result;
	}

}
