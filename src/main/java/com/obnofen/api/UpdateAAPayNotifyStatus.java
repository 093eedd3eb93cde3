/*
 * Calls the UpdateAAPayNotifyStatus operation through OPBase.operate, sending params[0] as
 * orderid, and hands back whatever Result that call produces.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * AA收款更新
 */
public class UpdateAAPayNotifyStatus extends OPBase {

	public UpdateAAPayNotifyStatus(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("orderid", params[0]);
		Result result = operate("UpdateAAPayNotifyStatus", para);
		return result;
	}

}
