/*
 * Sends "clubid" from params[0] and "identity" from params[1] to operation "GetMemberQuantity";
 * operate's Result is returned, and both arguments are required.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取会员可预订数量
 */
public class GetMemberQuantity extends OPBase {

	public GetMemberQuantity(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("identity", params[1]);
		Result result = operate("GetMemberQuantity", para);
		return result;
	}

}
