/*
 * Sends params[0] under "clubid" to operation "CustomerFriendList" and returns the Result from the
 * inherited operate call without change.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球友列表
 */
public class CustomerFriendList extends OPBase {

	public CustomerFriendList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("CustomerFriendList", para);
		return result;
	}

}
