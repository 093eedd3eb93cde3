/*
 * Calls the UpdateFriend operation through OPBase.operate, sending params[0] as fid and params[1]
 * as name, and returns its Result unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 修改球友昵称
 */
public class UpdateFriend extends OPBase {

	public UpdateFriend(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("fid", params[0]);
		para.put("name", params[1]);
		Result result = operate("UpdateFriend", para);
		return result;
	}

}
