/*
 * Requests the orderable product list, reading every parameter from a single ProductListPara
 * object rather than from positional arguments, then calling operate with action
 * GetValidProductList.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.ProductListPara;
import com.obnofen.util.MyRow;

/**
 * 可下单商品列表
 */
public class GetValidProductList extends OPBase {

	public GetValidProductList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		// A first argument of any other type throws ClassCastException here.
		ProductListPara ppara = (ProductListPara)params[0];
		para.put("clubid", ppara.ClubID);
		para.put("pageindex", ppara.PageIndex);
		para.put("pagesize", ppara.PageSize);
		para.put("keyword", ppara.Keyword);
		para.put("productid", ppara.Productid);
		Result result = operate("GetValidProductList",para);
		return result;
	}

}
