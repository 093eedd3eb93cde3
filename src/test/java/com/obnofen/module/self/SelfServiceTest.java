/*
 * Robolectric tests drive the self-service screens through an AppHost, which starts activities,
 * taps views, waits on conditions and queries the backend with ask. setUp opens MainActivity, taps
 * into the second tab, logs in and waits until the bookings list shows its rows. Both tests then
 * read and tap that list through the fields setUp fills. Each test checks what the screens show
 * against what the backend reports afterwards, such as each player's ClubStatus, the wallet
 * balance and the home club list.
 */
package com.obnofen.module.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tpl.views.ScannerActivity;

/** Self service at the club: the unfinished bookings, checking in, the card's QR code, home clubs; checking out and paying. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceTest {
	/**
	 * A fresh host for each test, stopped in tearDown.
	 */
	private AppHost host;
	/**
	 * The self-service screen reached in setUp; the tests read its texts and list from here.
	 */
	private SelfServiceActivity self;
	/**
	 * The bookings list, grouped per booking. Tests read group data through its adapter and views
	 * through its visible children.
	 */
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start(new Intent(host.app, MainActivity.class));
		// Taps the first child of the second tab's layout, not the tab view itself, to reach self
		// service from the main screen.
		host.click(((ViewGroup) host.top().findViewById(R.id.tab2)).getChildAt(0));
		// Logging in must come before waiting for the screen, because the self-service screen only
		// appears after login.
		host.logIn();
		self = host.waitForScreen(SelfServiceActivity.class, 10);
		list = (ExpandableListView) self.findViewById(R.id.self_list);
		// More than one visible child means a group row and a row below it exist, so the later
		// getChildAt(1) lookups for the order code and QR image find a view.
		host.waitFor("the bookings", 10, () -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so no host carries over into the next
		// test.
		host.stop();
	}

	/**
	 * Looks only at children that are currently laid out, not at off-screen adapter positions. A
	 * view matches when its tag is the boxed Integer of the group, so a tag holding the String "0"
	 * would not match group 0. Throws AssertionError when no visible row matches.
	 */
	private static View find(ViewGroup list, int id, int group) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && Integer.valueOf(group).equals(v.getTag())) return v;
		}
		throw new AssertionError("no row " + group);
	}

	/**
	 * Copies the drawable's pixels row by row into an int array (a 300x300 bitmap gives 90000
	 * entries) and hands them to ZXing's QRCodeReader. Throws ClassCastException if the image
	 * holds anything but a BitmapDrawable, and ZXing's exception if no code is found.
	 */
	private static String qr(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/**
	 * Reads data.MyWallet from the backend's MyWallet action as a whole number.
	 */
	private int wallet() throws Exception {
		return host.ask("MyWallet", "").getAsJsonObject("data").get("MyWallet").getAsInt();
	}

	// 自助签到 of today's booking, with its two players listed
	private ListView openCheckIn() throws Exception {
		// Taps the check-in button tagged with group 0, the first booking.
		host.click(find(list, R.id.checkin, 0));
		ListView persons = (ListView) host.waitForScreen(SelfCheckinActivity.class, 10).findViewById(R.id.person_listView);
		// Footer views are subtracted so that only player rows count toward the two.
		host.waitFor("the players", 10, () -> persons.getCount() - persons.getFooterViewsCount() == 2);
		return persons;
	}

	/**
	 * Expects the check-in screen to be open with a selection already made. It waits for the
	 * success dialog, dismisses it and waits to be back on self service.
	 */
	private void checkIn() throws Exception {
		host.click(R.id.checkin_confirm);
		host.waitFor("checked in", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.self_checkin_success)));
		host.pressOk();
		host.waitForScreen(SelfServiceActivity.class, 10);
	}

	@Test
	public void checkInThenTheCardCodeAndHomeClubs() throws Exception {
		// The group object is kept so that a later identity check can tell when the list has been
		// reloaded with new objects.
		MyRow today = (MyRow) list.getExpandableListAdapter().getGroup(0);
		String order = today.getString("OrderID");
		assertEquals("深圳湾高尔夫俱乐部", today.getString("ClubName"));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(AppHost.texts(self).contains(order));
		// Before anyone is checked in, the QR code in the second visible row encodes the order
		// number.
		assertEquals(order, qr((ImageView) list.getChildAt(1).findViewById(R.id.scan)));

		ListView persons = openCheckIn();
		// Both players start selected, and clicking each row clears it. With none left selected,
		// confirming shows the self_unselect_person prompt, as asserted next.
		persons.performItemClick(null, 0, 0);
		persons.performItemClick(null, 1, 1);
		host.click(R.id.checkin_confirm);
		assertEquals(host.app.getString(R.string.self_unselect_person), AppHost.dialogTexts().get(0));
		host.pressOk();
		// Selects only the second player again, so just that player gets checked in.
		persons.performItemClick(null, 1, 1);
		checkIn();
		// A different group object at position 0 shows the list was rebuilt after returning from
		// check-in.
		host.waitFor("the bookings again", 10, () -> list.getExpandableListAdapter().getGroup(0) != today && list.getChildCount() > 1);
		JsonArray players = host.ask("GetCheckinPerson", "&orderid=" + order).getAsJsonArray("data");
		// ClubStatus 0 for the first player, who was left out, and 1 for the second, who was
		// checked in.
		assertEquals(0, players.get(0).getAsJsonObject().get("ClubStatus").getAsInt());
		assertEquals(1, players.get(1).getAsJsonObject().get("ClubStatus").getAsInt());
		// only the guest is in: the booking still shows its order number
		assertEquals(order, ((TextView) list.getChildAt(1).findViewById(R.id.order_code)).getText().toString());
		assertEquals(order, qr((ImageView) list.getChildAt(1).findViewById(R.id.scan)));

		// A second round with the screen's default selection checks in the first player too.
		openCheckIn();
		checkIn();
		players = host.ask("GetCheckinPerson", "&orderid=" + order).getAsJsonArray("data");
		String card = players.get(0).getAsJsonObject().get("ClubCardNo").getAsString();
		assertEquals(1, players.get(0).getAsJsonObject().get("ClubStatus").getAsInt());
		// The card number followed by "(" appears in the screen texts once the card is shown.
		host.waitFor("the card", 10, () -> AppHost.texts(self).toString().contains(card + "("));
		// After the first player checks in, the QR code switches from the order number to that
		// player's card number.
		assertEquals(card, qr((ImageView) list.getChildAt(1).findViewById(R.id.scan)));

		host.click(R.id.Home_Payment);
		ListView clubs = (ListView) self.findViewById(R.id.home_list);
		host.waitFor("the home clubs", 10, () -> clubs.getCount() - clubs.getFooterViewsCount() == 1);
		assertTrue(AppHost.texts(self).contains("深圳湾高尔夫俱乐部"));
		// Taps the remove icon on the only home club and confirms in the dialog.
		host.click(clubs.getChildAt(0).findViewById(R.id.remove_image));
		host.pressOk();
		host.waitFor("the club removed", 10, () -> clubs.getCount() - clubs.getFooterViewsCount() == 0);
		assertEquals(host.app.getString(R.string.remove_success), AppHost.toast());
		// The backend's BindMemerClubList must be empty too, not just the screen.
		assertEquals(0, host.ask("BindMemerClubList", "").getAsJsonArray("data").size());

		// the players fail to load: checking in asks for a player
		host.backend.stop();
		// The check-in screen is started directly from an Intent carrying clubid, orderid and
		// clubname, instead of from the list.
		host.start(new Intent(host.app, SelfCheckinActivity.class).putExtra("clubid", "1001").putExtra("orderid", order).putExtra("clubname", "深圳湾高尔夫俱乐部"));
		host.click(R.id.checkin_confirm);
		// With no players loaded, confirming gives the same prompt as an empty selection.
		assertEquals(host.app.getString(R.string.self_unselect_person), AppHost.dialogTexts().get(0));
	}

	@Test
	public void payTheBillsOfAScannedCard() throws Exception {
		String order = ((MyRow) list.getExpandableListAdapter().getGroup(0)).getString("OrderID");
		// Checks in both players through the backend rather than the screens. personidlist is the
		// order number plus "-1" and "-2", so order X gives "X-1,X-2", and the call must answer
		// rel 100.
		assertEquals(100, host.ask("SaveCheckin", "&clubid=1001&personidlist=" + order + "-1," + order + "-2").get("rel").getAsInt());
		JsonArray players = host.ask("GetCheckinPerson", "&orderid=" + order).getAsJsonArray("data");
		// The card of the second player, the guest, is what gets scanned later.
		String guestCard = players.get(1).getAsJsonObject().get("ClubCardNo").getAsString();
		// The wallet balance before paying, compared at the end.
		int before = wallet();

		host.click(find(list, R.id.pay_for_another, 0));
		host.waitForScreen(SelfCheckoutActivity.class, 10);
		// Submitting with no card number asks for one (self_out_card).
		host.click(R.id.submit_confirm);
		assertEquals(host.app.getString(R.string.self_out_card), AppHost.dialogTexts().get(0));
		host.pressOk();
		// An unknown card number is sent to the backend, which refuses it with its own message.
		host.type(R.id.input_cardno, "K0000");
		host.click(R.id.submit_confirm);
		host.waitFor("the refusal", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains("未找到该卡号的消费记录"));
		host.pressOk();
		// The QR button opens ScannerActivity, and host.scan feeds it the guest's card number as
		// the scan result.
		host.click(R.id.cardno_qrcode);
		host.waitForScreen(ScannerActivity.class, 10);
		host.scan(guestCard);

		ConsumeListActivity consume = host.waitForScreen(ConsumeListActivity.class, 10);
		ExpandableListView bills = (ExpandableListView) consume.findViewById(R.id.consume_list);
		host.waitFor("the bills", 10, () -> bills.getExpandableListAdapter() != null && bills.getChildCount() > 1);
		assertEquals(2, bills.getExpandableListAdapter().getGroupCount());
		// Two bill groups, the first holding three bill rows.
		assertEquals(3, bills.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(AppHost.texts(consume).contains("请在离场前完成结账, 结账后凭手机号在前台领取发票。"));
		// Ticks the guest_selected box of bill group 1 before going to payment.
		host.click(find(bills, R.id.guest_selected, 1));
		host.click(R.id.payment);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		// 906 is the amount after the coupon and 956 the amount before it, a 50 discount. 906 is
		// also what leaves the wallet.
		host.waitFor("the coupon", 10, () -> AppHost.texts(pay).contains("￥906元"));
		assertTrue(AppHost.texts(pay).contains("￥956元"));
		// Picks wallet payment, then pays. The password dialog that follows is filled in directly.
		host.click(R.id.my_pay_layout);
		host.click(R.id.pay);
		host.waitFor("the pay password", 10, () -> AppHost.dialog() != null);
		((EditText) AppHost.dialog().findViewById(R.id.password)).setText("666666");
		host.waitFor("paid", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.pay_success)));
		host.pressOk();
		host.waitForScreen(SelfServiceActivity.class, 10);
		players = host.ask("GetCheckinPerson", "&orderid=" + order).getAsJsonArray("data");
		// After paying, both players have ClubStatus 2.
		for (int i = 0; i < 2; i++)
			assertEquals(2, players.get(i).getAsJsonObject().get("ClubStatus").getAsInt());
		// The wallet drops by the discounted 906, not the 956 before the coupon.
		assertEquals(before - 906, wallet());
		// Reads the second entry of NoCheckoutBillsTotal, whose NoPayPrice must be 0 once paid.
		JsonObject left = host.ask("NoCheckoutBillsTotal", "&orderid=" + order).getAsJsonArray("data").get(1).getAsJsonObject();
		assertEquals(0, left.get("NoPayPrice").getAsInt());
	}
}
