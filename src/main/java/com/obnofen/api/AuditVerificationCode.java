/*
 * Maps params[0] to "mobile" and params[1] to "code", then returns the Result of operate for
 * "AuditVerificationCode"; both positions must be supplied.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 校验手机验证码
 */
public class AuditVerificationCode extends OPBase {

	public AuditVerificationCode(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("mobile", params[0]);
		para.put("code", params[1]);
		Result result = operate("AuditVerificationCode", para);
		return result;
	}

}
