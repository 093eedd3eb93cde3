/*
 * Puts params[0] under key "mobile" and hands it to operate as "AskCheckCodeForRegister"; with no
 * arguments, params[0] throws ArrayIndexOutOfBoundsException before any call.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取注册验证码
 */
public class AskCheckCodeForRegister extends OPBase {

	public AskCheckCodeForRegister(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		Result result = operate("AskCheckCodeForRegister", para);
		return result;
	}

}
