/*
 * Hosts three NearClubFragment tabs that run the same club search and differ only in their "sort"
 * argument. The address icon opens a map of the clubs near the current tab's visible rows.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class NearClubListActivity extends BaseTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		setHeaderTitle(R.string.near_club);
		ViewHelper.show(this, R.id.ic_address);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		titles = new String[3];
		titles[0] = getString(R.string.sort_hot);
		titles[1] = getString(R.string.sort_price);
		titles[2] = getString(R.string.sort_distance);
		fragments = new BaseFragment[3];
		fragments[0] = new NearClubFragment();
		Bundle bundle0 = new Bundle();
		bundle0.putString("sort", "1");
		fragments[0].setArguments(bundle0);
		fragments[1] = new NearClubFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("sort", "2");
		fragments[1].setArguments(bundle1);
		fragments[2] = new NearClubFragment();
		Bundle bundle2 = new Bundle();
		// The tabs titled hot, price and distance pass sort values 1, 2 and 0. currentPage is then
		// set to 2, the index of the distance tab.
		bundle2.putString("sort", "0");
		fragments[2].setArguments(bundle2);
		currentPage = 2;
	}

	@Override
	protected int getIndicator() {
		return R.id.indicator;
	}

	@Override
	protected int getIndicatorLine() {
		return R.id.indicator_line;
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.ic_address:
			// The cast holds because every tab is a NearClubFragment. Its nearby rows go to
			// MapActivity under the key "data".
			NearClubFragment fragment = (NearClubFragment) getCurrentFragment();
			MyData data = fragment.getClubData();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			openIntent(MapActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}
}
