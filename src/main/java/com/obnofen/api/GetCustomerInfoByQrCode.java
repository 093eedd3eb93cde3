/*
 * Puts "qrcode" from params[0] and "phone" from params[1] into every request for operation
 * "GetCustomerInfoByQrCode", so two arguments are always needed; operate's Result is returned.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 根据二维码或手机号获取会员信息
 */
public class GetCustomerInfoByQrCode extends OPBase {

	public GetCustomerInfoByQrCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("qrcode", params[0]);
		para.put("phone", params[1]);
		Result result = operate("GetCustomerInfoByQrCode", para);
		return result;
	}

}
