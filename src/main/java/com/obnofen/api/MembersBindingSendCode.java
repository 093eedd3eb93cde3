/*
 * Sends "mobile" from params[0] and "clubid" from params[1] to operation "MembersBindingSendCode"
 * and returns the Result of operate unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 发送绑定验证码
 */
public class MembersBindingSendCode extends OPBase {

	public MembersBindingSendCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		para.put("clubid", params[1]);
		Result result = operate("MembersBindingSendCode", para);
		return result;
	}

}
