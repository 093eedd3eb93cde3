/*
 * Passes params[0] as "clubid" to operation "ClubGuideZoneList" and returns operate's Result; any
 * exception thrown by operate reaches the caller.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 球场导览区域列表
 */
public class ClubGuideZoneList extends OPBase {

	public ClubGuideZoneList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("ClubGuideZoneList", para);
		return result;
	}

}
