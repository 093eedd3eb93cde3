/*
 * Groups the payment operations: submitting payment info, getting payment signatures for a pay
 * number, AA split-payment person selection, status and detail, monthly pay orders, trade-flow
 * listing and app checkout. Every method builds a new MyRow from its arguments and returns the
 * inherited getObservable for the named operation.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.PayInfo;
import com.obnofen.util.MyRow;

import rx.Observable;

public class PayApi extends BaseApi {
	private static PayApi sApi;

	public static PayApi getInstance(Context context) {
		if (null == sApi) {
			sApi = new PayApi(context);
		}
		return sApi;
	}

	public PayApi(Context context) {
		super(context);
	}

	public Observable<Result> SumbitPaymentInfo(PayInfo payinfo) {
		String operation = "SumbitPaymentInfo";
		MyRow param = new MyRow();
		// All six PayInfo fields, including paypassword and the paydetailjson string, are copied
		// into the row as they are; no validation happens here.
		param.put("ordertype", payinfo.ordertype);
		param.put("orderid", payinfo.orderid);
		param.put("totalamount", payinfo.totalamount);
		param.put("remark", payinfo.remark);
		param.put("paydetailjson", payinfo.paydetailjson);
		param.put("paypassword", payinfo.paypassword);

		return getObservable(operation, param);
	}

	/*
	 * 支付签名
	 */
	public Observable<Result> SignPaymentParams(String payno) {
		// SignPaymentParams and SignWeiXinPayParams send the same single payno key and differ only
		// in the operation name.
		String operation = "SignPaymentParams";
		MyRow param = new MyRow();
		param.put("payno", payno);
		return getObservable(operation, param);
	}

	/**
	 * 微信支付签名
	 * 
	 * @param payno
	 * @return
	 */
	public Observable<Result> SignWeiXinPayParams(String payno) {
		String operation = "SignWeiXinPayParams";
		MyRow param = new MyRow();
		param.put("payno", payno);
		return getObservable(operation, param);
	}

	public Observable<Result> GetAAPaySelectPerson(String orderid) {
		String operation = "GetAAPaySelectPerson";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		return getObservable(operation, param);
	}

	public Observable<Result> SubmitAAPayPerson(String orderid, String memberids) {
		String operation = "SubmitAAPayPerson";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		// The memberids string is sent under the key usergroup.
		param.put("usergroup", memberids);
		return getObservable(operation, param);
	}

	/**
	 * 提交月结订单
	 * 
	 * @param year
	 * @param month
	 * @param amount
	 * @param clubid
	 * @return
	 */
	public Observable<Result> SubmitMonthlyPayOrder(String year, String month, int amount, String clubid) {
		String operation = "SubmitMonthlyPayOrder";
		MyRow param = new MyRow();
		// Year and month are passed as strings while amount is an int, following this method's
		// parameter types.
		param.put("year", year);
		param.put("month", month);
		param.put("amount", amount);
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/**
	 * AA收款更新
	 * 
	 * @param orderid
	 * @return
	 */
	public Observable<Result> UpdateAAPayNotifyStatus(String orderid) {
		String operation = "UpdateAAPayNotifyStatus";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		return getObservable(operation, param);
	}

	/**
	 * AA收款详细
	 * 
	 * @param orderid
	 * @return
	 */
	public Observable<Result> GetAAPayOrderDetail(String orderid) {
		String operation = "GetAAPayOrderDetail";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		return getObservable(operation, param);
	}

	/**
	 * 我的流水列表
	 * 
	 * @param pageindex
	 * @param pagesize
	 * @param type
	 * @return
	 */
	public Observable<Result> GetTradeFlowList(int pageindex, int pagesize, String type) {
		String operation = "GetTradeFlowList";
		MyRow param = new MyRow();
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		// The type argument is sent under the key keyword, not type.
		param.put("keyword", type);
		return getObservable(operation, param);
	}

	/**
	 * 提交预结账
	 * 
	 * @param clubid
	 * @param clubpayno
	 * @param totalpayable
	 * @return
	 */
	public Observable<Result> SubmitAppCheckout(String clubid, String clubpayno, String totalpayable) {
		String operation = "SubmitAppCheckout";
		MyRow param = new MyRow();
		// totalpayable travels as a string, so any formatting of the amount is left to the caller.
		param.put("clubid", clubid);
		param.put("clubpayno", clubpayno);
		param.put("totalpayable", totalpayable);
		return getObservable(operation, param);
	}
}
