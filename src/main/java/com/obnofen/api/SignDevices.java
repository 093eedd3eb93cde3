/*
 * Binds the device to the user: the static C.udid, the id passed in, the results of U.getDevmodel
 * and U.getVersion and a fixed ostype of 1 go to operate under action SignDevice.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

/**
 * 绑定设备的用户
 */
public class SignDevices extends OPBase {
	/**
	 * Kept because U.getVersion needs the context inside execute.
	 */
	private Context context;

	public SignDevices(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		para.put("udid", C.udid);
		para.put("regid", params[0]);
		para.put("devmodel", U.getDevmodel());
		para.put("ostype", 1);
		para.put("vers", U.getVersion(context));
		Result result = operate("SignDevice", para);
		return result;
	}

}
