/*
 * Logs a user in by passing username, password, device udid and source, in that order, to
 * operatePost under action Login rather than the plain operate used elsewhere.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 登录
 */
public class Login extends OPBase {

	public Login(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("username", params[0]);
		para.put("password", params[1]);
		para.put("udid", params[2]);
		para.put("source", params[3]);
		// 密码以表单提交,不进请求地址
		Result result = operatePost("Login", para);
		return result;
	}

}
