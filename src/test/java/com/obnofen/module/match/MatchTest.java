/*
 * Drives matches from the list through entry, payment, sharing and cancellation, then the
 * club-filtered list and who may enter. Helpers read match names from the list's adapter, open a
 * match by name, and read order and wallet state straight from the backend, so each screen is
 * checked against what the server holds. The wallet balance is captured just before paying and
 * compared after payment and again after cancelling.
 */
package com.obnofen.module.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.myorder.MyOrderActivity;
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

/** Matches: the list (searchable, or a club's), a match's details, entering it with players, paying, the order, sharing, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.guideSeen();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Only MyRow items are counted, so any other adapter items are skipped; the result keeps
	 * adapter order.
	 */
	private List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MyRow) out.add(((MyRow) o).getString("MatchName"));
		}
		return out;
	}

	private ListView list(int size) throws Exception {
		ListView lv = (ListView) host.top().findViewById(R.id.match_listView);
		// Waits for exactly this many names, not at least this many.
		host.waitFor(size + " matches", 10, () -> names(lv).size() == size);
		return lv;
	}

	private void open(ListView lv, String name) throws Exception {
		int i = names(lv).indexOf(name);
		// The view argument is null, and the position doubles as the row id.
		lv.performItemClick(null, i, i);
		host.step();
	}

	@Test
	public void enterAMatchPayItShareAndCancel() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.my_match);
		host.waitForScreen(MatchActivity.class, 10);
		ListView lv = list(3);
		assertEquals(List.of("深圳湾会员月例赛", "观澜湖业余公开赛", "九龙湖慈善邀请赛"), names(lv));
		EditText search = (EditText) host.top().findViewById(R.id.search_condition);
		search.setText("观澜");
		// The search runs on the keyboard's search action, not on a button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.waitFor("the search", 10, () -> names(lv).equals(List.of("观澜湖业余公开赛")));
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty search brings back all three matches.
		list(3);

		open(lv, "深圳湾会员月例赛");
		MatchDetailActivity detail = host.waitForScreen(MatchDetailActivity.class, 10);
		host.waitFor("the details", 10, () -> AppHost.texts(detail).contains("深圳湾高尔夫俱乐部"));
		assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("40"));
		// The first signup click is made while logged out; the test then logs in, settles and
		// clicks again.
		host.click(R.id.match_signup);
		host.logIn();
		host.settle(0.5);
		host.click(R.id.match_signup);
		MatchBookingActivity booking = host.waitForScreen(MatchBookingActivity.class, 10);
		assertEquals("张伟", ((EditText) booking.findViewById(R.id.match_username)).getText().toString());
		assertEquals(2, ((ListView) booking.findViewById(R.id.friend_list)).getAdapter().getCount());
		// The price starts at 2100 and drops to 1300 once the first player option is chosen.
		assertTrue(AppHost.texts(booking).toString(), AppHost.texts(booking).contains("￥2100"));
		host.click(R.id.radio_player1);
		assertTrue(AppHost.texts(booking).toString(), AppHost.texts(booking).contains("￥1300"));
		host.type(R.id.input_remarks, "早上到");
		host.click(R.id.match_submit);
		// Submitting first shows a confirmation naming the entrant; OK sends the order, and a
		// second dialog reports success.
		assertTrue(AppHost.dialogTexts().contains("张伟"));
		host.pressOk();
		host.waitFor("the order", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().toString().contains("成功"));
		host.pressOk();
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		host.waitFor("the wallet and coupons", 10, () -> AppHost.texts(pay).contains("已使用优惠券抵扣50元") && AppHost.texts(pay).toString().contains("钱包余额"));
		// Taken before paying so the exact deduction can be checked later.
		int wallet = wallet();
		// Worked case: 1300 less the 50 coupon leaves 1250 to pay.
		assertTrue(AppHost.texts(pay).contains("￥1250元"));
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		// The test only sets the password text below; success is awaited with no button pressed.
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains("支付成功"));
		host.pressOk();
		MatchOrderDetailActivity order = host.waitForScreen(MatchOrderDetailActivity.class, 10);
		host.waitFor("the order", 10, () -> AppHost.texts(order).contains("已支付"));
		List<String> shown = AppHost.texts(order);
		String no = ((TextView) order.findViewById(R.id.order_no)).getText().toString();
		assertTrue(shown.toString(), shown.containsAll(List.of("深圳湾会员月例赛", "1300", "张伟、张伟的客人1", "早上到", "钱包支付", "取消订单", "分享")));
		assertFalse(shown.contains("立即支付"));
		JsonObject held = held(no);
		// Paying sets PayStatus to 1 and the match's entrant count to 42.
		assertEquals(1, held.get("PayStatus").getAsInt());
		assertEquals(42, held.get("MatchPlayer").getAsInt());
		// The wallet drops by exactly the 1250 paid.
		assertEquals(wallet - 1250, wallet());

		host.click(R.id.order_share);
		host.waitFor("the share board", 10, () -> AppHost.dialog() != null);
		AlertDialog board = (AlertDialog) AppHost.dialog();
		assertEquals(4, board.getListView().getCount());
		// The share board offers four targets; picking the first is reported by a failure toast.
		shadowOf(board).clickOnItem(0);
		host.settle(0.2);
		assertEquals("分享失败", AppHost.toast());

		// Cancelling needs a reason ticked in the dialog before OK.
		host.click(R.id.order_cancel);
		((CheckBox) AppHost.dialog().findViewById(R.id.reason1)).setChecked(true);
		host.pressOk();
		host.waitFor("the cancel", 10, () -> AppHost.texts(order).contains("已取消"));
		assertFalse(AppHost.texts(order).contains("取消订单"));
		held = held(no);
		// Worked case: PayStatus becomes 2, the entrant count goes from 42 back to 40, and the
		// wallet returns to the captured balance, so the 1250 is refunded.
		assertEquals(2, held.get("PayStatus").getAsInt());
		assertEquals(40, held.get("MatchPlayer").getAsInt());
		assertEquals(wallet, wallet());
	}

	@Test
	public void aClubsMatchesAndWhoMayEnter() throws Exception {
		host.start(new Intent(host.app, ClubDetailActivity.class).putExtra("clubid", "1001"));
		host.click(R.id.club_tournament);
		MatchActivity matches = host.waitForScreen(MatchActivity.class, 10);
		// Opened from a club, the list hides its search box and holds only that club's matches.
		assertEquals(View.GONE, matches.findViewById(R.id.search_layout).getVisibility());
		ListView lv = list(1);
		assertEquals(List.of("深圳湾会员月例赛"), names(lv));
		open(lv, "深圳湾会员月例赛");
		host.waitForScreen(MatchDetailActivity.class, 10);
		host.click(R.id.match_signup);
		host.logIn("13700137002", "wf123456");
		host.settle(0.5);
		host.click(R.id.match_signup);
		// This member is refused the members-only match by a dialog and stays on the details
		// screen.
		assertEquals("该赛事仅限会员报名", AppHost.dialogTexts().get(0));
		host.pressOk();
		assertTrue(host.top() instanceof MatchDetailActivity);
	}

	@Test
	public void aGuestEntersWithNameAndMobileAndOnlyOnce() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.my_match);
		host.waitForScreen(MatchActivity.class, 10);
		open(list(3), "观澜湖业余公开赛");
		host.waitForScreen(MatchDetailActivity.class, 10);
		host.click(R.id.match_signup);
		host.logIn("13700137002", "wf123456");
		host.settle(0.5);
		host.click(R.id.match_signup);
		MatchBookingActivity booking = host.waitForScreen(MatchBookingActivity.class, 10);
		assertTrue(AppHost.texts(booking).toString(), AppHost.texts(booking).contains("￥1200"));
		// Clears the prefilled name so the empty-name refusal can be seen.
		host.type(R.id.match_username, "");
		host.click(R.id.match_submit);
		assertEquals("请输入姓名", AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.match_username, "王芳");
		host.type(R.id.contact_phone, "1370013");
		host.click(R.id.match_submit);
		assertEquals("请输入正确的手机号", AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.contact_phone, "13700137002");
		host.click(R.id.match_submit);
		// Dismisses the confirmation; the order is then sent.
		host.pressOk();
		host.waitFor("the order", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().toString().contains("成功"));
		host.pressOk();
		host.waitForScreen(PayActivity.class, 10);
		// Takes the first order in the list: unpaid, with PayStatus 0 and an amount of 1200.
		JsonObject order = host.ask("GetMatchOrderList", "&pageindex=0&pagesize=10&key=").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("观澜湖业余公开赛", order.get("MatchName").getAsString());
		assertEquals("王芳", order.get("UserName").getAsString());
		assertEquals(1200, order.get("Amount").getAsInt());
		assertEquals(0, order.get("PayStatus").getAsInt());

		host.click(R.id.header_back);
		host.waitForScreen(MatchDetailActivity.class, 10);
		host.click(R.id.match_signup);
		host.waitForScreen(MatchBookingActivity.class, 10);
		host.click(R.id.match_submit);
		host.pressOk();
		// A second entry for the same match is refused after the confirmation; OK leads to the
		// order list, and the backend still holds one order.
		host.waitFor("the refusal", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().get(0).contains("已报名"));
		host.pressOk();
		host.waitForScreen(MyOrderActivity.class, 10);
		assertEquals(1, host.ask("GetMatchOrderList", "&pageindex=0&pagesize=10&key=").getAsJsonArray("data").size());
	}

	private JsonObject held(String orderNo) throws Exception {
		// Reads an order's stored state by its number, as the detail screen shows it.
		return host.ask("GetMatchOrderDetail", "&orderid=" + orderNo).getAsJsonObject("data");
	}

	private int wallet() throws Exception {
		// Reads the logged-in member's wallet balance from the backend.
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}
}
