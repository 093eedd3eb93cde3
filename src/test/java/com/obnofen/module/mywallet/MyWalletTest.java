/*
 * Opens the wallet from my page in setUp and waits until the shown balance equals the backend's,
 * so each test starts from a loaded screen held in wallet. balance() and flows() read the same
 * data through host.ask, so the tests can compare what is shown with the server before and after
 * each action. The tests cover the point and coupon details with the flow list, a recharge that
 * fails at both payment channels and changes nothing, and a withdrawal that is checked in turn for
 * bank details, balance and pay password.
 */
package com.obnofen.module.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My wallet from my page: the balance and its flow, a recharge order, a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
	private AppHost host;
	private MyWalletActivity wallet;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.my_wallet);
		wallet = host.waitForScreen(MyWalletActivity.class, 10);
		// Copied into a local first because the lambda below needs an effectively final value.
		int balance = balance();
		// The shown text must equal the integer exactly as String.valueOf prints it; for example,
		// a balance of 12000 must show as 12000.
		host.waitFor("the balance", 10, () -> text(wallet, R.id.balance_wallet).equals(String.valueOf(balance)));
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * Casts the view to TextView, so the id must exist on that screen.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int balance() throws Exception {
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}

	private JsonArray flows() throws Exception {
		return host.ask("MyWalletDetail", "").getAsJsonArray("data");
	}

	@Test
	public void balanceAndItsFlow() throws Exception {
		JsonObject w = host.ask("MyWallet", "").getAsJsonObject("data");
		assertEquals(w.get("MyIntegral").getAsString(), text(wallet, R.id.balance_point));
		assertEquals(w.get("MyCoupon").getAsString(), text(wallet, R.id.balance_coupon));
		host.click(R.id.ic_wallet_bill);
		MyWalletBillActivity bill = host.waitForScreen(MyWalletBillActivity.class, 10);
		ListView list = (ListView) bill.findViewById(R.id.mywallet_listView);
		// Unwrapped so the count holds only flow rows, not header or footer views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		JsonArray flows = flows();
		// Waits for the row count to match the server's flows, then compares amounts row by row,
		// which also checks that the order is the same.
		host.waitFor("the flow", 10, () -> rows.getCount() == flows.size());
		for (int i = 0; i < flows.size(); i++)
			assertEquals(flows.get(i).getAsJsonObject().get("Amount").getAsString(), ((MyRow) rows.getItem(i)).getString("Amount"));
		// The recharge label and two positive amounts come from the backend's flow records.
		assertTrue(AppHost.texts(bill).containsAll(java.util.List.of("钱包充值", "+10000", "+2000")));
	}

	@Test
	public void aRechargeOrderStaysUnpaid() throws Exception {
		int before = balance(), flows = flows().size();
		host.click(R.id.mywallet_recharge);
		MyWalletRechargeActivity recharge = host.waitForScreen(MyWalletRechargeActivity.class, 10);
		host.click(R.id.recharge_submit);
		// Submitting with no amount is stopped by the amount message before any order is created.
		assertEquals(host.app.getString(R.string.recharge_msg_amount), AppHost.toast());
		host.type(R.id.recharge_amount, "200");
		host.click(R.id.recharge_submit);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		// The pay screen shows the recharge title and the amount formatted with currency sign and
		// unit.
		assertTrue(AppHost.texts(pay).containsAll(java.util.List.of(host.app.getString(R.string.mywallet_recharge), "￥200元")));
		host.click(R.id.pay);
		// The default channel fails in this environment, and the pay screen stays on top.
		host.waitFor("WeChat's answer", 10, () -> host.top() == pay && host.app.getString(R.string.pay_failure).equals(AppHost.toast()));
		// The second failure shows the same text as the first, so only a rise in the toast count
		// proves it is a new toast.
		int toasts = ShadowToast.shownToastCount();
		host.click(R.id.bao_pay_layout);
		host.click(R.id.pay);
		host.waitFor("Alipay's answer", 10, () -> ShadowToast.shownToastCount() > toasts && host.app.getString(R.string.pay_failure).equals(AppHost.toast()));
		// Neither failed payment changes the balance or adds a flow.
		assertEquals(before, balance());
		assertEquals(flows, flows().size());
		pay.finish();
		// Finishing the pay screen returns to the recharge screen.
		host.waitFor("the recharge screen", 5, () -> host.top() == recharge);
	}

	@Test
	public void aWithdrawalCheckedAgainstBalanceAndPayPassword() throws Exception {
		int before = balance();
		host.click(R.id.mywallet_withdraw);
		host.waitForScreen(MyWalletWithdrawActivity.class, 10);
		host.click(R.id.withdraw_submit);
		// An empty form is stopped at the bank field first.
		assertEquals(host.app.getString(R.string.withdraw_msg_bank), AppHost.toast());
		host.type(R.id.withdraw_bank, "招商银行");
		host.type(R.id.withdraw_account, "6225880112345678");
		host.type(R.id.withdraw_name, "张伟");
		// One above the balance forces the balance refusal; for example, a balance of 12000 gives
		// 12001.
		host.type(R.id.withdraw_amount, String.valueOf(before + 1));
		host.click(R.id.withdraw_submit);
		host.waitFor("the balance check", 10, () -> "钱包余额不足".equals(AppHost.toast()));

		host.type(R.id.withdraw_amount, "500");
		host.click(R.id.withdraw_submit);
		// An amount within the balance moves on to a dialog with a password field.
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.password) != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("123456");
		host.waitFor("the refusal", 10, () -> "支付密码错误".equals(AppHost.toast()));
		// A wrong password leaves the balance unchanged.
		assertEquals(before, balance());

		// Submitting again opens a new password dialog.
		host.click(R.id.withdraw_submit);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.password) != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("the application", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.withdraw_msg_success)));
		host.pressOk();
		MyWalletActivity after = host.waitForScreen(MyWalletActivity.class, 10);
		// Confirming the success message opens a new wallet screen instead of returning to the old
		// instance.
		assertTrue(after != wallet);
		assertEquals(before - 500, balance());
		host.waitFor("the new balance", 10, () -> text(after, R.id.balance_wallet).equals(String.valueOf(before - 500)));
		// The newest flow comes first and records the withdrawal as -500.
		assertEquals("-500", flows().get(0).getAsJsonObject().get("Amount").getAsString());
	}
}
