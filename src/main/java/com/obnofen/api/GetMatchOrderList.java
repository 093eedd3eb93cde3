/*
 * Pages through operation "GetMatchOrderList": params[0] is sent as "pageindex" and params[1] as
 * "pagesize", and operate's Result is returned unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取我的赛事预定单列表
 */
public class GetMatchOrderList extends OPBase {

	public GetMatchOrderList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pageindex", params[0]);
		para.put("pagesize", params[1]);
		Result result = operate("GetMatchOrderList", para);
		return result;
	}

}
