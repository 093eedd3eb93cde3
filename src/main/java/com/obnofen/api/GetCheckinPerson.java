/*
 * Sends "orderid" from params[0] to operation "GetCheckinPerson" and returns the Result from
 * operate; at least one argument is required.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取签到人员
 */
public class GetCheckinPerson extends OPBase {

	public GetCheckinPerson(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("GetCheckinPerson", para);
		return result;
	}

}
