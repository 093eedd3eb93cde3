/*
 * Sends "clubid" from params[0] and "personidlist" from params[1] to operation "SaveCheckin"; the
 * list value is passed as given, and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 保存签到
 */
public class SaveCheckin extends OPBase {

	public SaveCheckin(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("personidlist", params[1]);
		Result result = operate("SaveCheckin", para);
		return result;
	}

}
