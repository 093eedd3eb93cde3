/*
 * Sends the SubmitAAPayPerson operation through OPBase.operate with params[0] as orderid and
 * params[1] as usergroup, and returns that Result unchanged; it needs at least two params.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交AA付款人员
 */
public class SubmitAAPayPerson extends OPBase {

	public SubmitAAPayPerson(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		para.put("usergroup", params[1]);
		Result result = operate("SubmitAAPayPerson", para);
		return result;
	}

}
