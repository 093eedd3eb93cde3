/*
 * Sends params[0] under "clubid" to operation "GetMemberMsg" and returns the Result from operate
 * without change.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场会员信息
 */
public class GetMemberMsg extends OPBase {

	public GetMemberMsg(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetMemberMsg", para);
		return result;
	}

}
