/*
 * Sends "pid" from params[0] to operation "GetProductDetailByID" and returns operate's Result;
 * calling with no arguments throws ArrayIndexOutOfBoundsException.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取商品详细
 */
public class GetProductDetailByID extends OPBase {

	public GetProductDetailByID(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pid", params[0]);
		Result result = operate("GetProductDetailByID", para);
		return result;
	}

}
