/*
 * Sends params[0] as "orderid" to operation "GetAAPaySelectPerson" and returns operate's Result
 * directly, with no filtering or checks in this class.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取AA付款可选人员
 */
public class GetAAPaySelectPerson extends OPBase {

	public GetAAPaySelectPerson(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("GetAAPaySelectPerson", para);
		return result;
	}

}
