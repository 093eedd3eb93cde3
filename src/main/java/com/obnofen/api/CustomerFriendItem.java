/*
 * Sends "clubid" from params[0] and "fid" from params[1] to operation "CustomerFriendItem",
 * returning operate's Result; the club id comes first, not the friend id.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球友详细
 */
public class CustomerFriendItem extends OPBase {

	public CustomerFriendItem(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("fid", params[1]);
		Result result = operate("CustomerFriendItem", para);
		return result;
	}

}
