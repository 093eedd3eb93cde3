/*
 * Adds "fid" from params[0] and "name" from params[1], then returns the Result of operate for
 * "CreateFriend"; missing arguments throw ArrayIndexOutOfBoundsException.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 添加球友
 */
public class CreateFriend extends OPBase {

	public CreateFriend(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("fid", params[0]);
		para.put("name", params[1]);
		Result result = operate("CreateFriend", para);
		return result;
	}

}
