/*
 * Takes mobile, code and new password as params[0..2], stored under "mobile", "code" and
 * "password", and returns operate's Result for "ForgetLoginPassword".
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 忘记登录密码
 */
public class ForgetLoginPassword extends OPBase {

	public ForgetLoginPassword(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		para.put("code", params[1]);
		para.put("password", params[2]);
		Result result = operate("ForgetLoginPassword", para);
		return result;
	}

}
