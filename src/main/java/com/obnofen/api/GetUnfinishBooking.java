/*
 * Calls operate for "GetUnfinishBooking" with an empty MyRow; no argument is read, and the Result
 * is returned as is.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取未完成的预订
 */
public class GetUnfinishBooking extends OPBase {

	public GetUnfinishBooking(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("GetUnfinishBooking", para);
		return result;
	}

}
