/*
 * Sends "isvalid", "orderid" and "ordertype" from params[0..2] to operation "MyCoupons"; all three
 * are required, and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 我的优惠券列表
 */
public class MyCoupons extends OPBase {

	public MyCoupons(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("isvalid", params[0]);
		para.put("orderid", params[1]);
		para.put("ordertype", params[2]);
		Result result = operate("MyCoupons", para);
		return result;
	}

}
