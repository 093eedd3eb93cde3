/*
 * Lazily created singleton around one OkHttpClient. get, form post and multipart upload all go
 * through execute, which blocks, so callers must stay off the main thread.
 */
package com.obnofen.util;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 HTTP 请求,返回响应内容
 */
public class OkHttpHelper {
	private static OkHttpHelper sHelper;
	private final OkHttpClient client = new OkHttpClient();

	public static OkHttpHelper getInstance() {
		if (null == sHelper) {
			sHelper = new OkHttpHelper();
		}
		return sHelper;
	}

	public String get(String url) throws IOException {
		return execute(new Request.Builder().url(url).build());
	}

	// 表单提交
	public String post(String url, MyRow row) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		for (String key : row.keySet()) {
			// Each value is sent as String.valueOf, so a null value becomes the text null.
			form.add(key, String.valueOf(row.get(key)));
		}
		return execute(new Request.Builder().url(url).post(form.build()).build());
	}

	// 上传文件, name 为表单字段名
	public String postFile(String url, String filePath, String name) throws IOException {
		File file = new File(filePath);
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart(name, file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		return execute(new Request.Builder().url(url).post(body).build());
	}

	private String execute(Request request) throws IOException {
		// A non-2xx status throws an IOException with the code, such as HTTP 404.
		// Try-with-resources closes the response after the body is read.
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return response.body().string();
		}
	}
}
