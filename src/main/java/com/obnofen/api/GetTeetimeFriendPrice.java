/*
 * Looks up a friend's tee-time unit price; it follows the member price lookup but puts the friend
 * id second, shifting date, time and zone one place along.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场单个球友单价
 */
public class GetTeetimeFriendPrice extends OPBase {

	public GetTeetimeFriendPrice(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("fid", params[1]);
		para.put("date", params[2]);
		para.put("time", params[3]);
		para.put("zone", params[4]);
		Result result = operate("GetTeetimeFriendPrice",para);
		return result;
	}

}
