/*
 * Sends "mobile" from params[0] to operation "SendFriendCode" and returns the Result from operate;
 * at least one argument is required.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 发送交友验证码(免审)
 */
public class SendFriendCode extends OPBase {

	public SendFriendCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		Result result = operate("SendFriendCode", para);
		return result;
	}

}
