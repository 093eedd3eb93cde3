/*
 * Changes the home screen's city through the area screen twice: first by expanding a province and
 * choosing its first city, then by a hot-area button. After each change, chosen() waits until the
 * main screen is on top and lists exactly that city's clubs, then checks the city name is shown.
 * The location property set in setUp gives the starting city, and tearDown clears it.
 */
package com.obnofen.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the home screen's city: provinces and their cities, or a hot area. */
@RunWith(RobolectricTestRunner.class)
public class AreaSearchTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		main = (MainActivity) host.start(new Intent(host.app, MainActivity.class));
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	private List<String> clubs() {
		// Unwraps the header adapter so that only club rows are read; every remaining item is cast
		// to MyRow.
		ListAdapter a = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.booking_listView)).getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) out.add(((MyRow) a.getItem(i)).getString("ClubName"));
		return out;
	}

	private void chosen(String city, List<String> clubs) throws Exception {
		// The lists are compared with equals, so both the clubs and their order must match.
		host.waitFor(city + "'s clubs", 10, () -> host.top() == main && clubs().equals(clubs));
		assertTrue(AppHost.texts(main).contains(city));
	}

	@Test
	public void chooseACityFromTheProvincesOrTheHotAreas() throws Exception {
		chosen("深圳市", List.of("深圳湾高尔夫俱乐部", "观澜湖高尔夫球会"));
		host.click(R.id.area_layout);
		AreaSearchActivity area = host.waitForScreen(AreaSearchActivity.class, 10);
		ExpandableListView provinces = (ExpandableListView) area.findViewById(R.id.area_listView);
		host.waitFor("the areas", 10, () -> provinces.getExpandableListAdapter() != null
				&& AppHost.texts(area).containsAll(List.of("广州市", "三亚市", "北京市", "上海市", "昆明市")));
		// The area list has six province groups.
		assertEquals(6, provinces.getExpandableListAdapter().getGroupCount());
		// The current area and the located city both show the starting city.
		assertEquals("深圳市", ((TextView) area.findViewById(R.id.seach_area_current)).getText().toString());
		assertEquals("深圳市", ((TextView) area.findViewById(R.id.local_current)).getText().toString());
		assertEquals("广东省", ((MyRow) provinces.getExpandableListAdapter().getGroup(1)).getString("name"));
		// Clicking group 1 at its flat position expands that province.
		provinces.performItemClick(null, provinces.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		assertTrue(provinces.isGroupExpanded(1));
		// Clicking child 0 of group 1 chooses that city and returns to the main screen.
		provinces.performItemClick(null, provinces.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		host.step();
		chosen("广州市", List.of("广州九龙湖高尔夫球会"));

		host.click(R.id.area_layout);
		host.waitForScreen(AreaSearchActivity.class, 10);
		// The hot areas load after the screen opens, so the test waits for their text before
		// tapping.
		host.waitFor("the hot areas", 10, () -> AppHost.texts(host.top()).contains("三亚市"));
		// The third hot-area button selects the third expected city.
		host.click(R.id.seach_area_hot3);
		chosen("三亚市", List.of("三亚亚龙湾高尔夫球会"));
	}
}
