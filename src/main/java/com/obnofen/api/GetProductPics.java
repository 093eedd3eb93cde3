/*
 * Sends "pid" from params[0] and the "ismain" value from params[1] to operation "GetProductPics"
 * and returns operate's Result unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取商品图片
 */
public class GetProductPics extends OPBase {

	public GetProductPics(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pid", params[0]);
		para.put("ismain", params[1]);
		Result result = operate("GetProductPics", para);
		return result;
	}

}
