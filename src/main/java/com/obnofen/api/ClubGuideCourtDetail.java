/*
 * Requests operation "ClubGuideCourtDetail" with a single "zoneid" field from params[0] and
 * returns the Result that operate produces, without inspecting it.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 球道导览图片
 */
public class ClubGuideCourtDetail extends OPBase {

	public ClubGuideCourtDetail(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("zoneid", params[0]);
		Result result = operate("ClubGuideCourtDetail", para);
		return result;
	}

}
