/*
 * Wraps the match-related server operations: listing and detailing matches, and submitting,
 * listing, detailing and cancelling match orders. Each method packs its arguments into a fresh
 * MyRow under the server's key names and passes that row, with the operation name, to the
 * inherited getObservable.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.MatchOrderInfo;
import com.obnofen.util.MyRow;

import rx.Observable;

public class MatchApi extends BaseApi {
	private static MatchApi sApi;

	/**
	 * Uses the same lazy singleton pattern as the other API classes, so only the first caller's
	 * context reaches the constructor.
	 */
	public static MatchApi getInstance(Context context) {
		if (null == sApi) {
			sApi = new MatchApi(context);
		}
		return sApi;
	}

	public MatchApi(Context context) {
		super(context);
	}

	/*
	 * 取消预约
	 */
	public Observable<Result> CancelMatchOrder(String orderid, String reason) {
		String operation = "CancelMatchOrder";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		param.put("reason", reason);
		return getObservable(operation, param);
	}

	/*
	 * 赛事report详细
	 */
	public Observable<Result> GetMatchOrderDetail(String orderid) {
		String operation = "GetMatchOrderDetail";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		return getObservable(operation, param);
	}

	/*
	 * 获取赛事列表
	 */
	public Observable<Result> GetMatchList(String clubid, int pageindex, int pagesize, String keyword, String matchid,
			int showover) {
		String operation = "GetMatchList";
		MyRow param = new MyRow();
		// All six arguments are put into the row without any checks; pageindex and pagesize select
		// the page.
		param.put("clubid", clubid);
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		param.put("keyword", keyword);
		param.put("matchid", matchid);
		param.put("showover", showover);
		return getObservable(operation, param);
	}

	public Observable<Result> GetMatchDetail(String id) {
		String operation = "GetMatchDetail";
		MyRow param = new MyRow();
		// The id parameter is sent under the key matchid.
		param.put("matchid", id);
		return getObservable(operation, param);
	}

	public Observable<Result> SubmitMatchOrder(MatchOrderInfo mInfo) {
		String operation = "SubmitMatchOrder";
		MyRow param = new MyRow();
		// The MatchOrderInfo field names differ from the keys: usergroup goes out as name and
		// mobleno as phone.
		param.put("matchid", mInfo.matchid);
		param.put("name", mInfo.usergroup);
		param.put("phone", mInfo.mobleno);
		param.put("remark", mInfo.remark);
		return getObservable(operation, param);
	}

	// 获取我的赛事预定单列表
	public Observable<Result> GetMatchOrderList(int pageindex, int pagesize, String key) {
		String operation = "GetMatchOrderList";
		MyRow param = new MyRow();
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		param.put("key", key);
		return getObservable(operation, param);
	}
}
