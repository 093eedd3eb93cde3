/*
 * Sends params[0] as "clubid" to operation "GetTimeList"; no date is included, and the Result of
 * operate is returned directly.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取可预订时间段
 */
public class GetTimeList extends OPBase {

	public GetTimeList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetTimeList", para);
		return result;
	}

}
