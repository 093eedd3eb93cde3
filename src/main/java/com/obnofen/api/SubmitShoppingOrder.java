/*
 * Places a shopping order for one product with contact name, phone and remark under action
 * SubmitShoppingOrder.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交下单
 */
public class SubmitShoppingOrder extends OPBase {

	public SubmitShoppingOrder(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("pid", params[0]);
		para.put("contactsname", params[1]);
		para.put("contactstel", params[2]);
		para.put("remark", params[3]);
		// Quantity is fixed at 1, so each call orders a single unit.
		para.put("quantity", 1);
		Result result = operate("SubmitShoppingOrder",para);
		return result;
	}

}
