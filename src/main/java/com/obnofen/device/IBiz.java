/*
 * Sets out what an activity's helper must offer: lifecycle hooks, the server address, version
 * checks, login state and the login flow, and sharing.
 */
package com.obnofen.device;

import com.obnofen.domain.Result;

public interface IBiz {
	void setServerType(int type);

	int onCreate();

	void restoreVars();

	int onStart();

	void goMain();

	void processAsyncResult(int taskID, Result result);

	void checkVersion(boolean isAsync);

	boolean isLogin();

	int getLoginType();

	void checkLogin(int action);

	/**
	 * 启动登录页面
	 */
	void openLoginActivity();

	/**
	 * 登录成功后调用
	 * 
	 * @param result
	 *            返回结果
	 */
	void loginSuccess(Result result);
	
	void shareShow(String title, String content, String imageUrl, String url);
}
