/*
 * Calls operate for "IsExistPayPassword" with an empty MyRow, reading no arguments, and returns
 * the Result unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 是否已设置支付密码
 */
public class IsExistPayPassword extends OPBase {

	public IsExistPayPassword(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("IsExistPayPassword", para);
		return result;
	}

}
