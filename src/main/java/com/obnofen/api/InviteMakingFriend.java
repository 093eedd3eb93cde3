/*
 * Sends "customerid" from params[0] and "nickname" from params[1] to operation
 * "InviteMakingFriend", returning operate's Result; argument order must match.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 交友邀请
 */
public class InviteMakingFriend extends OPBase {

	public InviteMakingFriend(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("customerid", params[0]);
		para.put("nickname", params[1]);
		Result result = operate("InviteMakingFriend", para);
		return result;
	}

}
