/*
 * The operation name sent is "EditCustomerFavorites", not the class name; params[0] goes under
 * "clubid" and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 关注球场
 */
public class FocusClub extends OPBase {

	public FocusClub(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("EditCustomerFavorites", para);
		return result;
	}

}
