/*
 * Updates the user's profile by passing name, sex, birth, signature and avatar value, in that
 * argument order, to operate under action UpdateProfile.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 修改用户信息
 */
public class UpdateProfile extends OPBase {

	public UpdateProfile(Context context) {
		super(context);
	}

	/**
	 * 需要参数name /sex-性别1是男 /birth /sign -个性签名 /smallimgurl- 头像url base64编码
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		para.put("name", params[0]);
		para.put("sex", params[1]);
		para.put("birth", params[2]);
		para.put("sign", params[3]);
		para.put("smallimgurl", params[4]);
		Result result = operate("UpdateProfile", para);
		return result;
	}

}
