/*
 * Note the order: params[0] is the "content" and params[1] the "title"; both go to operation
 * "Feedback" and operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 意见反馈
 */
public class Feedback extends OPBase {

	public Feedback(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("content", params[0]);
		para.put("title", params[1]);
		Result result = operate("Feedback", para);
		return result;
	}

}
