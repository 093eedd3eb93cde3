/*
 * Submits a match sign-up from a MatchOrderInfo under action SubmitMatchOrder.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.MatchOrderInfo;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交活动订单
 */
public class SubmitMatchOrder extends OPBase {

	public SubmitMatchOrder(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		MatchOrderInfo mi = (MatchOrderInfo) params[0];
		para.put("matchid", mi.matchid);
		// Keys are renamed on the way: name takes usergroup and phone takes mobleno, so those two
		// fields carry the contact details.
		para.put("name", mi.usergroup);
		para.put("phone", mi.mobleno);
		para.put("remark", mi.remark);
		Result result = operate("SubmitMatchOrder",para);
		return result;
	}

}
