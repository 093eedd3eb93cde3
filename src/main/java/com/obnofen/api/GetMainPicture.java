/*
 * Sends params[0] as "clubid" to operation "GetMainPicture" and returns operate's Result; the
 * request row is built fresh on each execute call.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取首页banner图片
 */
public class GetMainPicture extends OPBase {

	public GetMainPicture(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetMainPicture", para);
		return result;
	}

}
