/*
 * Sends "matchid" from params[0] to operation "GetMatchDetail" and returns the Result produced by
 * operate, with nothing kept between calls.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取赛事详细
 */
public class GetMatchDetail extends OPBase {

	public GetMatchDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("matchid", params[0]);
		Result result = operate("GetMatchDetail", para);
		return result;
	}

}
