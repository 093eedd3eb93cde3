/*
 * Calls operate for "MyQrCode" with an empty MyRow, reading no arguments, and returns its Result.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取二维码列表
 */
public class MyQrCode extends OPBase {

	public MyQrCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("MyQrCode", para);
		return result;
	}

}
