/*
 * Requests the user's shopping orders for a club, filtered by order type and paged, by mapping
 * four positional arguments to keyed parameters for action GetShoppingOrderList.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 用户购物订单
 */
public class GetShoppingOrderList extends OPBase {

	public GetShoppingOrderList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("ordertype", params[1]);
		para.put("pageindex", params[2]);
		para.put("pagesize", params[3]);
		Result result = operate("GetShoppingOrderList",para);
		return result;
	}

}
