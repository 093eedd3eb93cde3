/*
 * Calls operate for "MyWallet" with an empty MyRow and returns its Result; any arguments passed
 * are not read.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取我的钱包数据
 */
public class MyWallet extends OPBase {

	public MyWallet(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("MyWallet", para);
		return result;
	}

}
