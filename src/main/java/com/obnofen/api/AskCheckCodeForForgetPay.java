/*
 * Calls operate for "AskCheckCodeForForgetPay" with an empty MyRow, so no argument is read, and
 * returns the Result as is.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取忘记支付密码的验证码
 */
public class AskCheckCodeForForgetPay extends OPBase {

	public AskCheckCodeForForgetPay(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("AskCheckCodeForForgetPay", para);
		return result;
	}

}
