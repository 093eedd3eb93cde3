/*
 * Sends "clubid" from params[0] to operation "GetClubPicture"; the Result from operate is returned
 * as is, and any exception propagates.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取球场图片
 */
public class GetClubPicture extends OPBase {

	public GetClubPicture(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		Result result = operate("GetClubPicture", para);
		return result;
	}

}
