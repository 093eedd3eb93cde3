/*
 * Sends "pageindex", "pagesize" and "keyword" from params[0..2] to operation "GetTradeFlowList"
 * and returns operate's Result; all three positions must be present.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 我的流水列表
 */
public class GetTradeFlowList extends OPBase {

	public GetTradeFlowList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pageindex", params[0]);
		para.put("pagesize", params[1]);
		para.put("keyword", params[2]);
		Result result = operate("GetTradeFlowList", para);
		return result;
	}

}
