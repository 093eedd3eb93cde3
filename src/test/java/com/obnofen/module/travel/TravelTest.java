/*
 * Robolectric tests walk the travel-package screens through an AppHost: the package list and its
 * search, the detail screen, booking, paying from the wallet, and the order screen with sharing
 * and cancelling. A second test checks the booking form's checks on name and mobile. Helpers read
 * package names straight from the list adapter and wait until they match an expected order. The
 * backend is queried with ask to confirm order status, ProCur and the wallet after each step.
 */
package com.obnofen.module.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Travel packages: the list, a package's details and pictures, booking it, paying, the order, sharing, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	/**
	 * A fresh host per test, created in setUp and stopped in tearDown.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Called before any test starts a screen.
		host.guideSeen();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Reads the adapter rather than the visible children, so rows scrolled out of view still
	 * count. Items that are not MyRow, such as header or footer entries, are skipped.
	 */
	private List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MyRow) out.add(((MyRow) o).getString("ProName"));
		}
		return out;
	}

	/**
	 * The match is on the exact list, in order: the same names in another order keep waiting until
	 * the timeout.
	 */
	private ListView list(List<String> expected) throws Exception {
		ListView lv = (ListView) host.top().findViewById(R.id.package_listView);
		host.waitFor("the packages " + expected, 10, () -> names(lv).equals(expected));
		return lv;
	}

	/**
	 * The name must be in the list; indexOf returns -1 otherwise. host.step lets the click take
	 * effect before the caller waits for the next screen.
	 */
	private void open(ListView lv, String name) throws Exception {
		int i = names(lv).indexOf(name);
		lv.performItemClick(null, i, i);
		host.step();
	}

	@Test
	public void bookAPackagePayItShareAndCancel() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.club_package);
		host.waitForScreen(TravelActivity.class, 10);
		// With no search term, all three packages show.
		ListView lv = list(List.of("三亚亚龙湾3天2晚畅打套餐", "深圳湾周末双人畅打", "观澜湖温泉高尔夫一日游"));
		EditText search = (EditText) host.top().findViewById(R.id.search_condition);
		search.setText("温泉");
		// The search runs on the keyboard's search action, not on text change, so setText alone
		// would not filter.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list(List.of("观澜湖温泉高尔夫一日游"));
		// Clearing the term and searching again brings back all three packages.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list(List.of("三亚亚龙湾3天2晚畅打套餐", "深圳湾周末双人畅打", "观澜湖温泉高尔夫一日游"));
		open(lv, "深圳湾周末双人畅打");
		TravelDetailActivity detail = host.waitForScreen(TravelDetailActivity.class, 10);
		ViewGroup banner = (ViewGroup) detail.getFragmentManager().findFragmentById(R.id.cycle_viewpager).getView();
		// The banner fragment's second child holds one view per picture, so two children means
		// both pictures have loaded.
		host.waitFor("the pictures", 10, () -> ((ViewGroup) banner.getChildAt(1)).getChildCount() == 2);
		assertTrue(AppHost.texts(detail).containsAll(List.of("深圳湾周末双人畅打", "1980", "10", "周末18洞双人 + 会所午餐")));
		host.click(R.id.package_booking);
		host.waitForScreen(TravelBookingActivity.class, 10);
		// Booking asks for login first. After logIn the booking screen is awaited again to get the
		// live activity.
		host.logIn();
		TravelBookingActivity booking = host.waitForScreen(TravelBookingActivity.class, 10);
		// Name and mobile come filled in from the logged-in account.
		assertEquals("张伟", ((EditText) booking.findViewById(R.id.input_name)).getText().toString());
		assertEquals("13800138000", ((EditText) booking.findViewById(R.id.input_mobile)).getText().toString());
		host.type(R.id.input_remarks, "周六去");
		host.click(R.id.package_submit);
		// Submitting first shows a confirmation dialog listing the package and contact. Its OK
		// sends the order, and a second dialog reports success.
		assertTrue(AppHost.dialogTexts().containsAll(List.of("深圳湾周末双人畅打", "张伟", "13800138000")));
		host.pressOk();
		host.waitFor("the order", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().toString().contains("成功"));
		host.pressOk();

		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		// A 50 coupon is applied, so the 1980 package costs 1980 - 50 = 1930.
		host.waitFor("the wallet and coupons", 10, () -> AppHost.texts(pay).contains("已使用优惠券抵扣50元") && AppHost.texts(pay).toString().contains("钱包余额"));
		assertTrue(AppHost.texts(pay).contains("￥1930元"));
		// The balance is read before paying so the charge and the refund can both be checked
		// against it.
		int wallet = wallet();
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains("支付成功"));
		host.pressOk();
		TravelOrderDetailActivity order = host.waitForScreen(TravelOrderDetailActivity.class, 10);
		host.waitFor("the order", 10, () -> AppHost.texts(order).contains("已支付"));
		List<String> shown = AppHost.texts(order);
		String no = ((TextView) order.findViewById(R.id.package_order_no)).getText().toString();
		// The backend's view of the order, keyed by the order number shown on screen.
		JsonObject held = held(no);
		assertTrue(shown.toString(), shown.containsAll(List.of("深圳湾周末双人畅打", "张伟", "13800138000", "1980", "周六去", "未使用",
				"钱包支付", held.get("ShoppingCode").getAsString(), "取消订单", "分享")));
		// A paid order no longer offers the pay-now button.
		assertFalse(shown.contains("立即支付"));
		assertEquals(1, held.get("OrderStatus").getAsInt());
		// ProCur is 9 after paying; after cancelling it is back to 10.
		assertEquals(9, held.get("ProCur").getAsInt());
		assertEquals(wallet - 1930, wallet());

		host.click(R.id.package_order_share);
		host.waitFor("the share board", 10, () -> AppHost.dialog() != null);
		AlertDialog board = (AlertDialog) AppHost.dialog();
		// The share board lists four targets.
		assertEquals(4, board.getListView().getCount());
		shadowOf(board).clickOnItem(0);
		// Lets time pass so the share attempt finishes and its toast appears.
		host.settle(0.2);
		assertEquals("分享失败", AppHost.toast());

		// Cancelling opens a reason dialog; the second reason is ticked before confirming.
		host.click(R.id.package_order_cancel);
		((CheckBox) AppHost.dialog().findViewById(R.id.reason2)).setChecked(true);
		host.pressOk();
		host.waitFor("the cancel", 10, () -> AppHost.texts(order).contains("已取消"));
		// A cancelled order no longer offers cancelling.
		assertFalse(AppHost.texts(order).contains("取消订单"));
		held = held(no);
		assertEquals(2, held.get("OrderStatus").getAsInt());
		assertEquals(10, held.get("ProCur").getAsInt());
		// Cancelling returns the full 1930, so the wallet is back to its balance before payment.
		assertEquals(wallet, wallet());
	}

	@Test
	public void aClubsPackagesAndTheContactsMessages() throws Exception {
		// Opened from club 1004's page, the package list shows only that club's package.
		host.start(new Intent(host.app, ClubDetailActivity.class).putExtra("clubid", "1004"));
		host.click(R.id.club_package);
		host.waitForScreen(TravelActivity.class, 10);
		open(list(List.of("三亚亚龙湾3天2晚畅打套餐")), "三亚亚龙湾3天2晚畅打套餐");
		host.waitForScreen(TravelDetailActivity.class, 10);
		host.click(R.id.package_booking);
		host.waitForScreen(TravelBookingActivity.class, 10);
		host.logIn();
		// Clearing the prefilled name makes submit ask for a contact name.
		host.type(R.id.input_name, "");
		host.click(R.id.package_submit);
		assertEquals("请输入联系人姓名", AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.input_name, "张伟");
		// A ten-digit number is rejected as a mobile number.
		host.type(R.id.input_mobile, "1380013800");
		host.click(R.id.package_submit);
		assertEquals("请输入正确的手机号", AppHost.dialogTexts().get(0));
		host.pressOk();
		// The order list is empty, showing that neither rejected submit created an order.
		assertEquals(0, host.ask("GetShoppingOrderList", "&clubid=&ordertype=0&pageindex=0&pagesize=10&key=").getAsJsonArray("data").size());
	}

	/**
	 * Returns the data object of GetShoppingOrderDetail for the given order number.
	 */
	private JsonObject held(String orderNo) throws Exception {
		return host.ask("GetShoppingOrderDetail", "&orderid=" + orderNo).getAsJsonObject("data");
	}

	/**
	 * Same wallet lookup as in the self-service tests: data.MyWallet as a whole number.
	 */
	private int wallet() throws Exception {
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}
}
