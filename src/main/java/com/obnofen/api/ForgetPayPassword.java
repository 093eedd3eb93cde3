/*
 * Sends "code" from params[0] and "paypassword" from params[1] to operation "ForgetPayPassword";
 * no mobile is included, and operate's Result is returned unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 忘记支付密码
 */
public class ForgetPayPassword extends OPBase {

	public ForgetPayPassword(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("code", params[0]);
		para.put("paypassword", params[1]);
		Result result = operate("ForgetPayPassword", para);
		return result;
	}

}
