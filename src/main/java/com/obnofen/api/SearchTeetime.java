/*
 * Searches available tee times using a QueryTeetime object, whose club, date, time, searchtimes
 * and zone fields become the parameters for action SearchTeetime.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.QueryTeetime;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 搜索时间
 */
public class SearchTeetime extends OPBase {

	public SearchTeetime(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		// A first argument of any other type throws ClassCastException here.
		QueryTeetime query = (QueryTeetime)params[0];
		MyRow para = new MyRow();
		para.put("clubid", query.clubid);
		para.put("date", query.date);
		para.put("time", query.time);
		para.put("searchtimes", query.searchtimes);
		para.put("zone", query.zone);
		Result result = operate("SearchTeetime",para);
		return result;
	}

}
