/*
 * Changes the login or the payment password; the third argument picks both the key names and the
 * action.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 密码修改
 */
public class UpdatePassword extends OPBase {

	public UpdatePassword(Context context) {
		super(context);
	}

	/**
	 * 密码修改,第三个参数为0时修改登录密码,否则修改支付密码
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		Result result;
		// A null third argument throws NullPointerException and a non-Integer ClassCastException;
		// any nonzero Integer, such as 2, picks the payment branch.
		if ((Integer) params[2] == 0) {
			para.put("oldpassword", params[0]);
			para.put("newpassword", params[1]);
			result = operate("UpdatePassword", para);
		} else {
			para.put("oldpaypassword", params[0]);
			para.put("newpaypassword", params[1]);
			result = operate("UpdatePayPassword", para);
		}
		return result;
	}

}
