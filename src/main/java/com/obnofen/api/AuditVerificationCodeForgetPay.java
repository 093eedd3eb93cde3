/*
 * Sends only a code: params[0] goes under "code" to operation "AuditVerificationCodeForgetPay",
 * with no mobile field, and operate's Result is returned directly.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 校验忘记支付密码的验证码
 */
public class AuditVerificationCodeForgetPay extends OPBase {

	public AuditVerificationCodeForgetPay(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("code", params[0]);
		Result result = operate("AuditVerificationCodeForgetPay", para);
		return result;
	}

}
