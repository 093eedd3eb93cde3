/*
 * Handles login state, the server address, version checks and sharing for the activity passed to
 * the constructor, which every method works through. The logged-in member is held in the static
 * C.session.m, and isLogin reads its Id. loginSuccess writes the token and member id to
 * preferences and the member object to the activity's cache. restoreVars reads those back into the
 * session on a later start. checkLogin either reports the action straight away or opens the login
 * page with that action as the request code.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnofen.api.CommonApi;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.model.out.MemberInfo;
import com.obnofen.module.login.LoginActivity;
import com.obnofen.module.main.MainActivity;
import com.obnofen.umenglib.UmengPlatConfig;
import com.obnofen.umenglib.UmengShare;
import com.obnofen.umenglib.UmengShareData;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;

import rx.functions.Action1;

public class BaseBiz implements IBiz {
	// 登录任务号,也是打开登录页的请求号
	public static final int LOGIN = 3001;
	// 启动页的登录检查:未登录时不打开登录页
	public static final int CHECK_ON_START = 8848;

	public BaseBiz(BaseActivity ba) {
		this.ba = ba;
	}

	protected BaseActivity ba;
	/**
	 * Static, so every BaseBiz shares one value, and getLoginType returns it.
	 */
	public static int loginType = 0;

	@Override
	public int getLoginType() {
		return loginType;
	}

	// 后台地址只取自设置 wsUrl, type 不选远程地址
	@Override
	public void setServerType(int type) {
		// The type argument is ignored. If wsUrl was never saved, both addresses become the empty
		// default.
		C.wsUrl = PreferenceHelper.getInstance(ba).getString("wsUrl", "");
		C.baseUrl = C.wsUrl;
	}

	@Override
	public int onCreate() {
		restoreVars();
		return 0;
	}

	// 自动登录:恢复上次登录的会员(退出登录时 token 已清空)
	@Override
	public void restoreVars() {
		PreferenceHelper ph = PreferenceHelper.getInstance(ba);
		// All five checks must pass: not already logged in, auto login on (it defaults to true), a
		// saved member id and token, and a cached MemberInfo. The first check keeps a live session
		// from being overwritten.
		if (!isLogin() && ph.getBoolean("aotu_login", true) && !TextUtils.isEmpty(ph.getString("member", ""))
				&& !TextUtils.isEmpty(ph.getString("token", "")) && ba.mCache.getAsObject("MemberInfo") != null)
			C.session.m = (MemberInfo) ba.mCache.getAsObject("MemberInfo");
	}

	@Override
	public int onStart() {
		return 0;
	}

	@Override
	public void goMain() {
		Intent intent = new Intent(ba, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ba.startActivity(intent);
	}

	@Override
	public void processAsyncResult(int taskID, Result result) {
		// Only the LOGIN task is handled; results for any other task id are dropped.
		if (taskID == LOGIN) {
			if (result.code == RT.SUCCESS)
				loginSuccess(result);
			else
				DialogHelper.showInfo(ba, result.msg);
		}
	}

	// isAsync 为 true 时是手动检查,没有新版本也提示
	@Override
	public void checkVersion(final boolean isAsync) {
		CommonApi.getInstance(ba).CheckNewVersion(1).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				// A failed call or a reply with no rows is ignored, even on a manual check.
				if (result.code != RT.SUCCESS || result.data.isEmpty())
					return;
				MyRow row = result.data.get(0);
				// The first row's Version is compared with the running version. For example, 5
				// against 4 shows the Content dialog, while 4 against 4 only toasts result.msg,
				// and only when isAsync is true.
				if (row.getInt("Version") > C.CUR_APP_VERSION)
					DialogHelper.showInfo(ba, row.getString("Content"));
				else if (isAsync)
					DialogHelper.showToast(ba, result.msg);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				if (isAsync)
					DialogHelper.showToast(ba, e.getMessage());
			}
		});
	}

	@Override
	public boolean isLogin() {
		// This expects C.session.m to be non-null; an empty Id counts as logged out.
		return !TextUtils.isEmpty(C.session.m.Id);
	}

	// 已登录回调 logined(action), 否则打开登录页, 登录成功后回调
	@Override
	public void checkLogin(int action) {
		// With CHECK_ON_START and no login, nothing happens.
		if (isLogin())
			ba.logined(action);
		else if (action != CHECK_ON_START)
			ba.openIntent(LoginActivity.class, null, action);
	}

	@Override
	public void openLoginActivity() {
		ba.openIntent(LoginActivity.class);
	}

	// 保存 token 和会员, 关闭登录页并告知打开它的页面
	@Override
	public void loginSuccess(Result result) {
		PreferenceHelper ph = PreferenceHelper.getInstance(ba);
		ph.saveParam("token", result.token);
		// The first data row becomes the member. It must be assigned before its Id and the object
		// are saved below.
		C.session.m = U.toObject(result.data.get(0), MemberInfo.class);
		ph.saveParam("member", C.session.m.Id);
		ba.mCache.put("MemberInfo", C.session.m);
		// The result is set before finish so the page that opened login receives RESULT_OK with
		// the logined flag.
		ba.setResult(Activity.RESULT_OK, new Intent().putExtra("logined", true));
		ba.finish();
	}

	// 调用方按(标题, 内容, 图片, 链接)传入
	@Override
	public void shareShow(String title, String content, String imageUrl, String url) {
		UmengShareData sd = new UmengShareData();
		sd.title = title;
		sd.content = content;
		sd.imageUrl = imageUrl;
		sd.url = url;
		// The keys and secrets for each platform are looked up by these names on every share.
		sd.weChat = new UmengPlatConfig(U.getMetaString(ba, "SHARE_KEY_WEIXIN"),
				U.getMetaString(ba, "SHARE_KEY_WEIXIN_SECRET"));
		sd.sinaWeibo = new UmengPlatConfig(U.getMetaString(ba, "SHARE_KEY_SINA"),
				U.getMetaString(ba, "SHARE_KEY_SINA_SECRET"));
		UmengShare share = new UmengShare(ba);
		share.setShareData(sd);
		share.open();
	}

}
