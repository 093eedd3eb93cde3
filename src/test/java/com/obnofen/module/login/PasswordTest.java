/*
 * Covers the login and pay passwords in four separate tests, each starting on the login screen
 * reached through the main screen's fourth tab. SMS codes are read back from the backend by
 * purpose and mobile, and pay passwords are verified directly with the backend's check action.
 * Checks the screen makes itself are asserted at once; server replies are awaited. Two paths end
 * by stopping the backend to see how a failed final request is reported.
 */
package com.obnofen.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.mine.SettingActivity;
import com.obnofen.module.mywallet.MyWalletActivity;
import com.obnofen.module.mywallet.MyWalletWithdrawActivity;
import com.obnofen.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login password forgotten or changed, the pay password changed or forgotten, and the pay-password check. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start(new Intent(host.app, MainActivity.class));
		host.click(((ViewGroup) host.top().findViewById(R.id.tab4)).getChildAt(0));
		host.waitForScreen(LoginActivity.class, 10);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void waitForDialog() throws Exception {
		// Waits for an AlertDialog in particular, not for any dialog.
		host.waitFor("a dialog", 10, () -> AppHost.dialog() instanceof AlertDialog);
	}

	/**
	 * Asks the backend to check a pay password for the logged-in member; the tests read a "rel" of
	 * 100 as a match and any other value as a refusal.
	 */
	private int payCheck(String pw) throws Exception {
		return host.ask("PaymentPasswordVerification", "&paypassword=" + pw).get("rel").getAsInt();
	}

	@Test
	public void forgottenLoginPassword() throws Exception {
		host.click(R.id.login_forgetpassword);
		ForgetPasswordActivity f = host.waitForScreen(ForgetPasswordActivity.class, 10);
		host.type(R.id.input_mobile, "13800138000");
		host.click(R.id.get_verify_code);
		// The code exists only once the backend has recorded sending it, so the test waits for it
		// before typing.
		host.waitFor("the code", 10, () -> host.backend.smsCode("forget", "13800138000") != null);
		host.type(R.id.txtcheckcode, host.backend.smsCode("forget", "13800138000"));
		host.click(R.id.btn_next);
		// Once the code is accepted, the same screen reveals its new-password section; no new
		// screen opens.
		host.waitFor("the password step", 10, () -> f.findViewById(R.id.change_password_layout).getVisibility() == View.VISIBLE);
		host.type(R.id.new_password1, "fresh2025");
		host.type(R.id.new_password2, "fresh2025");
		host.click(R.id.changer_password);
		waitForDialog();
		host.pressOk();
		// Logging in with the new password proves the reset reached the server.
		host.logIn("13800138000", "fresh2025");
		host.waitForScreen(MainActivity.class, 10);
		assertEquals("13800138000", C.session.m.Mobile);
	}

	@Test
	public void changeLoginPassword() throws Exception {
		host.logIn();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.ic_setting);
		host.waitForScreen(SettingActivity.class, 10);
		host.click(R.id.change_password);
		host.waitForScreen(ChangePwdActivity.class, 10);
		host.type(R.id.load_old_password, "not-mine");
		host.type(R.id.load_new_password, "golf2025");
		host.type(R.id.load_new_password_confirm, "golf2025");
		host.click(R.id.load_submit);
		waitForDialog();
		// The server refuses the wrong old password and the form stays open, so the retry only
		// replaces the old-password field.
		assertTrue(AppHost.dialogTexts().contains("原密码错误"));
		host.pressOk();
		host.type(R.id.load_old_password, "golf2024");
		host.click(R.id.load_submit);
		waitForDialog();
		host.pressOk();
		// A successful change logs the member out: back to the login screen, token preference
		// cleared and session id null.
		host.waitForScreen(LoginActivity.class, 10);
		assertEquals("", PreferenceHelper.getInstance(host.app).getString("token", ""));
		assertTrue(C.session.m.Id == null);
		host.logIn("13800138000", "golf2025");
		assertEquals("13800138000", C.session.m.Mobile);
	}

	@Test
	public void changeThenForgetPayPassword() throws Exception {
		host.logIn();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.ic_setting);
		host.waitForScreen(SettingActivity.class, 10);
		host.click(R.id.change_password);
		ChangePwdActivity c = host.waitForScreen(ChangePwdActivity.class, 10);
		// forgotBookingPwd switches this screen to its pay-password form.
		host.click(R.id.forgotBookingPwd);
		host.type(R.id.pay_old_password, "666666");
		host.type(R.id.pay_new_password, "12345");
		host.type(R.id.pay_new_password_confirm, "12345");
		host.click(R.id.pay_submit);
		// Five digits are refused by the screen's own length check with no request sent, so the
		// dialog is read at once; six digits then pass.
		assertEquals(host.app.getString(R.string.pwdlength), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.pay_new_password, "123456");
		host.type(R.id.pay_new_password_confirm, "123456");
		host.click(R.id.pay_submit);
		waitForDialog();
		host.pressOk();
		// The screen closes itself on success; the wait compares instances, not classes.
		host.waitFor("the screen to close", 10, () -> host.top() != c);
		assertEquals(100, payCheck("123456"));

		host.click(R.id.change_password);
		host.waitForScreen(ChangePwdActivity.class, 10);
		host.click(R.id.forgotBookingPwd);
		host.click(R.id.tv_forget_pay_password);
		ForgetPayPasswordActivity f = host.waitForScreen(ForgetPayPasswordActivity.class, 10);
		// The forget-pay-password screen fills in the session member's mobile.
		assertEquals("13800138000", ((TextView) f.findViewById(R.id.input_mobile)).getText().toString());
		host.click(R.id.get_verify_code);
		host.waitFor("the code", 10, () -> host.backend.smsCode("pay", "13800138000") != null);
		host.type(R.id.txtcheckcode, host.backend.smsCode("pay", "13800138000"));
		host.click(R.id.btn_next);
		host.waitFor("the password step", 10, () -> f.findViewById(R.id.change_password_layout).getVisibility() == View.VISIBLE);
		host.type(R.id.new_password1, "654321");
		host.type(R.id.new_password2, "654321");
		host.click(R.id.changer_password);
		waitForDialog();
		host.pressOk();
		host.waitFor("the screen to close", 10, () -> host.top() != f);
		assertEquals(100, payCheck("654321"));
		// After the reset, the earlier pay password no longer matches.
		assertTrue(payCheck("123456") != 100);

		// the new pay password fails to reach the server: the member is told
		ForgetPayPasswordActivity again = (ForgetPayPasswordActivity) host.start(new Intent(host.app, ForgetPayPasswordActivity.class));
		// The screen was opened directly rather than from the change screen, and the code step
		// still has to pass first.
		host.click(R.id.get_verify_code);
		host.waitFor("the code", 10, () -> host.backend.smsCode("pay", "13800138000") != null);
		host.type(R.id.txtcheckcode, host.backend.smsCode("pay", "13800138000"));
		host.click(R.id.btn_next);
		host.waitFor("the password step", 10, () -> again.findViewById(R.id.change_password_layout).getVisibility() == View.VISIBLE);
		// The backend is stopped only after the code step has passed, so the only request that
		// fails is the new password's submission, reported by the network toast.
		host.backend.stop();
		host.type(R.id.new_password1, "246810");
		host.type(R.id.new_password2, "246810");
		host.click(R.id.changer_password);
		host.waitFor("the failure", 10, () -> host.app.getString(R.string.network_problem).equals(AppHost.toast()));
	}

	@Test
	public void payPasswordCheckOnWithdrawal() throws Exception {
		// This member has no pay password yet, so the first withdrawal attempt asks for one to be
		// set.
		host.logIn("13900139001", "lq123456");
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.my_wallet);
		host.waitForScreen(MyWalletActivity.class, 10);
		host.click(R.id.mywallet_withdraw);
		MyWalletWithdrawActivity w = host.waitForScreen(MyWalletWithdrawActivity.class, 10);
		host.type(R.id.withdraw_bank, "招商银行");
		host.type(R.id.withdraw_account, "6225880012345678");
		host.type(R.id.withdraw_name, "李强");
		host.type(R.id.withdraw_amount, "200");
		host.click(R.id.withdraw_submit);
		waitForDialog();
		assertTrue(AppHost.dialogTexts().contains(host.app.getString(R.string.paypassword_msg_null)));
		host.pressOk();
		ChangePwdActivity c = host.waitForScreen(ChangePwdActivity.class, 10);
		// Reached from the withdrawal, the change screen hides the old-password row, since there
		// is none to enter.
		host.waitFor("no old pay password asked", 10, () -> c.findViewById(R.id.layout_old).getVisibility() == View.GONE);
		host.type(R.id.pay_new_password, "135790");
		host.type(R.id.pay_new_password_confirm, "135790");
		host.click(R.id.pay_submit);
		waitForDialog();
		host.pressOk();
		// After the pay password is set, the app returns to the withdrawal form, so submit can be
		// pressed again without retyping.
		host.waitForScreen(MyWalletWithdrawActivity.class, 10);

		host.click(R.id.withdraw_submit);
		waitForDialog();
		enterPayPassword("111111");
		// A wrong pay password is reported by toast, and the form stays open for another try.
		host.waitFor("the refusal", 10, () -> "支付密码错误".equals(AppHost.toast()));
		host.click(R.id.withdraw_submit);
		waitForDialog();
		enterPayPassword("135790");
		waitForDialog();
		assertTrue(AppHost.dialogTexts().contains(host.app.getString(R.string.withdraw_msg_success)));
		// After the 200 withdrawal the backend reports a balance of 1000, and the withdrawal
		// screen is still on top.
		assertEquals(1000, host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt());
		assertTrue(w == host.top());
	}

	/**
	 * Fills the pay-password dialog's field and steps the host once; the dialog acts on the text
	 * without any button press.
	 */
	private void enterPayPassword(String pw) throws Exception {
		Dialog d = AppHost.dialog();
		((TextView) d.findViewById(R.id.password)).setText(pw);
		host.step();
	}
}
