/*
 * Sends "mobile", "code" and "clubid" from params[0..2] to operation "MembersBinding" and returns
 * operate's Result; three arguments are required in that order.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 绑定会籍
 */
public class MembersBinding extends OPBase {

	public MembersBinding(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		para.put("code", params[1]);
		para.put("clubid", params[2]);
		Result result = operate("MembersBinding", para);
		return result;
	}

}
