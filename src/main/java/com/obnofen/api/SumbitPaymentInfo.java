/*
 * Settles an order's payment from a PayInfo: order type and id, total, remark, payment-detail JSON
 * and pay password go to operate under action SumbitPaymentInfo, spelled as the class is.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.PayInfo;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 消费项订单结算
 */
public class SumbitPaymentInfo extends OPBase {

	public SumbitPaymentInfo(Context context) {
		super(context);
	}

	/**
	 * 需要参数
	 * @param ordertype
	/orderid
	/totalamount
	/remark
	/paydetailjson-支付方式明细 如 [{"PayType":"线上支付","RecordType":1,"Amount":100}]
	/paypassword-支付密码
	 */
	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		// Fields are copied as they are; the JSON string is neither built nor checked here.
		PayInfo pi = (PayInfo) params[0];
		para.put("ordertype", pi.ordertype);
		para.put("orderid", pi.orderid);
		para.put("totalamount", pi.totalamount);
		para.put("remark", pi.remark);
		para.put("paydetailjson", pi.paydetailjson);
		para.put("paypassword", pi.paypassword);
		Result result = operate("SumbitPaymentInfo",para);
		return result;
	}

}
