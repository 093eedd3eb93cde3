/*
 * Requests a page of in-time news by copying only PageIndex and PageSize from the GolfCriteria
 * into the post row; no other value of the criteria is read.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.util.MyRow;

import rx.Observable;

public class NewsApi extends BaseApi {

	private static NewsApi sApi;

	public static NewsApi getInstance(Context context) {
		if (null == sApi) {
			sApi = new NewsApi(context);
		}
		return sApi;
	}

	public NewsApi(Context context) {
		super(context);
	}

	public Observable<Result> GetInTimeNewsList(GolfCriteria param) {
		String operation = "GetInTimeNewsList";
		MyRow postParam = new MyRow();
		postParam.put("pageindex", param.PageIndex);
		postParam.put("pagesize", param.PageSize);
		return getObservable(operation, postParam);
	}

}
