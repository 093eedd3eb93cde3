/*
 * Sends "pageindex" from params[0] and "pagesize" from params[1] to operation "MyWalletDetail" and
 * returns operate's Result unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 我的钱包记录
 */
public class MyWalletDetail extends OPBase {

	public MyWalletDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pageindex", params[0]);
		para.put("pagesize", params[1]);
		Result result = operate("MyWalletDetail", para);
		return result;
	}

}
