/*
 * Mutable call result holding a code compared with RT.SUCCESS, a message, a token, row data and a
 * free obj slot.
 */
package com.obnofen.domain;

import com.obnofen.util.MyData;

/**
 * 接口返回结果
 */
public class Result {
	public int code;
	public String msg;
	public String token;
	public MyData data;
	public Object obj;

	public Result() {
	}

	public Result(int code) {
		this.code = code;
	}
}
