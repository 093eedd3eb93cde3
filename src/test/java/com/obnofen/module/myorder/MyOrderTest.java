/*
 * Exercises the order screens against the test backend and cross-checks the screens by calling the
 * same backend actions through host.ask. One test opens the details of an order number the server
 * does not know and expects the server's own message in a dialog. The other walks the order list,
 * a paid order's details, the AA split with a friend bound to a player, the share board, and the
 * cancelling of a freshly created unpaid order. Its steps must run in this order, because each one
 * changes server state that the next one asserts on.
 */
package com.obnofen.module.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.myfriend.AAPayPersonActivity;
import com.obnofen.module.myfriend.MyFriendActivity;
import com.obnofen.util.MyRow;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders: the list with each order's status, an order's details, the AA split, sharing and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	// 该订单的开球时间还剩的位置
	private int left(JsonObject order) throws Exception {
		// Splits TtimeDate at the space: t[0] is the date sent to the search, t[1] the time
		// matched against each slot.
		String[] t = order.get("TtimeDate").getAsString().split(" ");
		// Searches the whole day from 06:00 to 24:00 at club 1003 only, so the order must belong
		// to that club.
		for (JsonElement e : host.ask("SearchTeetime", "&clubid=1003&searchtimes=1&time=06:00-24:00&date=" + t[0]).getAsJsonArray("data")) {
			JsonObject o = e.getAsJsonObject();
			// A slot matches when the order's time starts with the slot's TeeTime and the zone
			// names are equal as JSON elements; for example, slot 08:20 matches an order time of
			// 08:20 followed by anything.
			if (t[1].startsWith(o.get("TeeTime").getAsString()) && o.get("ZoneName").equals(order.get("ZoneName"))) return o.get("LeftTee").getAsInt();
		}
		// A slot that cannot be found fails the test instead of returning a count.
		throw new AssertionError("no tee time " + t[1]);
	}

	private JsonObject order(String no) throws Exception {
		return host.ask("MyOrderDetail", "&orderid=" + no).getAsJsonObject("data");
	}

	@Test
	public void anOrderTheServerDoesNotKnowShowsItsAnswer() throws Exception {
		host.start(new Intent(host.app, MyOrderDetailActivity.class).putExtra("orderid", "G404"));
		host.waitFor("the answer", 10, () -> AppHost.dialog() != null);
		// The expected text is the msg the backend returns for the same unknown id, so the wording
		// is not fixed in the test; the dialog texts are printed if the assert fails.
		assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains(host.ask("MyOrderDetail", "&orderid=G404").get("msg").getAsString()));
	}

	@Test
	public void anOrdersDetailsAASplitShareAndCancel() throws Exception {
		host.start(new Intent(host.app, MyOrderActivity.class).putExtra("title", host.app.getString(R.string.my_order)));
		host.logIn();
		MyOrderActivity orders = host.waitForScreen(MyOrderActivity.class, 10);
		ListView list = (ListView) orders.findViewById(R.id.order_listView);
		// Footer views are subtracted so only the two existing orders count.
		host.waitFor("the orders", 10, () -> list.getCount() - list.getFooterViewsCount() == 2);
		// Creates an unpaid order for tomorrow directly through the backend after the list has
		// loaded, so it only appears once the list reloads. The two-player group is URL-encoded
		// because it travels as a query parameter, and those two players are what the later seat
		// check adds back.
		String mine = host.ask("SaveGolfOrder", "&clubid=1003&teetime=08:00&teedate=" + LocalDate.now().plusDays(1)
				+ "&usergroup=" + URLEncoder.encode("[{\"PlayerName\":\"张伟\"},{\"PlayerName\":\"客人2\"}]", "UTF-8")).get("data").getAsString();
		List<String> shown = AppHost.texts(orders);
		assertTrue(shown.toString(), shown.containsAll(List.of("深圳湾高尔夫俱乐部", "广州九龙湖高尔夫球会", "已支付")));
		// The two rows can come in either order, so the row for the target club is picked by name.
		int i = ((MyRow) list.getItemAtPosition(0)).getString("ClubName").equals("广州九龙湖高尔夫球会") ? 0 : 1;
		String no = ((MyRow) list.getItemAtPosition(i)).getString("OrderID");
		// performItemClick takes a null view, with both position and id set to i.
		list.performItemClick(null, i, i);
		host.step();

		MyOrderDetailActivity detail = host.waitForScreen(MyOrderDetailActivity.class, 10);
		host.waitFor("the details", 10, () -> AppHost.texts(detail).contains(no));
		shown = AppHost.texts(detail);
		String date = LocalDate.now().plusDays(3).toString();
		assertTrue(shown.toString(), shown.containsAll(List.of("广州九龙湖高尔夫球会", "3", "张伟、陈晨、周敏", "钱包支付", "已支付", "取消订单", "分享", "AA付款")));
		// The line right after the order number holds the tee time, which is three days ahead at
		// 08:20.
		assertTrue(shown.toString(), shown.get(shown.indexOf(no) + 1).startsWith(date + " 08:20"));
		// A paid order hides the pay button.
		assertFalse(detail.findViewById(R.id.order_pay).isShown());

		host.click(R.id.order_aapay);
		AAPayPersonActivity aa = host.waitForScreen(AAPayPersonActivity.class, 10);
		ListView persons = (ListView) aa.findViewById(R.id.person_listView);
		host.waitFor("the players", 10, () -> persons.getCount() - persons.getFooterViewsCount() == 2);
		host.click(R.id.aapay_confirm);
		// Confirming with no player picked is stopped with the unselect message.
		assertEquals(host.app.getString(R.string.aapay_unselect_person), AppHost.dialogTexts().get(0));
		host.pressOk();
		// The first player's bind button opens the friend list so a friend can be attached to that
		// player.
		host.click(persons.getAdapter().getView(0, null, persons).findViewById(R.id.btn_friend_bind));
		MyFriendActivity friends = host.waitForScreen(MyFriendActivity.class, 10);
		ListView fl = (ListView) friends.findViewById(R.id.myfriend_listView);
		host.waitFor("friends", 10, () -> fl.getCount() > fl.getFooterViewsCount());
		// The friend rows can come in either order, so the row is chosen by its Name field.
		int f = ((MyRow) fl.getItemAtPosition(0)).getString("Name").equals("老李") ? 0 : 1;
		fl.performItemClick(null, f, f);
		// Choosing a friend returns to the AA screen, which now shows the friend.
		host.waitFor("the friend bound", 10, () -> host.top() == aa && AppHost.texts(aa).contains("老李"));
		host.click(R.id.aapay_confirm);
		host.waitFor("the AA request", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.aapay_confirm_success)));
		host.pressOk();
		host.waitForScreen(MyOrderDetailActivity.class, 10);
		// The server lists the bound friend first with AAStatus 1 and his customer id, while the
		// other player stays at 0.
		JsonArray players = host.ask("GetAAPaySelectPerson", "&orderid=" + no).getAsJsonArray("data");
		assertEquals("老李", players.get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals("10002", players.get(0).getAsJsonObject().get("CustomerID").getAsString());
		assertEquals(1, players.get(0).getAsJsonObject().get("AAStatus").getAsInt());
		assertEquals(0, players.get(1).getAsJsonObject().get("AAStatus").getAsInt());

		host.click(R.id.order_share);
		host.waitFor("the share board", 10, () -> AppHost.dialog() != null);
		AlertDialog board = (AlertDialog) AppHost.dialog();
		// The share board offers four targets; the first one fails in this environment and shows
		// the failure toast after a short settle.
		assertEquals(4, board.getListView().getCount());
		shadowOf(board).clickOnItem(0);
		host.settle(0.2);
		assertEquals("分享失败", AppHost.toast());

		host.click(R.id.header_back);
		// Going back reloads the list, which now has three orders with the created one on top.
		host.waitFor("the new order in the list", 10, () -> host.top() == orders && list.getCount() - list.getFooterViewsCount() == 3);
		assertEquals(mine, ((MyRow) list.getItemAtPosition(0)).getString("OrderID"));
		assertTrue(AppHost.texts(orders).containsAll(List.of("待支付", "已支付", host.app.getString(R.string.pay_immediate))));
		list.performItemClick(null, 0, 0);
		host.step();
		MyOrderDetailActivity unpaid = host.waitForScreen(MyOrderDetailActivity.class, 10);
		host.waitFor("the details", 10, () -> AppHost.texts(unpaid).contains(mine));
		assertTrue(unpaid.findViewById(R.id.order_pay).isShown());
		// Records the free seats at this order's slot before cancelling.
		int left = left(order(mine));
		host.click(R.id.order_cancel);
		((CheckBox) AppHost.dialog().findViewById(R.id.reason1)).setChecked(true);
		host.pressOk();
		host.waitFor("the cancel", 10, () -> AppHost.texts(unpaid).contains("已取消"));
		assertFalse(unpaid.findViewById(R.id.order_cancel).isShown());
		assertFalse(unpaid.findViewById(R.id.order_pay).isShown());
		// The server reports PayStatue 2 for the cancelled order.
		assertEquals(2, order(mine).get("PayStatue").getAsInt());
		// Cancelling returns two seats, one for each player in the order's group.
		assertEquals(left + 2, left(order(mine)));

		host.click(R.id.header_back);
		host.waitFor("the list again", 10, () -> host.top() == orders && AppHost.texts(orders).contains("已取消"));
		// The reloaded list no longer shows any unpaid order.
		assertFalse(AppHost.texts(orders).contains("待支付"));
	}
}
