/*
 * Checks coupons in two ways. The first test opens MyCouponsActivity from the coupon balance,
 * finds its two lists by walking the view tree, compares them with host.ask MyCoupons, and follows
 * the detail of one club-limited coupon to the club search. The second creates an order through
 * host.ask SaveGolfOrder, goes on to PayActivity and changes the chosen coupon through
 * MyCouponsUseActivity, clicking the same one twice to clear it.
 */
package com.obnofen.module.mycoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.myorder.MyOrderDetailActivity;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyRow;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coupons from my page: the open ones and the used or expired ones; using one opens the clubs it applies to; choosing one when paying. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * Depth-first walk that adds every view with the id mycoupons_listView to out, in tree order;
	 * both tabs use that id, and findViewById would return only the first match.
	 */
	private static void lists(View v, List<ListView> out) {
		if (v.getId() == R.id.mycoupons_listView) out.add((ListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void couponsByStateAndUsingOneOpensItsClubs() throws Exception {
		host.click(R.id.layout_balance_coupon);
		MyCouponsActivity coupons = host.waitForScreen(MyCouponsActivity.class, 10);
		List<ListView> tabs = new ArrayList<>();
		lists(coupons.getWindow().getDecorView(), tabs);
		assertEquals(2, tabs.size());
		int open = host.ask("MyCoupons", "&isvalid=1").getAsJsonArray("data").size();
		// The open tab must match the isvalid=1 answer of MyCoupons, three rows, and the other tab
		// must hold one row marked 已过期.
		host.waitFor("both tabs", 10, () -> rows(tabs.get(0)).getCount() == open && rows(tabs.get(1)).getCount() == 1);
		assertEquals(3, open);
		assertEquals("已过期", ((MyRow) rows(tabs.get(1)).getItem(0)).getString("UseStatusStr"));

		ListView list = tabs.get(0);
		int all = 0, some = 0;
		// Rows are found by CouponsID rather than by position; all and some stay 0 if T1 or T2 is
		// missing.
		for (int i = 0; i < open; i++) {
			MyRow row = (MyRow) rows(list).getItem(i);
			if (row.getString("CouponsID").equals("T1")) all = i;
			if (row.getString("CouponsID").equals("T2")) some = i;
		}
		// Clicking the T1 row must leave the coupon screen on top.
		list.performItemClick(null, all, all);
		host.step();
		assertTrue(host.top() == coupons);

		// Builds the T2 row view from the adapter to reach its detail button; the dialog must name
		// both clubs and the limit, and confirming it must open SearchListActivity.
		View item = list.getAdapter().getView(some, null, list);
		host.click(item.findViewById(R.id.tv_coupon_detail));
		List<String> detail = AppHost.dialogTexts();
		assertTrue(detail.containsAll(List.of("指定球会券", "深圳湾高尔夫俱乐部、广州九龙湖高尔夫球会", "限深圳湾、九龙湖订场使用。")));
		host.pressOk();
		SearchListActivity clubs = host.waitForScreen(SearchListActivity.class, 10);
		host.waitFor("the clubs", 10, () -> AppHost.texts(clubs).contains("广州九龙湖高尔夫球会"));
		assertTrue(AppHost.texts(clubs).contains("深圳湾高尔夫俱乐部"));
		// The club list must hold only the clubs the coupon names, so a third club must be absent.
		assertTrue(!AppHost.texts(clubs).contains("观澜湖高尔夫球会"));
	}

	@Test
	public void choosingTheCouponWhenPayingAnOrder() throws Exception {
		// Books a tee time for tomorrow at club 1003 with one player, passing the player list as
		// URL-encoded JSON; data holds the order number handed to MyOrderDetailActivity.
		String no = host.ask("SaveGolfOrder", "&clubid=1003&teetime=08:00&teedate=" + LocalDate.now().plusDays(1)
				+ "&usergroup=" + URLEncoder.encode("[{\"PlayerName\":\"张伟\"}]", "UTF-8")).get("data").getAsString();
		host.start(new Intent(host.app, MyOrderDetailActivity.class).putExtra("orderid", no).putExtra("title", host.app.getString(R.string.order_detail)));
		host.waitFor("the order", 10, () -> AppHost.texts(host.top()).contains("待支付"));
		host.click(R.id.order_pay);
		PayActivity pay = host.waitForScreen(PayActivity.class, 10);
		// PayActivity must already apply a coupon worth 50 before the user chooses one.
		host.waitFor("the first coupon taken", 10, () -> AppHost.texts(pay).contains("已使用优惠券抵扣50元"));

		host.click(R.id.my_coupons);
		MyCouponsUseActivity use = host.waitForScreen(MyCouponsUseActivity.class, 10);
		ListView list = (ListView) use.findViewById(R.id.mycoupons_listView);
		host.waitFor("the coupons for the order", 10, () -> rows(list).getCount() == 2);
		// Two coupons apply to the order. some is the index of T2, and the other row, 1 - some,
		// must be the checked one; for example T2 at index 0 means row 1 is preselected.
		int some = ((MyRow) rows(list).getItem(0)).getString("CouponsID").equals("T2") ? 0 : 1;
		assertTrue(((CheckBox) list.getAdapter().getView(1 - some, null, list).findViewById(R.id.coupon_selected)).isChecked());
		// Choosing T2 must return to PayActivity with a deduction of 100.
		list.performItemClick(null, some, some);
		host.waitFor("the other coupon taken", 10, () -> host.top() == pay && AppHost.texts(pay).contains("已使用优惠券抵扣100元"));

		host.click(R.id.my_coupons);
		MyCouponsUseActivity again = host.waitForScreen(MyCouponsUseActivity.class, 10);
		ListView l2 = (ListView) again.findViewById(R.id.mycoupons_listView);
		host.waitFor("the coupons for the order", 10, () -> rows(l2).getCount() == 2);
		// Choosing the same row again must clear sub_coupon to an empty text.
		l2.performItemClick(null, some, some);
		host.waitFor("no coupon", 10, () -> host.top() == pay && ((TextView) pay.findViewById(R.id.sub_coupon)).getText().length() == 0);
	}
}
