/*
 * Robolectric tests book tee times through an AppHost: choosing a date, a time range and players,
 * logging in mid-flow for member prices, adding a friend, placing the order and checking the
 * unpaid order on the backend. A second test books at a club where the player picks the start time
 * with pickers. A third replaces backend actions through reflection with empty or failing answers
 * and checks that the screens still respond. Row helpers map list positions to visible views or to
 * adapter data.
 */
package com.obnofen.module.ttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.myfriend.MyFriendActivity;
import com.obnofen.module.myorder.MyOrderDetailActivity;
import com.obnofen.util.MyRow;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Booking a tee time from a club's page: date, time, players and prices, the lock, the unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * A fresh host per test; unlike the other suites, setUp starts no screen, so each test starts
	 * its own.
	 */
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
	 * Converts an adapter position to a visible child by subtracting the first visible position:
	 * with position 3 first on screen, i = 5 gives child 2. When that child is off screen,
	 * getChildAt returns null. A detached view is then built from the adapter, and input on it
	 * does not reach the list.
	 */
	private static View row(AdapterView<?> list, int i) {
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(i, null, list);
	}

	private static MyRow item(AdapterView<?> list, int i) {
		return (MyRow) list.getItemAtPosition(i);
	}

	/**
	 * Footer views are left out, so only data rows count.
	 */
	private static int count(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/**
	 * host.step lets the click's effects run before the caller goes on.
	 */
	private void clickItem(AdapterView<?> list, int i) throws Exception {
		list.performItemClick(null, i, i);
		host.step();
	}

	/**
	 * Returns the first row whose LeftTee is 4, i.e. with all four places open. Throws
	 * AssertionError if there is none.
	 */
	private int freeTee(ListView list) {
		for (int i = 0; i < count(list); i++)
			if (item(list, i).getInt("LeftTee") == 4) return i;
		throw new AssertionError("no free tee time");
	}

	/**
	 * The rating bar sets the number of players for that row; the step lets the screen react, for
	 * example by showing the next button.
	 */
	private void choose(ListView list, int i, int players) throws Exception {
		((RatingBar) row(list, i).findViewById(R.id.ratingBar_empty)).setRating(players);
		host.step();
	}

	@Test
	public void bookATeeTimeWithAFriend() throws Exception {
		host.start(new Intent(host.app, ClubDetailActivity.class).putExtra("clubid", "1001"));
		host.waitFor("the club", 10, () -> AppHost.texts(host.top()).contains("深圳湾高尔夫俱乐部"));
		host.click(R.id.booking_ttime);
		TeeTimeActivity tee = host.waitForScreen(TeeTimeActivity.class, 10);
		ListView list = (ListView) tee.findViewById(R.id.teetime_list);
		host.waitFor("tee times", 10, () -> count(list) > 0);
		// The next button stays hidden until players are chosen.
		assertFalse(tee.findViewById(R.id.btn_next).isShown());

		host.click(R.id.play_data_layout);
		CalendarActivity cal = host.waitForScreen(CalendarActivity.class, 10);
		AdapterView<?> grid = (AdapterView<?>) cal.findViewById(R.id.grid_view);
		host.waitFor("dates", 10, () -> grid.getAdapter() != null);
		int day = 0;
		// Stops at the first date whose weekday field is 1 and whose date falls Monday to Friday.
		while (!(item(grid, day).getInt("weekday") == 1 && weekday(item(grid, day))))
			day++;
		String date = item(grid, day).getString("Date");
		clickItem(grid, day);
		host.click(R.id.btn_ok);
		// Waits until the tee-time screen is back on top and its first row carries the chosen
		// date, so stale rows from before the change do not pass.
		host.waitFor("the tee times of " + date, 10, () -> host.top() == tee && count(list) > 0
				&& item(list, 0).getString("Date").equals(date));
		assertTrue(((TextView) tee.findViewById(R.id.play_date)).getText().toString().startsWith(date));
		host.click(R.id.start_time_layout);
		// The third entry of the time dialog selects the 10:00-12:00 range, as the next assertion
		// confirms.
		shadowOf((AlertDialog) AppHost.dialog()).clickOnItem(2);
		host.waitFor("the tee times from ten", 10, () -> count(list) > 0 && item(list, 0).getString("TeeTime").startsWith("10:"));
		assertEquals("10:00-12:00", ((TextView) tee.findViewById(R.id.start_time)).getText().toString());

		int i = freeTee(list);
		String time = item(list, i).getString("TeeTime"), zone = item(list, i).getString("ZoneCode");
		choose(list, i, 4);
		assertTrue(tee.findViewById(R.id.btn_next).isShown());
		host.click(R.id.btn_next);
		// Tapping next without a login leads to login; afterwards the list reloads with member
		// prices.
		host.logIn();
		// Row i is reused after the reload, so its position must not change between the two lists.
		host.waitFor("member prices", 10, () -> count(list) > 0 && item(list, i).getString("Price").equals("300"));
		assertTrue(AppHost.texts(tee).containsAll(List.of("￥300元", "￥600元")));
		// The choice is made again on the reloaded list before going on.
		choose(list, i, 4);
		host.click(R.id.btn_next);
		BookingActivity booking = host.waitForScreen(BookingActivity.class, 10);
		ListView players = (ListView) booking.findViewById(R.id.friend_list);
		// ￥1800 is the total for four players with the member's rights applied.
		host.waitFor("the member's rights", 10, () -> AppHost.texts(booking).contains("￥1800"));
		assertEquals(3, count(players));
		assertTrue(AppHost.texts(booking).contains("张伟"));
		assertTrue(AppHost.texts(booking).contains("13800138000"));
		// While the order is being made, the four places are held: a user who is not logged in
		// sees none left.
		assertEquals(0, leftForOthers(date, time, zone));

		// The third child of the third player row opens the friend picker for that place.
		host.click(((ViewGroup) row(players, 2)).getChildAt(2));
		MyFriendActivity friends = host.waitForScreen(MyFriendActivity.class, 10);
		ListView fl = (ListView) friends.findViewById(R.id.myfriend_listView);
		host.waitFor("friends", 10, () -> count(fl) > 0);
		int f = 0;
		while (!item(fl, f).getString("Name").equals("老李"))
			f++;
		clickItem(fl, f);
		// With the friend 老李 in the third place, the total drops from ￥1800 to ￥1500.
		host.waitFor("the friend's member price", 10, () -> host.top() == booking && AppHost.texts(booking).contains("￥1500"));
		assertEquals("老李", item(players, 2).getString("PlayerName"));

		host.click(R.id.order);
		host.pressOk();
		host.waitFor("the order", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.booking_success_tee)));
		host.pressOk();
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		assertTrue(AppHost.texts(pay).contains("深圳湾高尔夫俱乐部"));
		assertTrue(AppHost.texts(pay).contains("￥1500元"));
		// The order number is read from the MyRow passed to the pay screen under the "row" extra.
		String orderid = ((MyRow) pay.getIntent().getSerializableExtra("row")).getString("orderNo");
		JsonObject order = host.ask("MyOrderDetail", "&orderid=" + orderid).getAsJsonObject("data");
		// PayStatue 0 means the order is still unpaid.
		assertEquals(0, order.get("PayStatue").getAsInt());
		assertEquals(4, order.get("PlayerCount").getAsInt());
		assertEquals(1500, order.get("TotalPayable").getAsInt());
		// TtimeDate joins the date and the tee time with seconds added: tee time "10:30" gives the
		// date, a space and "10:30:00".
		assertEquals(date + " " + time + ":00", order.get("TtimeDate").getAsString());
		assertTrue(order.get("PlayerName").getAsString().contains("老李"));

		host.click(R.id.header_back);
		// Back on the tee-time list, the booked row shows LeftTee 0 and no longer offers a player
		// choice.
		host.waitFor("the tee time taken", 10, () -> host.top() == tee && count(list) > i
				&& item(list, i).getInt("LeftTee") == 0);
		assertFalse(row(list, i).findViewById(R.id.ratingBar_empty).isShown());
	}

	@Test
	public void bookAtAClubThatArrangesTheTime() throws Exception {
		host.start(new Intent(host.app, ClubDetailActivity.class).putExtra("clubid", "1004"));
		host.waitFor("the club", 10, () -> AppHost.texts(host.top()).contains("三亚亚龙湾高尔夫球会"));
		// Club 1004 is booked through sa_booking2, which needs a login before its booking screen
		// opens.
		host.click(R.id.sa_booking2);
		host.logIn();
		BookingClubActivity booking = host.waitForScreen(BookingClubActivity.class, 10);
		// The price depends on whether tomorrow is a weekday: 960 on weekdays, otherwise 1060.
		int price = weekday(LocalDate.now().plusDays(1)) ? 960 : 1060;
		host.waitFor("the price", 10, () -> AppHost.texts(booking).contains("￥" + price));
		// Adding a player doubles the total, e.g. 2 * 960 = ￥1920.
		host.click(R.id.btn_plus);
		assertEquals("￥" + 2 * price, ((TextView) booking.findViewById(R.id.total_price)).getText().toString());
		ListView players = (ListView) booking.findViewById(R.id.friend_list);
		assertEquals(2, count(players));
		// the added guest given a friend, then cleared again, is the guest again
		host.click(((ViewGroup) row(players, 1)).getChildAt(2));
		ListView fl = (ListView) host.waitForScreen(MyFriendActivity.class, 10).findViewById(R.id.myfriend_listView);
		host.waitFor("friends", 10, () -> count(fl) > 0);
		clickItem(fl, 0);
		// A non-empty CustomerID shows the friend was put in the second place.
		host.waitFor("the friend", 10, () -> host.top() == booking && !item(players, 1).getString("CustomerID").isEmpty());
		host.click(((ViewGroup) row(players, 1)).getChildAt(2));
		// Cleared, the place is named after the guest string plus "2", its position.
		assertEquals(host.app.getString(R.string.guest) + "2", item(players, 1).getString("PlayerName"));
		host.click(R.id.start_time_layout);
		((NumberPicker) AppHost.dialog().findViewById(R.id.select_hour)).setValue(4);
		((NumberPicker) AppHost.dialog().findViewById(R.id.select_time)).setValue(3);
		// The hour index 4 and minute index 3 chosen in the pickers give a start time of 9:30, as
		// asserted next.
		host.click(AppHost.dialog().findViewById(R.id.btn_time));
		assertEquals("9:30", ((TextView) booking.findViewById(R.id.start_time)).getText().toString());

		// An empty name makes the order ask for one.
		host.type(R.id.member_name, "");
		host.click(R.id.order);
		assertEquals(host.app.getString(R.string.withdraw_msg_name), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.member_name, "张伟");
		// A ten-digit phone number is rejected.
		host.type(R.id.contact_phone, "1380013800");
		host.click(R.id.order);
		assertEquals(host.app.getString(R.string.hint_correct_mobile), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.type(R.id.contact_phone, "13800138000");
		host.click(R.id.order);
		// The confirmation dialog names the club; its OK places the order.
		assertTrue(AppHost.dialogTexts().contains("三亚亚龙湾高尔夫球会"));
		host.pressOk();
		host.waitFor("the order", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.booking_success)));
		host.pressOk();
		MyOrderDetailActivity detail = host.waitForScreen(MyOrderDetailActivity.class, 10);
		host.waitFor("the order's details", 10, () -> AppHost.texts(detail).contains("待支付"));
		JsonObject order = host.ask("MyOrderDetail", "&orderid=" + detail.getIntent().getStringExtra("orderid")).getAsJsonObject("data");
		assertEquals(0, order.get("PayStatue").getAsInt());
		assertEquals(2, order.get("PlayerCount").getAsInt());
		assertEquals(2 * price, order.get("TotalPayable").getAsInt());
		// substring(11) skips the date and the space. String comparison works here because the
		// times are zero-padded, so "09:30:00" >= "09:30".
		assertTrue(order.get("TtimeDate").getAsString().substring(11).compareTo("09:30") >= 0);
	}

	// the backend stand-in answers the action with the rows, or fails it (null)
	@SuppressWarnings("unchecked")
	private void answer(String action, List<?> rows) throws Exception {
		// Reaches the private actions map of the host's BackendServer by reflection and puts in a
		// handler for the action. The handler ignores the request. The change lasts for this host
		// only, since each test creates its own.
		Field f = BackendServer.class.getDeclaredField("actions");
		f.setAccessible(true);
		((Map<String, Function<Object, Object>>) f.get(host.backend)).put(action, r -> {
			// A null list makes every call of the action fail instead of answering.
			if (rows == null) throw new IllegalStateException(action + " fails in this test");
			return rows;
		});
	}

	@Test
	public void theBookingScreensBearEmptyAndFailedAnswers() throws Exception {
		// Start dates and club details answer empty, and the time list fails.
		answer("GetStartDate", List.of());
		answer("GetClubDetail", List.of());
		answer("GetTimeList", null);
		TeeTimeActivity tee = (TeeTimeActivity) host.start(new Intent(host.app, TeeTimeActivity.class).putExtra("clubid", "1001"));
		ListView list = (ListView) tee.findViewById(R.id.teetime_list);
		// The tee-time list still fills despite these answers.
		host.waitFor("tee times", 10, () -> count(list) > 0);
		choose(list, 0, 1);
		host.click(R.id.btn_next);
		host.logIn();
		host.waitFor("tee times", 10, () -> host.top() == tee && count(list) > 0);
		choose(list, 0, 1);
		host.click(R.id.btn_next);
		// With GetTimeList failing, going on after login shows the network_problem message.
		assertEquals(host.app.getString(R.string.network_problem), AppHost.dialogTexts().get(0));
		host.pressOk();
		// An empty time list no longer fails the screen; a new tee-time screen still loads its
		// rows.
		answer("GetTimeList", List.of());
		TeeTimeActivity again = (TeeTimeActivity) host.start(new Intent(host.app, TeeTimeActivity.class).putExtra("clubid", "1001"));
		host.waitFor("tee times", 10, () -> count((ListView) again.findViewById(R.id.teetime_list)) > 0);

		answer("GetTeetimeCustomerPrice", List.of());
		// The toast count is taken before opening the club booking screen, to show that empty
		// answers raise no toast.
		int toasts = ShadowToast.shownToastCount();
		host.start(new Intent(host.app, BookingClubActivity.class).putExtra("clubid", "1004"));
		// Waits for the latest dialog, shown while loading, to close after the empty dates.
		host.waitFor("no dates", 10, () -> !ShadowDialog.getLatestDialog().isShowing());
		host.click(R.id.start_time_layout);
		host.click(AppHost.dialog().findViewById(R.id.btn_time));
		// Choosing a time with no prices answered must also end with no dialog left showing.
		host.waitFor("no price", 10, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		host.click(R.id.order);
		// Without dates or prices, ordering reports that no time is set (order_none_time).
		assertEquals(host.app.getString(R.string.order_none_time), AppHost.dialogTexts().get(0));
	}

	// 另一位用户(未登录)看到的剩余位置
	private int leftForOthers(String date, String time, String zone) throws Exception {
		// Calls the backend over plain HTTP without the app's login, for club 1001, the
		// 10:00-12:00 range and the given date.
		URL u = new URL(host.backend.url() + "?action=SearchTeetime&clubid=1001&searchtimes=1&time=10:00-12:00&date=" + date);
		// Reads the whole body as UTF-8 and walks its data array for the row matching both tee
		// time and zone code.
		for (JsonElement e : JsonParser.parseString(new String(u.openStream().readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonArray("data")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("TeeTime").getAsString().equals(time) && o.get("ZoneCode").getAsString().equals(zone)) return o.get("LeftTee").getAsInt();
		}
		// Throws AssertionError when no row matches the time and zone.
		throw new AssertionError("no tee time " + time);
	}

	private static boolean weekday(MyRow day) {
		// Parses the row's Date with LocalDate.parse, so it must be in ISO form such as
		// yyyy-MM-dd.
		return weekday(LocalDate.parse(day.getString("Date")));
	}

	private static boolean weekday(LocalDate day) {
		// Any day but Saturday and Sunday counts as a weekday; public holidays are not considered.
		DayOfWeek d = day.getDayOfWeek();
		return d != DayOfWeek.SATURDAY && d != DayOfWeek.SUNDAY;
	}
}
