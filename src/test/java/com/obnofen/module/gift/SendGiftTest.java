/*
 * Drives the gift flow end to end in a Robolectric app host against a local backend: the start
 * screen's refusals, then a 200 wallet payment to a found receiver, then finding a receiver by a
 * scanned QR code, and last a send screen whose receiver cannot load. The receiver's balance is
 * read straight from the backend through a separate login, so the check does not rest on the app's
 * own session. The host is built fresh before the test and stopped after it.
 */
package com.obnofen.module.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.ttime.PayActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tpl.views.ScannerActivity;

/** Sending a gift: the receiver by mobile or by a scanned QR code, the amount, paying it. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Appends the query to the backend's base URL, reads the whole response body as UTF-8 and
	 * parses it as a JSON object; any I/O or parse failure propagates and fails the test.
	 */
	private JsonObject get(String query) throws Exception {
		return JsonParser.parseString(new String(new URL(host.backend.url() + query).openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	// 李强's wallet, as he sees it after logging in
	private int receiverWallet() throws Exception {
		// Logs in with the receiver's own credentials, so this token is separate from the sender's
		// session inside the app.
		String token = get("?action=Login&username=13900139001&password=lq123456").get("token").getAsString();
		return get("?action=MyWallet&token=" + token).getAsJsonObject("data").get("MyWallet").getAsInt();
	}

	/**
	 * Expects the click to be refused: waits until a dialog shows the given text, then dismisses
	 * it so the next step starts with no dialog open.
	 */
	private void refused(int id, String message) throws Exception {
		host.click(id);
		host.waitFor(message, 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(message));
		host.pressOk();
	}

	@Test
	public void sendAGiftByMobileAndFindAReceiverByQrCode() throws Exception {
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.send_gift);
		host.waitForScreen(SendGiftStartActivity.class, 10);
		// The refusals run in this order: empty mobile, a seven-digit number, the sender's own
		// mobile, then a well-formed number that has no account.
		refused(R.id.submit_confirm, host.app.getString(R.string.hint_sendgift_mobile));
		host.type(R.id.input_mobile, "1390013");
		refused(R.id.submit_confirm, host.app.getString(R.string.hint_correct_mobile));
		host.type(R.id.input_mobile, "13800138000");
		refused(R.id.submit_confirm, host.app.getString(R.string.sendgift_msg_self));
		host.type(R.id.input_mobile, "13511112222");
		refused(R.id.submit_confirm, "未找到该用户");
		// Read before sending, so the final assertion checks exactly the amount added; for
		// example, a receiver holding 500 must end with 700.
		int before = receiverWallet();
		host.type(R.id.input_mobile, "13900139001");
		host.click(R.id.submit_confirm);

		SendGiftActivity send = host.waitForScreen(SendGiftActivity.class, 10);
		host.waitFor("the receiver", 10, () -> AppHost.texts(send).contains("李强"));
		refused(R.id.send_submit, host.app.getString(R.string.sendgift_msg_amount));
		host.type(R.id.input_money, "200");
		host.click(R.id.send_submit);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		host.waitFor("the wallet", 10, () -> AppHost.texts(pay).toString().contains("钱包余额"));
		assertTrue(AppHost.texts(pay).toString(), AppHost.texts(pay).contains("￥200元"));
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		// The test only sets the password text below and presses no button before waiting for the
		// success dialog.
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.pay_success)));
		host.pressOk();
		// After payment the app goes back to the same send screen instance, and that screen shows
		// the success dialog; comparing with send catches a flow that ends elsewhere.
		host.waitFor("sent", 10, () -> host.top() == send && AppHost.dialog() != null
				&& AppHost.dialogTexts().contains(host.app.getString(R.string.sendgift_msg_success)));
		host.pressOk();
		host.waitForScreen(SendGiftStartActivity.class, 10);
		assertEquals(before + 200, receiverWallet());

		host.click(R.id.layout_sendgift);
		host.waitForScreen(ScannerActivity.class, 10);
		// Backing out of the scanner counts as a cancelled scan, reported by a toast from the
		// common module's strings.
		host.top().onBackPressed();
		host.waitForScreen(SendGiftStartActivity.class, 10);
		assertEquals(host.app.getString(com.obnofen.common.R.string.scan_cancelled), AppHost.toast());
		host.click(R.id.layout_sendgift);
		host.waitForScreen(ScannerActivity.class, 10);
		// The scanned payload is the QR code the backend issues for another member's phone, not a
		// fixed string.
		host.scan(host.ask("GetCustomerInfoByQrCode", "&phone=13700137002").getAsJsonObject("data").get("QrCode").getAsString());
		SendGiftActivity other = host.waitForScreen(SendGiftActivity.class, 10);
		host.waitFor("the receiver", 10, () -> AppHost.texts(other).contains("王芳"));

		// the receiver fails to load: sending does nothing
		host.backend.stop();
		// With the backend already stopped, the send screen is opened directly with a userid
		// extra, so its receiver lookup fails with the network toast.
		host.start(new Intent(host.app, SendGiftActivity.class).putExtra("userid", "QR10004"));
		host.waitFor("the failure", 10, () -> host.app.getString(R.string.network_problem).equals(AppHost.toast()));
		host.type(R.id.input_money, "100");
		host.click(R.id.send_submit);
		// Submitting an amount while no receiver has loaded must leave the send screen on top.
		assertTrue(host.top() instanceof SendGiftActivity);
	}
}
