/*
 * Passes params[0] as "clubid" to operation "DefaultMemberClub"; nothing is kept in this class,
 * and the Result from operate is returned as received.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 设成默认会籍
 */
public class DefaultMemberClub extends OPBase {

	public DefaultMemberClub(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("DefaultMemberClub", para);
		return result;
	}

}
