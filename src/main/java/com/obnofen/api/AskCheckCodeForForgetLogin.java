/*
 * Sends the mobile number from params[0] under operation "AskCheckCodeForForgetLogin" through the
 * inherited operate call and returns its Result unchanged; exceptions from operate reach the
 * caller.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取忘记登录密码的验证码
 */
public class AskCheckCodeForForgetLogin extends OPBase {

	public AskCheckCodeForForgetLogin(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		Result result = operate("AskCheckCodeForForgetLogin", para);
		return result;
	}

}
