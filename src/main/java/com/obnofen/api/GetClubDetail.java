/*
 * Passes params[0] as "clubid" to operation "GetClubDetail" and returns the Result that the
 * inherited operate call produces, unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场详细
 */
public class GetClubDetail extends OPBase {

	public GetClubDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetClubDetail", para);
		return result;
	}

}
