/*
 * Sends "pageindex", "pagesize" and "clubname" from params[0..2] to operation "GetMemberClubList";
 * the values are passed through unconverted, and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取可绑定会籍的球场列表
 */
public class GetMemberClubList extends OPBase {

	public GetMemberClubList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pageindex", params[0]);
		para.put("pagesize", params[1]);
		para.put("clubname", params[2]);
		Result result = operate("GetMemberClubList", para);
		return result;
	}

}
