/*
 * Asks whether the logged-in user's data has changed by passing nickname, phone, name and balance,
 * in that order, to operate under action VerificationOfCurrentData.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 校验登陆用户是否修改过
 */
public class VerificationOfCurrentData extends OPBase {

	public VerificationOfCurrentData(Context context) {
		super(context);
	}

	/**
	 * @blank 用户昵称
	 * @account 电话号码
	 * @name 用户姓名
	 * @cash 用户余额
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		para.put("blank", params[0]);
		para.put("account", params[1]);
		para.put("name", params[2]);
		para.put("cash", params[3]);
		Result result = operate("VerificationOfCurrentData", para);
		return result;
	}

}
