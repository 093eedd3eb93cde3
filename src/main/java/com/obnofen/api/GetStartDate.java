/*
 * Sends "clubid" from params[0] to operation "GetStartDate" and returns the Result from operate as
 * received.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取可预订日期
 */
public class GetStartDate extends OPBase {

	public GetStartDate(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetStartDate", para);
		return result;
	}

}
