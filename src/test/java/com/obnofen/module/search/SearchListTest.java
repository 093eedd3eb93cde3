/*
 * Drives the search screen in four modes, each reached a different way. From the main screen's
 * search it finds clubs by name with history tags; from the area screen it finds a city; an intent
 * carrying a coupon id and type shows the coupon's clubs; and on the add-home screen a typed
 * condition is submitted through the keyboard's search action. rows() reads the results from the
 * result fragment's list by rendering each row's name, and click() taps a row found by that text.
 * The location property set in setUp is cleared in tearDown.
 */
package com.obnofen.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.myhome.MyHomeAddActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.TeeTimeActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching: clubs by name with the member's search history, a city for the home screen, the clubs a coupon applies to, clubs by a condition. */
@RunWith(RobolectricTestRunner.class)
public class SearchListTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * Finishes the top screen and steps so the previous one resumes before the next action.
	 */
	private void back() throws Exception {
		host.top().finish();
		host.step();
	}

	private static List<String> rows(Activity search) {
		ListView lv = (ListView) ((SearchListActivity) search).getSupportFragmentManager().findFragmentById(R.id.layout_search_result).getView().findViewById(R.id.search_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Takes the name from the rendered row view, so the check covers what the row
			// displays; non-MyRow items are skipped.
			if (o instanceof MyRow) out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.search_name)).getText().toString());
		}
		return out;
	}

	private void click(Activity search, String name) throws Exception {
		ListView lv = (ListView) ((SearchListActivity) search).getSupportFragmentManager().findFragmentById(R.id.layout_search_result).getView().findViewById(R.id.search_list);
		// The index comes from the MyRow-only list but is used as an adapter position, which lines
		// up only while no other item comes before the rows.
		int i = rows(search).indexOf(name);
		lv.performItemClick(null, i, i);
		host.step();
	}

	private List<String> history(Activity search) {
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_history);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tags.getChildCount(); i++) out.add(((TextView) tags.getChildAt(i)).getText().toString());
		return out;
	}

	@Test
	public void searchClubsByNameKeepingTheHistory() throws Exception {
		MainActivity main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.ofen_club);
		// Logging in first makes the history the member's own.
		host.logIn();
		host.waitForScreen(MyHomeClubActivity.class, 10);
		// Leaves the home-club screen and returns to main.
		back();
		host.click(R.id.search);
		Activity search = host.waitForScreen(SearchListActivity.class, 10);
		// The two history tags come from the member's earlier searches.
		host.waitFor("the history", 10, () -> history(search).equals(List.of("深圳湾", "三亚")));

		host.type(R.id.search_text, "观澜");
		host.waitFor("the clubs found", 10, () -> rows(search).equals(List.of("观澜湖高尔夫球会")));
		// The history is hidden while results are shown.
		assertEquals(View.GONE, search.findViewById(R.id.search_history_parent).getVisibility());
		click(search, "观澜湖高尔夫球会");
		assertEquals("1002", host.waitForScreen(ClubDetailActivity.class, 10).getIntent().getStringExtra("clubid"));
		back();
		// Two backs close the club details and then the search screen.
		back();
		assertTrue(host.top() == main);

		host.click(R.id.search);
		Activity again = host.waitForScreen(SearchListActivity.class, 10);
		// The new term is added at the front of the history.
		host.waitFor("the new history", 10, () -> history(again).equals(List.of("观澜", "深圳湾", "三亚")));
		// Child 2 is the third tag; tapping it fills the search text and searches.
		host.click(((ViewGroup) again.findViewById(R.id.search_history)).getChildAt(2));
		host.waitFor("the tag's clubs", 10, () -> rows(again).equals(List.of("三亚亚龙湾高尔夫球会")));
		assertEquals("三亚", ((TextView) again.findViewById(R.id.search_text)).getText().toString());
		// Clearing the text empties the results and shows the history again.
		host.type(R.id.search_text, "");
		assertEquals(List.of(), rows(again));
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_parent).getVisibility());
	}

	@Test
	public void searchACityForTheHomeScreen() throws Exception {
		MainActivity main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.area_layout);
		Activity area = host.waitForScreen(AreaSearchActivity.class, 10);
		host.waitFor("the areas", 10, () -> AppHost.texts(area).containsAll(List.of("昆明市", "云南省")));
		host.click(R.id.search_area);
		Activity search = host.waitForScreen(SearchListActivity.class, 10);
		host.type(R.id.search_text, "州");
		// Part of a name is enough to match, so both cities containing it are listed.
		assertEquals(List.of("广州市", "杭州市"), rows(search));
		host.type(R.id.search_text, "福州");
		// A term that matches no city gives no rows.
		assertEquals(List.of(), rows(search));
		host.type(R.id.search_text, "广州");
		click(search, "广州市");
		host.waitFor("the home screen", 10, () -> host.top() == main);
		host.waitFor("the city's clubs", 10, () -> AppHost.texts(main).contains("广州九龙湖高尔夫球会"));
		assertTrue(AppHost.texts(main).contains("广州市"));
	}

	@Test
	public void searchTheClubsACouponAppliesTo() throws Exception {
		// The extras put the screen in coupon mode; the same intent is reused after the backend
		// stops.
		Intent coupon = new Intent(host.app, SearchListActivity.class).putExtra("CouponsID", "T2").putExtra("TYPE", 14);
		Activity search = host.start(coupon);
		host.waitFor("the coupon's clubs", 10, () -> rows(search).equals(List.of("深圳湾高尔夫俱乐部", "广州九龙湖高尔夫球会")));
		host.type(R.id.search_text, "九龙");
		// Typing narrows the coupon's clubs to the one that matches.
		assertEquals(List.of("广州九龙湖高尔夫球会"), rows(search));
		click(search, "广州九龙湖高尔夫球会");
		assertEquals("1003", host.waitForScreen(TeeTimeActivity.class, 10).getIntent().getStringExtra("clubid"));
		// Choosing a club opens its tee times and finishes the search screen.
		assertTrue(search.isFinishing());

		// With the backend stopped, the new screen loads nothing, and typing still gives an empty
		// list instead of an error.
		host.backend.stop();
		Activity failed = host.start(coupon);
		host.type(R.id.search_text, "九龙");
		assertEquals(List.of(), rows(failed));
	}

	@Test
	public void searchClubsByAConditionToBindAsHome() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		host.click(R.id.ofen_club);
		host.logIn();
		host.waitForScreen(MyHomeClubActivity.class, 10);
		host.click(R.id.myhome_add);
		Activity add = host.waitForScreen(MyHomeAddActivity.class, 10);
		ListView lv = (ListView) add.findViewById(R.id.near_club_listView);
		// The add screen starts with six clubs.
		host.waitFor("the clubs", 10, () -> names(lv).size() == 6);
		EditText condition = (EditText) add.findViewById(R.id.search_condition);
		condition.setText("球会");
		// IME_ACTION_SEARCH submits the condition the way the keyboard's search key does.
		condition.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The condition returns three clubs in this order.
		host.waitFor("the clubs found", 10, () -> names(lv).equals(List.of("观澜湖高尔夫球会", "广州九龙湖高尔夫球会", "三亚亚龙湾高尔夫球会")));
	}

	/**
	 * Collects ClubName from MyRow items only, skipping any other adapter item.
	 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof MyRow) out.add(((MyRow) lv.getAdapter().getItem(i)).getString("ClubName"));
		return out;
	}
}
