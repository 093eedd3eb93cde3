/*
 * Sends "clubid" from params[0] and "year" from params[1] to operation "MonthlyFeeDetail"; the
 * year is passed as given, and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 月结费用明细
 */
public class MonthlyFeeDetail extends OPBase {

	public MonthlyFeeDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("year", params[1]);
		Result result = operate("MonthlyFeeDetail", para);
		return result;
	}

}
