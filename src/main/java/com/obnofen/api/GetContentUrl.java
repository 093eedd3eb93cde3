/*
 * Sends params[0] under "type" to operation "GetContentUrl" and returns operate's Result; the type
 * value is passed through with no check here.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取说明页面地址
 */
public class GetContentUrl extends OPBase {

	public GetContentUrl(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("type", params[0]);
		Result result = operate("GetContentUrl", para);
		return result;
	}

}
