/*
 * Tests paying an unpaid order from its pay screen. setUp logs in and creates a fresh order
 * through the backend. It records the payable total and the wallet balance, then opens the order's
 * detail and taps pay. It waits until the pay screen shows the balance, a 50 coupon deduction and
 * both totals. The helpers order, wallet and coupons query the backend directly, so each test can
 * compare server state before and after. The tests cover a wrong then a right pay password, a
 * balance that failed to load, and WeChat and Alipay both failing while the order, wallet and
 * coupon stay unchanged.
 */
package com.obnofen.module.ttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.hole19.wxapi.WXPayEntryActivity;
import com.obnofen.module.myorder.MyOrderActivity;
import com.obnofen.module.myorder.MyOrderDetailActivity;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid tee-time order from its details: the wallet with the pay password and a coupon, WeChat and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private AppHost host;
	private PayActivity pay;
	/**
	 * Order id returned by SaveGolfOrder.
	 */
	private String no;
	/**
	 * total is TotalPayable before the coupon; wallet is the balance before any payment.
	 */
	private int total, wallet;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start(new Intent(host.app, MyOrderActivity.class).putExtra("title", host.app.getString(R.string.my_order)));
		host.logIn();
		// The order is for club 1003 tomorrow with two players. The player list is JSON, so it is
		// URL-encoded to fit in the query string.
		no = host.ask("SaveGolfOrder", "&clubid=1003&teetime=08:00&teedate=" + LocalDate.now().plusDays(1)
				+ "&usergroup=" + URLEncoder.encode("[{\"PlayerName\":\"张伟\"},{\"PlayerName\":\"客人2\"}]", "UTF-8")).get("data").getAsString();
		total = order().get("TotalPayable").getAsInt();
		wallet = wallet();
		host.start(new Intent(host.app, MyOrderDetailActivity.class).putExtra("orderid", no).putExtra("title", host.app.getString(R.string.order_detail)));
		host.waitFor("the order", 10, () -> AppHost.texts(host.top()).contains("待支付"));
		host.click(R.id.order_pay);
		pay = host.waitForScreen(PayActivity.class, 10);
		// The balance and the coupon come from separate loads, so the wait covers both.
		host.waitFor("the wallet and coupons", 10, () -> AppHost.texts(pay).contains("钱包余额：￥" + wallet)
				&& AppHost.texts(pay).contains("已使用优惠券抵扣50元"));
		// With a total of 1200 the screen must show both "￥1200元" and "￥1150元".
		assertTrue(AppHost.texts(pay).containsAll(List.of("广州九龙湖高尔夫球会", "￥" + total + "元", "￥" + (total - 50) + "元")));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * PayStatue in this data is 0 while the order is unpaid and 1 after it is paid, as the tests
	 * assert.
	 */
	private JsonObject order() throws Exception {
		return host.ask("MyOrderDetail", "&orderid=" + no).getAsJsonObject("data");
	}

	private int wallet() throws Exception {
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}

	/**
	 * Lists the CouponsID of every coupon the backend returns for isvalid=1, which the tests
	 * search for T1 and R1.
	 */
	private List<String> coupons() throws Exception {
		List<String> l = new ArrayList<>();
		for (JsonElement e : host.ask("MyCoupons", "&isvalid=1").getAsJsonArray("data")) l.add(e.getAsJsonObject().get("CouponsID").getAsString());
		return l;
	}

	/**
	 * The dialog must show total minus 50, which proves the coupon was applied. Nothing is pressed
	 * after typing, so entering the text is what submits it.
	 */
	private void typePayPassword(String password) throws Exception {
		host.click(R.id.pay);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.password) != null);
		assertEquals(String.valueOf(total - 50), ((TextView) AppHost.dialog().findViewById(R.id.money_amount)).getText().toString());
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText(password);
		host.step();
	}

	@Test
	public void payFromTheWalletWithACoupon() throws Exception {
		// Selects wallet payment before the password step.
		host.click(R.id.my_pay);
		typePayPassword("123456");
		// A wrong password must leave the order unpaid, the balance unchanged and coupon T1
		// unspent.
		host.waitFor("the refusal", 10, () -> "支付密码错误".equals(AppHost.toast()));
		assertEquals(0, order().get("PayStatue").getAsInt());
		assertEquals(wallet, wallet());
		assertTrue(coupons().contains("T1"));

		// 666666 is the pay password that succeeds for the logged-in user.
		typePayPassword("666666");
		host.waitFor("the payment", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.pay_success)));
		host.pressOk();
		MyOrderDetailActivity detail = host.waitForScreen(MyOrderDetailActivity.class, 10);
		// After OK the detail screen returns and offers a reward coupon.
		host.waitFor("the reward coupon", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.coupon_msg_receive)));
		assertTrue(AppHost.texts(detail).containsAll(List.of("已支付", "钱包支付")));
		assertEquals(1, order().get("PayStatue").getAsInt());
		// For example, a 5000 balance and a 1200 total leave 5000 - 1200 + 50 = 3850.
		assertEquals(wallet - total + 50, wallet());
		// Coupon T1 is spent and reward coupon R1 is granted.
		assertFalse(coupons().contains("T1"));
		assertTrue(coupons().contains("R1"));
	}

	@Test
	public void payFromTheWalletWhoseBalanceDidNotLoad() throws Exception {
		// The backend is stopped and the pay screen reopened with the same intent, so the wallet
		// balance cannot load.
		host.backend.stop();
		host.start(new Intent(pay.getIntent()));
		host.click(R.id.my_pay);
		// Only a new toast is required, whatever its text.
		int toasts = ShadowToast.shownToastCount();
		host.click(R.id.pay);
		host.waitFor("the pay password's check", 10, () -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		// WeChat is the preselected method.
		assertTrue(((RadioButton) pay.findViewById(R.id.wei_pay)).isChecked());
		host.click(R.id.pay);
		// top() == pay confirms the flow returned to the pay screen before the failure toast.
		host.waitFor("WeChat's answer", 10, () -> host.top() == pay && host.app.getString(R.string.pay_failure).equals(AppHost.toast()));
		List<String> started = new ArrayList<>();
		// Drains the application's queue of started activities; the loop ends when it returns
		// null.
		for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; )
			started.add(i.getComponent().getClassName());
		assertTrue(started.toString(), started.contains(WXPayEntryActivity.class.getName()));
		host.click(R.id.bao_pay);
		// Clears the WeChat failure toast so it cannot satisfy the Alipay wait.
		ShadowToast.reset();
		host.click(R.id.pay);
		host.waitFor("Alipay's answer", 10, () -> host.app.getString(R.string.pay_failure).equals(AppHost.toast()));
		// Unlike WeChat, Alipay starts no activity.
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertEquals(0, order().get("PayStatue").getAsInt());
		assertEquals(wallet, wallet());
		assertTrue(coupons().contains("T1"));
	}
}
