/*
 * Builds a MyRow with "detailid" from params[0] and "customerid" from params[1], and returns what
 * operate yields for "BindPersonDetail"; argument order matters.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * AA付款明细绑定球友
 */
public class BindPersonDetail extends OPBase {

	public BindPersonDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("detailid", params[0]);
		para.put("customerid", params[1]);
		Result result = operate("BindPersonDetail", para);
		return result;
	}

}
