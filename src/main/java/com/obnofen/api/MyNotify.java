/*
 * Note the order: params[0] is "clubid", then "pageindex" and "pagesize" come from params[1] and
 * params[2]; operate's Result for "MyNotify" is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取个人消息列表
 */
public class MyNotify extends OPBase {

	public MyNotify(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("pageindex", params[1]);
		para.put("pagesize", params[2]);
		Result result = operate("MyNotify", para);
		return result;
	}

}
