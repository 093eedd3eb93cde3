/*
 * Requests operation "GetClubZone" with "clubid" from params[0] and returns the Result of operate
 * without reading it.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场区域
 */
public class GetClubZone extends OPBase {

	public GetClubZone(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetClubZone", para);
		return result;
	}

}
