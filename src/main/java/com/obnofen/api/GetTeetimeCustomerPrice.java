/*
 * Looks up one member's tee-time unit price: club, date, time and zone, in that argument order,
 * are keyed into a parameter row for action GetTeetimeCustomerPrice.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场单个会员单价
 */
public class GetTeetimeCustomerPrice extends OPBase {

	public GetTeetimeCustomerPrice(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("date", params[1]);
		para.put("time", params[2]);
		para.put("zone", params[3]);
		Result result = operate("GetTeetimeCustomerPrice",para);
		return result;
	}

}
