/*
 * Sends "notifyid" from params[0] to operation "MyNotifyUpdateStatus"; no target status is sent,
 * and operate's Result is returned unchanged.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 消息更新状态
 */
public class MyNotifyUpdateStatus extends OPBase {

	public MyNotifyUpdateStatus(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("notifyid", params[0]);
		Result result = operate("MyNotifyUpdateStatus", para);
		return result;
	}

}
