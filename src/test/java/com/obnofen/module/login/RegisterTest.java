/*
 * Registers a new mobile from the login screen: the agreement must be ticked before a code is
 * sent, then a wrong code and mismatched passwords are refused, and success lands on the member
 * page, logged in under a default name. The SMS code is read back from the backend by purpose and
 * mobile.
 */
package com.obnofen.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.mine.MyselfActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering from the login screen: the SMS code, the password twice, then logged in as the new member. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private static final String MOBILE = "13512345678";
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start(new Intent(host.app, MainActivity.class));
		host.click(((ViewGroup) host.top().findViewById(R.id.tab4)).getChildAt(0));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void registerThenLoggedIn() throws Exception {
		host.waitForScreen(LoginActivity.class, 10);
		host.click(R.id.Login_signup);
		RegisterActivity reg = host.waitForScreen(RegisterActivity.class, 10);
		host.type(R.id.txtmobileno, MOBILE);
		host.click(R.id.btn_register);
		// With the agreement unticked, the same button refuses at once and sends no request.
		assertEquals(host.app.getString(R.string.register_contract3), AppHost.dialogTexts().get(0));
		host.pressOk();
		((CheckBox) reg.findViewById(R.id.chkAgree)).setChecked(true);
		host.click(R.id.btn_register);
		host.waitFor("the code", 10, () -> host.backend.smsCode("register", MOBILE) != null);
		// Once the code is sent, the request button is disabled.
		host.waitFor("the ask button to wait", 10, () -> !reg.findViewById(R.id.btn_register).isEnabled());
		String code = host.backend.smsCode("register", MOBILE);

		// Picks a wrong code that is sure to differ from the real one: if the real code is 000000
		// it types 111111, otherwise 000000.
		host.type(R.id.txtcheckcode, code.equals("000000") ? "111111" : "000000");
		host.click(R.id.btn_checkcode);
		host.waitFor("the refusal", 10, () -> AppHost.dialog() instanceof AlertDialog);
		assertTrue(AppHost.dialogTexts().contains("验证码错误"));
		host.pressOk();
		// A refused code must not reveal the password step.
		assertEquals(View.GONE, reg.findViewById(R.id.step3).getVisibility());

		host.type(R.id.txtcheckcode, code);
		host.click(R.id.btn_checkcode);
		host.waitFor("the password step", 10, () -> reg.findViewById(R.id.step3).getVisibility() == View.VISIBLE);
		host.type(R.id.txtpassword, "newgolf1");
		host.type(R.id.txtpassword2, "newgolf2");
		host.click(R.id.btn_submit);
		// The mismatch is caught on the screen, so the dialog is read without waiting.
		assertEquals(host.app.getString(R.string.password_not_match), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.txtpassword2, "newgolf1");
		host.click(R.id.btn_submit);

		MyselfActivity me = host.waitForScreen(MyselfActivity.class, 10);
		assertEquals(MOBILE, C.session.m.Mobile);
		assertTrue(AppHost.texts(me).contains(MOBILE));
		// The default name ends with the mobile's last four digits, here 5678.
		assertEquals("球友5678", host.ask("GetLoginInfo", "").getAsJsonObject("data").get("Name").getAsString());
	}
}
