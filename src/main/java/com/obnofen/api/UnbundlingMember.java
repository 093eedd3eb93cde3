/*
 * Calls the UnbundlingMember operation through OPBase.operate with params[0] sent as clubid, and
 * returns the resulting Result as it is.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 解绑会员
 */
public class UnbundlingMember extends OPBase {

	public UnbundlingMember(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("UnbundlingMember", para);
		return result;
	}

}
