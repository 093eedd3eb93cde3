/*
 * Sends a withdrawal request by handing a keyed row to the inherited operate call under the name
 * "WithdrawalApplication".
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class WithdrawalApplication extends OPBase {

	public WithdrawalApplication(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object... params) throws Exception {
		// Arguments map by position, so passing fewer than five throws an index error.
		MyRow p=new MyRow();
		p.put("blank", params[0]);
		p.put("account", params[1]);
		p.put("name", params[2]);
		p.put("cash", params[3]);
		p.put("paypassword", params[4]);
		Result result = operate("WithdrawalApplication",p);
		return result;
	}

}
