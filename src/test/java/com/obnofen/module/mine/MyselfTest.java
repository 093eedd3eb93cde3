/*
 * Drives MyselfActivity in Robolectric through AppHost. The tests compare the wallet figures and
 * the notice badge with what host.ask reports, open every entry and come back, open the share
 * board, read a notice and search the bill list. setUp sets a location property, opens the page
 * and keeps it in me, and the helpers text, badge and rows read views of that page or the
 * unwrapped adapter of a list. tearDown clears the property and stops the host.
 */
package com.obnofen.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.gift.SendGiftStartActivity;
import com.obnofen.module.mycoupon.MyCouponsActivity;
import com.obnofen.module.myfriend.MyFriendActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.myorder.MyOrderActivity;
import com.obnofen.module.mywallet.MyWalletActivity;
import com.obnofen.module.mywallet.MyWalletBillActivity;
import com.obnofen.module.mywallet.MyWalletRechargeActivity;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My page: the member, the wallet numbers, the notice badge, the entries, sharing the app; the notices. */
@RunWith(RobolectricTestRunner.class)
public class MyselfTest {
	private AppHost host;
	private MyselfActivity me;

	@Before
	public void setUp() throws Exception {
		// System properties are JVM-wide, so the value is set before AppHost is built and cleared
		// in tearDown to keep it out of other test classes.
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		me = host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	private String text(int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	/**
	 * The badge is not found by id: it is the second child of the parent that holds
	 * msg_count_layout, so changing the child order of that layout breaks this helper.
	 */
	private View badge() {
		return ((ViewGroup) me.findViewById(R.id.msg_count_layout).getParent()).getChildAt(1);
	}

	/**
	 * The lists carry header views, so their adapter is a HeaderViewListAdapter; unwrapping it
	 * gives counts and items without the header rows.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void myPageShowsTheMemberAndOpensEachEntry() throws Exception {
		JsonObject wallet = host.ask("MyWallet", "").getAsJsonObject("data");
		// The wallet text is awaited first because the numbers appear only after the page loads
		// them; the other balances are then compared at once.
		host.waitFor("the wallet", 10, () -> text(R.id.balance_wallet).equals(wallet.get("MyWallet").getAsString()));
		assertEquals("张伟", text(R.id.profile_name));
		assertEquals("13800138000", text(R.id.profile_mobile));
		assertEquals(wallet.get("MyIntegral").getAsString(), text(R.id.balance_point));
		assertEquals(wallet.get("MyCoupon").getAsString(), text(R.id.balance_coupon));
		host.waitFor("the notice badge", 5, () -> badge().getVisibility() == View.VISIBLE);
		assertEquals(host.ask("MyMenuNotify", "").getAsJsonObject("data").get("NotifyTotal").getAsString(), ((TextView) badge()).getText());

		// ids and screens are parallel arrays: entry i must open screens[i], so both need the same
		// length and order; for example the fourth id, instant_recharge, must lead to
		// MyWalletRechargeActivity.
		int[] ids = {R.id.layout_profile, R.id.my_qrcode, R.id.profile_message, R.id.instant_recharge, R.id.layout_balance_wallet,
				R.id.layout_balance_coupon, R.id.my_bill, R.id.my_homeclub, R.id.my_friend, R.id.my_order, R.id.my_wallet, R.id.send_gift, R.id.ic_setting};
		Class<?>[] screens = {MyProfileActivity.class, MyQrcodeActivity.class, NofityActivity.class, MyWalletRechargeActivity.class,
				MyWalletBillActivity.class, MyCouponsActivity.class, MySelfBillActivity.class, MyHomeClubActivity.class, MyFriendActivity.class,
				MyOrderActivity.class, MyWalletActivity.class, SendGiftStartActivity.class, SettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			host.click(ids[i]);
			Activity a = host.waitForScreen(screens[i].asSubclass(Activity.class), 10);
			host.settle(0.3);
			// Finishing the opened screen and waiting until me is on top again makes sure the next
			// entry is clicked from my page.
			a.finish();
			host.waitFor("my page again", 5, () -> host.top() == me);
		}
	}

	@Test
	public void sharingTheAppOffersThePlatforms() throws Exception {
		host.click(R.id.send_share);
		host.waitFor("the share board", 10, () -> AppHost.dialog() != null);
		// Checks, apart from the dialog, that the shared link constant ends with the path of
		// content page 8.
		assertTrue(C.SHARE_APPURL.endsWith("/content/8"));
		AlertDialog board = (AlertDialog) AppHost.dialog();
		// The board must list four platforms, and tapping the first must show the umeng_share_fail
		// string as a toast.
		assertEquals(4, board.getListView().getCount());
		shadowOf(board).clickOnItem(0);
		host.settle(0.2);
		assertEquals(host.app.getString(R.string.umeng_share_fail), AppHost.toast());
	}

	@Test
	public void openingTheNoticesMarksThemReadAndTheBadgeGoes() throws Exception {
		host.waitFor("the notice badge", 10, () -> badge().getVisibility() == View.VISIBLE);
		host.click(R.id.profile_message);
		NofityActivity notices = host.waitForScreen(NofityActivity.class, 10);
		ListView list = (ListView) notices.findViewById(R.id.mynotify_listView);
		host.waitFor("the notices", 10, () -> rows(list).getCount() > 1);
		assertTrue(AppHost.texts(notices).contains("系统通知"));
		int i = 0;
		while (!((MyRow) rows(list).getItem(i)).getString("Title").equals("系统通知")) i++;
		list.performItemClick(null, i, i);
		host.step();
		assertTrue(AppHost.dialogTexts().get(0).startsWith("春季草坪养护"));
		host.pressOk();
		// Once the notice has been read and its dialog dismissed, NotifyTotal must be 0, and the
		// badge must hide after my page is on top again.
		assertEquals(0, host.ask("MyMenuNotify", "").getAsJsonObject("data").get("NotifyTotal").getAsInt());
		notices.finish();
		host.waitFor("my page again", 5, () -> host.top() == me);
		host.waitFor("the badge to go", 5, () -> badge().getVisibility() != View.VISIBLE);
	}

	@Test
	public void myBillsListSearchAndShowATrade() throws Exception {
		JsonArray trades = host.ask("GetTradeFlowList", "").getAsJsonArray("data");
		host.click(R.id.my_bill);
		MySelfBillActivity bills = host.waitForScreen(MySelfBillActivity.class, 10);
		ListView list = (ListView) bills.findViewById(R.id.myself_listView);
		// Waits until the list holds as many rows as GetTradeFlowList returned, then requires more
		// than one so that the search narrowing the list to a single row means something.
		host.waitFor("the trades", 10, () -> rows(list).getCount() == trades.size());
		assertTrue(trades.size() > 1);
		EditText search = (EditText) bills.findViewById(R.id.search_condition);
		search.setText("九龙湖");
		// The search is started through the editor action, as the keyboard's search key would
		// start it.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.waitFor("the search", 10, () -> rows(list).getCount() == 1);
		MyRow row = (MyRow) rows(list).getItem(0);
		assertEquals("广州九龙湖高尔夫球会", row.getString("ClubNameStr"));
		list.performItemClick(null, 0, 0);
		MySelfBillDetailActivity detail = host.waitForScreen(MySelfBillDetailActivity.class, 5);
		assertTrue(AppHost.texts(detail).containsAll(java.util.List.of("广州九龙湖高尔夫球会", "订场", "钱包支付", row.getString("PayNo"))));
		// The price on the detail screen must equal exactly U.getSimplePrice of the row's
		// TotalAmount.
		assertEquals(U.getSimplePrice(row.getString("TotalAmount")), ((TextView) detail.findViewById(R.id.bill_price)).getText().toString());
	}
}
