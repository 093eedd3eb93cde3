/*
 * Needs three arguments in order (mobile, name, code), stored under "mobile", "name" and "code"
 * for operation "CreateFriendByCode"; operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 交友(免审)
 */
public class CreateFriendByCode extends OPBase {

	public CreateFriendByCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		para.put("name", params[1]);
		para.put("code", params[2]);
		Result result = operate("CreateFriendByCode", para);
		return result;
	}

}
