/*
 * Sends the coordinates in C.location as "latitude" and "longitude" to operation
 * "CommonCustomerClub"; params are not read.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 根据定位获取经常去的球会
 */
public class CommonCustomerClub extends OPBase {

	public CommonCustomerClub(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		double latitude = 0, longitude = 0;
		// If C.location is null both values stay 0, so the request still carries latitude 0 and
		// longitude 0.
		if (C.location != null) {
			latitude = C.location.getLatitude();
			longitude = C.location.getLongitude();
		}
		para.put("latitude", latitude);
		para.put("longitude", longitude);
		Result result = operate("CommonCustomerClub", para);
		return result;
	}

}
