/*
 * Sends "fid" from params[0] to operation "DeleteFriend" and returns operate's Result; an empty
 * argument list throws before any request.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 删除球友
 */
public class DeleteFriend extends OPBase {

	public DeleteFriend(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("fid", params[0]);
		Result result = operate("DeleteFriend", para);
		return result;
	}

}
