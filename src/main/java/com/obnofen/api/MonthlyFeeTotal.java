/*
 * Sends params[0] as "clubid" to operation "MonthlyFeeTotal" and returns the Result from operate;
 * no year or range is sent.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 月结费用合计
 */
public class MonthlyFeeTotal extends OPBase {

	public MonthlyFeeTotal(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("MonthlyFeeTotal", para);
		return result;
	}

}
