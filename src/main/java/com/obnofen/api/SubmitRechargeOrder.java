/*
 * Submits a recharge order by mapping amount, remark, type and target user id, in that argument
 * order, to parameters for action SubmitRechargeOrder.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交充值订单
 */
public class SubmitRechargeOrder extends OPBase {

	public SubmitRechargeOrder(Context context) {
		super(context);
	}

	/**
	 * 提交订单
	 * @param params 
	 * amount/remark/type/targetuid
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		para.put("amount", params[0]);
		para.put("remark", params[1]);
		para.put("type", params[2]);
		para.put("targetuid", params[3]);
		Result result = operate("SubmitRechargeOrder",para);
		return result;
	}
	
}
