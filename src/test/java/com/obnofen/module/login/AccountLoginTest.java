/*
 * Logs a member in from the main screen's "我的" tab and out again from the settings, checking each
 * place the login state lives: the login screen, the session object, the saved preferences and the
 * backend's view of the token. The two failure cases run before the real login, and the test ends
 * by showing the server no longer accepts the old token.
 */
package com.obnofen.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.mine.SettingActivity;
import com.obnofen.util.PreferenceHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in from "我的" and logging out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start(new Intent(host.app, MainActivity.class));
		// The tab's first child is clicked, not the tab itself; with no one logged in this leads
		// to the login screen.
		host.click(((ViewGroup) host.top().findViewById(R.id.tab4)).getChildAt(0));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Reads a saved preference, with "" returned when the key is absent.
	 */
	private String pref(String key) {
		return PreferenceHelper.getInstance(host.app).getString(key, "");
	}

	@Test
	public void logInFromMyPageThenLogOut() throws Exception {
		LoginActivity first = host.waitForScreen(LoginActivity.class, 10);
		assertEquals(List.of("登录", "首页", "登录", "注册", "忘记密码"), AppHost.texts(first));
		assertEquals("请输入密码", ((TextView) first.findViewById(R.id.password)).getHint().toString());
		host.type(R.id.usercode, "13800138000");
		host.click(R.id.login_confirm);
		// The empty-password check happens on the device, so the dialog is read at once; the wrong
		// password needs the server's reply, hence the wait that follows.
		assertEquals(host.app.getString(R.string.login_info_null), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.password, "wrong-pw");
		host.click(R.id.login_confirm);
		host.waitFor("the refusal", 10, () -> AppHost.dialog() instanceof AlertDialog);
		assertTrue(AppHost.dialogTexts().contains("手机号或密码错误"));
		host.pressOk();
		assertTrue(host.top() instanceof LoginActivity);

		host.logIn();
		MyselfActivity me = host.waitForScreen(MyselfActivity.class, 10);
		// Kept so that, after logout, the same token can be tried against the server.
		String token = pref("token");
		assertEquals("张伟", host.ask("GetLoginInfo", "").getAsJsonObject("data").get("Name").getAsString());
		assertEquals("13800138000", C.session.m.Mobile);
		assertEquals("13800138000", pref("login_mobile"));
		assertTrue(AppHost.texts(me).contains("13800138000"));

		host.click(R.id.ic_setting);
		host.waitForScreen(SettingActivity.class, 10);
		host.click(R.id.logout);
		LoginActivity login = host.waitForScreen(LoginActivity.class, 10);
		assertEquals("", pref("token"));
		assertTrue(C.session.m.Id == null);
		assertTrue(!login.biz.isLogin());
		// Logout must end the token on the server too, not only clear it locally: the old token is
		// now refused.
		assertEquals("请先登录", host.ask("GetLoginInfo", "&token=" + token).get("msg").getAsString());
	}
}
