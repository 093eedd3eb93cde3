/*
 * Passes a WeChat order's identifiers and amount to operate under action GetWeChatOrder; keys
 * systemNumber and OrderNo keep mixed case, unlike most other actions.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取微信下单的用户信息
 */
public class GetWeChatOrder extends OPBase {

	public GetWeChatOrder(Context context) {
		super(context);
	}
	
	/**
	 * systemNumber   同Action  systemNumber
	 * money   同 monart 金额
	 * number    同version
	 * OrderNo  （支付时第三方支付订单的标识,可以为空）
	 * 请求结果不解析,始终返回 10099
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		para.put("systemNumber", params[0]);
		para.put("money", params[1]);
		para.put("number", params[2]);
		para.put("OrderNo", params[3]);
		operate("GetWeChatOrder", para);
		// An exception from operate still propagates; only a normal return reaches this fixed
		// code.
		Result result = new Result(10099);
		return result;
	}
	
	
}
