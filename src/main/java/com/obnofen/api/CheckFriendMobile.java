/*
 * Sends params[0] unchanged under "mobilegroup" to operation "CheckFriendMobile"; its type and
 * format are whatever the caller passes, and the Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 检查匹配朋友号码
 */
public class CheckFriendMobile extends OPBase {

	public CheckFriendMobile(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobilegroup", params[0]);
		Result result = operate("CheckFriendMobile", para);
		return result;
	}

}
