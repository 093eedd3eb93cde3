/*
 * Drives a club's detail screen through Robolectric. setUp sets a fixed location, starts the main
 * screen, waits for the club list and taps its first club. It then waits until the detail screen
 * shows the club's name and a second expected text. The first test checks the shown fields and the
 * picture pager, then opens each linked screen in turn and returns with back() before the next
 * one. The second test follows and then unfollows the club, checking the label, the toast and the
 * backend's IsFavorite flag.
 */
package com.obnofen.module.ttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.obnofen.device.ImageLargeActivity;
import com.obnofen.device.WebViewActivity;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.login.LoginActivity;
import com.obnofen.module.main.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A club's page from the home screen: details, pictures, introduction, route, course guide, following the club. */
@RunWith(RobolectricTestRunner.class)
public class ClubDetailTest {
	private AppHost host;
	/**
	 * The detail screen reached in setUp; both tests start from it.
	 */
	private ClubDetailActivity club;

	@Before
	public void setUp() throws Exception {
		// Cleared in tearDown so it cannot leak into other tests; its latitude 22.53 is what the
		// route check later expects for the first map marker.
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		MainActivity main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		ListView clubs = (ListView) main.findViewById(R.id.booking_listView);
		host.waitFor("the clubs", 10, () -> AppHost.texts(main).contains("深圳湾高尔夫俱乐部"));
		// ListView positions count header views first, so the header count is the position of the
		// first club row.
		clubs.performItemClick(null, clubs.getHeaderViewsCount(), 0);
		host.step();
		club = host.waitForScreen(ClubDetailActivity.class, 10);
		// Waiting for both texts means the tests start only after the details have loaded.
		host.waitFor("the club", 10, () -> AppHost.texts(club).containsAll(List.of("深圳湾高尔夫俱乐部", "明天")));
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * Finishes whichever screen is on top and then steps, so the detail screen is on top again
	 * before the next click.
	 */
	private void back() throws Exception {
		host.top().finish();
		host.step();
	}

	/**
	 * Reads from the current top screen, so its result depends on which screen is showing.
	 */
	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	@Test
	public void theClubsPageAndWhatItOpens() throws Exception {
		assertEquals("1001", club.getIntent().getStringExtra("clubid"));
		// Expects a range such as "18~25℃".
		assertTrue(text(R.id.weather_temp).matches("\\d+~\\d+℃"));
		// Accepts any non-digit prefix followed by digits, such as a currency sign and a price.
		assertTrue(text(R.id.sa_price1).matches("\\D*\\d+"));
		assertEquals("50", text(R.id.txtderate));
		// The ViewPager is the first child of the cycle_viewpager fragment's root view.
		ViewPager pictures = (ViewPager) ((ViewGroup) club.getFragmentManager().findFragmentById(R.id.cycle_viewpager).getView()).getChildAt(0);
		// Written as three plus two: the pager holds two pages beyond the three pictures.
		assertEquals(3 + 2, pictures.getAdapter().getCount());

		host.click(R.id.club_profile);
		WebView intro = (WebView) host.waitForScreen(ClubIntroductionActivity.class, 10).findViewById(R.id.webView);
		// The introduction is loaded as HTML data, not as a URL, so the shadow's last
		// loadDataWithBaseURL call is checked.
		assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("坐落于深圳湾畔"));
		back();

		host.click(R.id.club_information);
		WebViewActivity info = host.waitForScreen(WebViewActivity.class, 10);
		assertTrue(shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/content/1?clubid=1001"));
		back();

		host.click(R.id.club_navigation);
		Activity navi = host.waitForScreen(ClubNaviActivity.class, 10);
		host.waitFor("the route", 10, () -> navi.findViewById(R.id.ic_address).isShown());
		// Marker 0 is the start at the configured location (22.53) and marker 1 is the club
		// (22.5167).
		List<Marker> ends = ((MapView) ((ViewGroup) navi.findViewById(R.id.mapview)).getChildAt(0)).getMap().getMapScreenMarkers();
		assertEquals(22.53, ends.get(0).getPosition().latitude, 1e-6);
		assertEquals(22.5167, ends.get(1).getPosition().latitude, 1e-6);
		navi.findViewById(R.id.btn_gps).performClick();
		// The shadow only records the geo intent, with the club's coordinates; nothing is
		// launched.
		assertEquals("geo:22.5167,113.9468", shadowOf(navi).getNextStartedActivity().getDataString());
		back();

		host.click(R.id.club_guide);
		host.waitFor("the zones", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains("B场(湖景九洞)"));
		ListView zones = (ListView) AppHost.dialog().findViewById(R.id.listView1);
		zones.performItemClick(null, 1, 1);
		host.step();
		Activity guide = host.waitForScreen(GudiePhotoActivity.class, 10);
		GridView holes = (GridView) guide.findViewById(R.id.gridView);
		// The adapter is set later, so null is checked before the count of nine holes.
		host.waitFor("the holes", 10, () -> holes.getAdapter() != null && holes.getAdapter().getCount() == 9);
		// Position 2 is the third hole, which gives the "3" of "9" and the title with hole 3
		// checked below.
		holes.performItemClick(null, 2, 2);
		host.step();
		host.waitForScreen(ImageLargeActivity.class, 10);
		assertEquals("B场(湖景九洞) 第3洞  标准杆3", text(R.id.name));
		assertEquals("3", text(R.id.pos));
		assertEquals("9", text(R.id.total));
	}

	@Test
	public void followAndUnfollowTheClub() throws Exception {
		assertEquals(host.app.getString(R.string.club_followme), text(R.id.txt_followme));
		host.click(R.id.club_followme);
		// Following while logged out first opens the login screen; after logIn the follow
		// completes.
		host.waitForScreen(LoginActivity.class, 10);
		host.logIn();
		// text() reads the top screen, so this wait also covers the login screen closing.
		host.waitFor("the follow", 10, () -> text(R.id.txt_followme).equals(host.app.getString(R.string.club_followmed)));
		assertEquals("关注成功", AppHost.toast());
		// Checks the server's state as well as the label.
		assertEquals("1", favourite());

		// The second click toggles back, and no login is needed now.
		host.click(R.id.club_followme);
		host.waitFor("the unfollow", 10, () -> text(R.id.txt_followme).equals(host.app.getString(R.string.club_followme)));
		assertEquals("已取消关注", AppHost.toast());
		assertEquals("0", favourite());
	}

	/**
	 * Reads data.IsFavorite for club 1001 from GetClubDetail as a string, "1" when followed and
	 * "0" when not.
	 */
	private String favourite() throws Exception {
		return host.ask("GetClubDetail", "&clubid=1001").getAsJsonObject("data").get("IsFavorite").getAsString();
	}
}
