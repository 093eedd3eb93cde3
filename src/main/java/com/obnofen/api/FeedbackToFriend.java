/*
 * Sends params[0] under the generic key "id" to operation "FeedbackToFriend" and returns the
 * Result produced by operate, unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 完成朋友交友
 */
public class FeedbackToFriend extends OPBase {

	public FeedbackToFriend(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("id", params[0]);
		Result result = operate("FeedbackToFriend", para);
		return result;
	}

}
