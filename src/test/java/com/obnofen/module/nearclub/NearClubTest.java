/*
 * Starts the main screen with a fixed location property and waits until the located home screen
 * lists its nearby club before each test. The first test opens the near-club screen and reads each
 * pager tab's list through the pager's fragments. It checks the tab counts and orders, that
 * distances rise down the list, that the map names every club, and that a row opens club details.
 * The second test logs in and then checks the member's multi-play club list, a row's type markers
 * and the club it opens.
 */
package com.obnofen.module.nearclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clubs near the member's position, by distance, hot, price and the member's own, and their markers on the map. */
@RunWith(RobolectricTestRunner.class)
public class NearClubTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		host.waitFor("the located home screen", 10, () -> AppHost.texts(main).contains("深圳湾高尔夫俱乐部"));
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	private static ListView list(Activity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Reaches a tab's list through the adapter's getItem(tab) and that fragment's view; the
		// tests use tabs 0 to 3.
		return (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.near_club_listView);
	}

	/**
	 * Collects one field from every MyRow item and skips any other adapter item, such as a header
	 * or footer.
	 */
	private static List<String> col(ListView lv, String name) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof MyRow) out.add(((MyRow) lv.getAdapter().getItem(i)).getString(name));
		return out;
	}

	@Test
	public void clubsByDistanceAndTheirMarkersOnTheMap() throws Exception {
		host.click(R.id.near_club);
		Activity near = host.waitForScreen(NearClubListActivity.class, 10);
		ListView byDistance = list(near, 0);
		// All three tabs must be loaded, with 7, 7 and 2 rows, before anything is asserted.
		host.waitFor("all tabs", 10, () -> col(byDistance, "ClubName").size() == 7 && col(list(near, 1), "ClubName").size() == 7
				&& col(list(near, 2), "ClubName").size() == 2);
		assertEquals(List.of("深圳湾高尔夫俱乐部", "观澜湖高尔夫球会", "广州九龙湖高尔夫球会", "三亚亚龙湾高尔夫球会"), col(byDistance, "ClubName").subList(0, 4));
		List<String> km = col(byDistance, "Distance");
		// Distances are compared as doubles, so they must never decrease; for example, 1.2
		// followed by 3.5 passes, while 3.5 followed by 1.2 fails and prints the list.
		for (int i = 1; i < km.size(); i++) assertTrue(km.toString(), Double.parseDouble(km.get(i - 1)) <= Double.parseDouble(km.get(i)));
		View first = byDistance.getAdapter().getView(0, null, byDistance);
		// The first rendered row shows the same distance string as its data.
		assertEquals(km.get(0), ((TextView) first.findViewById(R.id.near_distance)).getText().toString());
		assertEquals(List.of("深圳湾高尔夫俱乐部", "上海佘山国际高尔夫俱乐部", "观澜湖高尔夫球会"), col(list(near, 1), "ClubName").subList(0, 3));
		// Tab 2 holds only clubs in the located city.
		assertEquals(List.of("深圳市", "深圳市"), col(list(near, 2), "CityName"));
		// Tab 3 has no rows in this test.
		assertEquals(0, col(list(near, 3), "ClubName").size());

		host.click(R.id.ic_address);
		Activity map = host.waitForScreen(MapActivity.class, 10);
		// The map screen names every club from the distance tab.
		assertTrue(AppHost.texts(map).containsAll(col(byDistance, "ClubName")));
		host.top().finish();
		host.step();

		// Position 1 is the second club by distance, whose id is 1002.
		byDistance.performItemClick(null, 1, 1);
		host.step();
		assertEquals("1002", host.waitForScreen(ClubDetailActivity.class, 10).getIntent().getStringExtra("clubid"));
	}

	@Test
	public void theMembersClubsWhereHePlays() throws Exception {
		host.click(R.id.ofen_club);
		// The button leads through login, and only then does the home-club screen appear.
		host.logIn();
		host.waitForScreen(MyHomeClubActivity.class, 10);
		// The multi-play list is started directly, with the title extra it shows.
		Activity clubs = host.start(new Intent(host.app, MultiPlayClubListActivity.class).putExtra("title", main.getString(R.string.ofen_club)));
		ListView lv = (ListView) clubs.findViewById(R.id.near_multiplay_listView);
		host.waitFor("the member's clubs", 10, () -> col(lv, "ClubName").size() == 2);
		assertEquals(List.of("深圳湾高尔夫俱乐部", "广州九龙湖高尔夫球会"), col(lv, "ClubName"));
		View favourite = lv.getAdapter().getView(1, null, lv);
		// The second row shows the type3 marker and hides type2.
		assertEquals(View.VISIBLE, favourite.findViewById(R.id.tv_type3).getVisibility());
		assertEquals(View.GONE, favourite.findViewById(R.id.tv_type2).getVisibility());
		lv.performItemClick(null, 1, 1);
		host.step();
		assertEquals("1003", host.waitForScreen(ClubDetailActivity.class, 10).getIntent().getStringExtra("clubid"));
	}
}
