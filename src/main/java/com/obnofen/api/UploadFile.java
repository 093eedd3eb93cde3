/*
 * Uploads with a blocking multipart POST through OkHttpHelper instead of operate. postFile takes
 * the URL first, so params[1] goes before params[0]. An HTTP error throws out of execute, so the
 * Result built here is only ever SUCCESS.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.OkHttpHelper;

/**
 * 上传文件(filePath, serverUrl),服务器返回的文件地址放在 result.obj
 */
public class UploadFile extends OPBase {

	public UploadFile(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		Result result = new Result(RT.SUCCESS);
		result.obj = OkHttpHelper.getInstance().postFile((String) params[1], (String) params[0], "fileUpload");
		return result;
	}

}
