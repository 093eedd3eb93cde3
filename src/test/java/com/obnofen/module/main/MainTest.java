/*
 * Checks the logged-in home screen and every entry it opens, then a camera permission granted late
 * followed by a scan of plain text. A location is supplied through a system property set before
 * the host is built and cleared after the test. Navigation checks use back(), which finishes the
 * top screen and steps the host so the one below returns to the top.
 */
package com.obnofen.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.bill.BillListActivity;
import com.obnofen.module.bill.BillMonthlyListActivity;
import com.obnofen.module.match.MatchActivity;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.nearclub.NearClubListActivity;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.module.self.SelfServiceActivity;
import com.obnofen.module.travel.TravelActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.TeeTimeActivity;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tpl.views.ScannerActivity;

/** The home screen of a logged-in member: banners, city, home club and its weather, the member's clubs, the entries, the pop-up ad. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// Set before the host is built so anything reading it at start-up sees it; the value is
		// latitude, longitude and city.
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.guideSeen();
	}

	@After
	public void tearDown() {
		// Cleared so later tests in the same JVM do not inherit it.
		System.clearProperty("amap.location");
		host.stop();
	}

	private void back() throws Exception {
		host.top().finish();
		host.step();
	}

	@Test
	public void homeScreenShowsTheMembersClubsAndOpensEachPart() throws Exception {
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(((ViewGroup) host.top().findViewById(R.id.tab1)).getChildAt(0));
		MainActivity main = host.waitForScreen(MainActivity.class, 10);

		// The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter holds only the club rows, with no header positions to skip.
		ListAdapter clubs = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.booking_listView)).getAdapter()).getWrappedAdapter();
		// All four are awaited together since they come from separate requests; the dialog is the
		// pop-up ad used below.
		host.waitFor("the home screen", 10, () -> clubs.getCount() > 0 && AppHost.texts(main).contains("广州九龙湖高尔夫球会") && AppHost.dialog() != null
				&& main.findViewById(R.id.weather_layout).getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<>();
		// Names are collected in adapter order, so the assertion also fixes the order.
		for (int i = 0; i < clubs.getCount(); i++) names.add(((MyRow) clubs.getItem(i)).getString("ClubName"));
		assertEquals(List.of("深圳湾高尔夫俱乐部", "观澜湖高尔夫球会"), names);
		List<String> texts = AppHost.texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("深圳市", "深圳湾高尔夫俱乐部", "明天")));
		// A temperature range such as "18~26℃" must be shown.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d+~\\d+℃")));
		// The banner fragment's view holds the ViewPager as its first child.
		ViewPager banner = (ViewPager) ((ViewGroup) main.getFragmentManager().findFragmentById(R.id.cycle_viewpager).getView()).getChildAt(0);
		// Waits until the pager's adapter holds three pages.
		host.waitFor("the home club's banner", 10, () -> banner.getAdapter().getCount() == 1 + 2);

		Dialog ad = AppHost.dialog();
		host.click(ad.findViewById(R.id.img_pop_ad));
		host.waitForScreen(MainUrlDetailsActivity.class, 10);
		host.waitFor("the ad's page", 10, () -> AppHost.texts(host.top()).containsAll(List.of("深圳湾工作日特价", "马上订场")));
		host.click(R.id.url_details);
		Activity tee = host.waitForScreen(TeeTimeActivity.class, 10);
		// The ad's link and the banner's link both lead to club 1001, passed as the clubid extra.
		assertEquals("1001", tee.getIntent().getStringExtra("clubid"));
		back();

		// The banner page has no id to click, so its view is clicked directly and the host is
		// stepped.
		banner.getChildAt(0).performClick();
		host.step();
		host.waitForScreen(MainUrlDetailsActivity.class, 10);
		host.waitFor("the banner's page", 10, () -> AppHost.texts(host.top()).containsAll(List.of("深圳湾会员月例赛", "查看球会")));
		host.click(R.id.url_details);
		assertEquals("1001", host.waitForScreen(ClubDetailActivity.class, 10).getIntent().getStringExtra("clubid"));
		back();

		// Each pair is an entry's view id and the screen class it must open; near_club and more
		// both lead to the club list.
		Object[][] entries = {{R.id.near_club, NearClubListActivity.class}, {R.id.more, NearClubListActivity.class},
				{R.id.search, SearchListActivity.class}, {R.id.club_package, TravelActivity.class}, {R.id.my_match, MatchActivity.class},
				{R.id.ofen_club, MyHomeClubActivity.class}, {R.id.home_ttime, TeeTimeActivity.class},
				{R.id.sale_bills, BillListActivity.class}, {R.id.account_bills, BillMonthlyListActivity.class}};
		for (Object[] e : entries) {
			host.click((Integer) e[0]);
			assertEquals(e[1], host.top().getClass());
			back();
			// After each back() the main screen must be on top again, so one entry's screen cannot
			// hide the next.
			assertTrue(host.top() == main);
		}
		// The check-in entry must be visible before it is clicked; it comes last because its
		// screen is left open.
		assertTrue(main.findViewById(R.id.qrcode_checkin).isShown());
		host.click(R.id.qrcode_checkin);
		assertEquals(SelfServiceActivity.class, host.top().getClass());
	}

	@Test
	public void locationGrantedLaterAndAScannedTextWithHttpInIt() throws Exception {
		// The camera is denied at start, so the main screen first loads clubs without it.
		shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
		MainActivity main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		ListAdapter clubs = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.booking_listView)).getAdapter()).getWrappedAdapter();
		host.waitFor("clubs", 10, () -> clubs.getCount() > 0);
		shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
		// The grant is delivered by calling the result callback directly with the request code the
		// app uses.
		main.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		host.waitFor("the location", 10, () -> C.location != null && C.location.getLatitude() > 0);
		// The latest dialog at this point is taken as the one shown while clubs are searched
		// again; its closing marks that search as done.
		Dialog searching = ShadowDialog.getLatestDialog();
		host.waitFor("the clubs searched again", 10, () -> !searching.isShowing());
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < clubs.getCount(); i++) ids.add(((MyRow) clubs.getItem(i)).getString("ClubID"));
		// As many distinct ClubIDs as rows: the second search must not leave duplicate clubs.
		assertEquals(clubs.getCount(), ids.size());

		host.click(R.id.tab_scan);
		host.waitForScreen(ScannerActivity.class, 10);
		// Text that contains "http" but is not a link must open the result screen.
		host.scan("订场请访问 http 官网");
		host.waitForScreen(ScannerResultActivity.class, 10);
	}
}
