/*
 * Builds "datefrom", "dateto" and "clubid" from params[0..2] and calls operate with operation
 * "MyBillList", which differs from the class name; its Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 消费账单列表
 */
public class GetBillList extends OPBase {

	public GetBillList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("datefrom", params[0]);
		para.put("dateto", params[1]);
		para.put("clubid", params[2]);
		Result result = operate("MyBillList", para);
		return result;
	}

}
