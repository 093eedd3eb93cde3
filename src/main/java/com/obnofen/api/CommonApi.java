/*
 * Builds request parameter rows for weather lookup, device registration and version checks, and
 * hands each row with its operation name to the getObservable inherited from BaseApi, returning
 * the resulting Observable of Result.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

import rx.Observable;

public class CommonApi extends BaseApi {
	private static CommonApi sApi;

	/**
	 * Lazily creates one shared instance; the context from the first call is kept, and the context
	 * passed on later calls is ignored.
	 */
	public static CommonApi getInstance(Context context) {
		if (null == sApi) {
			sApi = new CommonApi(context);
		}
		return sApi;
	}

	public CommonApi(Context context) {
		super(context);
	}

	public Observable<Result> GetWeather(String city) {
		String operation = "GetWeatherAPI";
		MyRow param = new MyRow();
		param.put("city", city);
		return getObservable(operation, param);
	}

	public Observable<Result> SaveSetupDevice(String udid, String phoneModel, String systemVersion) {
		String operation = "SaveSetupDevice";
		MyRow param = new MyRow();
		param.put("udid", udid);
		// The device type is fixed at 1 whatever the caller passes.
		param.put("type", 1);
		param.put("model", phoneModel);
		param.put("version", systemVersion);
		return getObservable(operation, param);
	}

	public Observable<Result> CheckNewVersion(int type) {
		String operation = "CheckNewVersion";
		MyRow param = new MyRow();
		param.put("type", type);
		return getObservable(operation, param);
	}
}
