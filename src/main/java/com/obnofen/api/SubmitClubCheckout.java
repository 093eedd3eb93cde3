package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.ClubCheckoutInfo;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 提交消费订单结账
 * TotalAmount - 需要支付的金额 ,
 * CheckOutJson - Json数据 消费项 {ID = RecordID,RecNo=纪录序号}
 * ClubID
 * BookingID -预订ID
 */
public class SubmitClubCheckout extends OPBase {

	public SubmitClubCheckout(Context context) {
		super(context);
	}

	/**
	 * 需要参数
	 * @param totalamount
	checkoutjson
	 * clubid
	bookingid
	 */
	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		ClubCheckoutInfo checkout =(ClubCheckoutInfo) params[0];
		para.put("totalamount", checkout.totalamount);
		para.put("checkoutjson", checkout.checkoutjson);
		para.put("clubid", checkout.clubid);
		para.put("bookingid", checkout.bookingid);
		Result result = operate("SubmitClubCheckout",para);
		return result;
	}

}
