/*
 * Calls operate for "LoginOut" with an empty MyRow and returns its Result; no state in this class
 * is touched.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 退出登录
 */
public class LoginOut extends OPBase {

	public LoginOut(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("LoginOut", para);
		return result;
	}

}
