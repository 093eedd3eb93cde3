/*
 * Lists clubs near the device location for one sort order, fetched with SearchClub and appended to
 * a NearClubListAdapter. The sort order comes from the "sort" argument. The coordinates are read
 * once in onActivityCreated, so every later refresh reuses them. Item taps open club details and
 * the navigation button opens a navigation screen. Scroll positions are kept so that getClubData
 * can hand the parent activity the rows near the screen.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.SearchClub;
import com.obnofen.domain.C;
import com.obnofen.domain.MapPoint;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.domain.SearchClubPara;
import com.obnofen.hole19.R;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class NearClubFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private NearClubListAdapter adapter;
	private NearClubListActivity activity;
	private View root;
	private ListView listView;
	private SearchClubPara criteria = new SearchClubPara();
	private int firstVisibleItem, visibleItemCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_near_club, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (NearClubListActivity) sActivity;
		listView = (ListView) root.findViewById(R.id.near_club_listView);
		listView.setOnItemClickListener(this);
		adapter = new NearClubListAdapter(activity, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				onClick(v);
			}
		});
		setOnRefreshListener(root, R.id.swipe_refresh_layout);
		criteria.Latitude = C.location.getLatitude();
		criteria.Longitude = C.location.getLongitude();
		// The "sort" argument must hold an integer string, such as the "1", "2" or "0" that
		// NearClubListActivity sets.
		criteria.seotype = Integer.valueOf(getArguments().getString("sort"));
		initList(listView, adapter, criteria, SearchClub.class);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// seosort is set to 1 before each request. The page index is changed only by the base
		// class and by swipeRefreshData.
		criteria.seosort = 1;
		new MyAsyncTask(this, SearchClub.class).execute(criteria);
	}

	@Override
	public void swipeRefreshData() {
		// Clears the rows and resets PageIndex to C.PageIndex, so the reply starts a fresh list
		// instead of being appended to the old one.
		adapter.clear();
		criteria.PageIndex = C.PageIndex;
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SearchClub.class) {
			if (result.code == RT.SUCCESS) {
				initClub(result.data);
			}
		}
	}

	public void initClub(MyData data) {
		// Rows are appended, not replaced, so pages accumulate in the adapter until a swipe
		// refresh clears them.
		for (MyRow item : data) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString("clubid", row.getString("ClubID"));
		activity.openIntent(ClubDetailActivity.class, row.getString("ClubName"),
				bundle);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navi:
			// The button's tag must hold the row position as an Integer. That row's coordinates
			// and name become the navigation target.
			int position = (Integer) view.getTag();
			MyRow row = adapter.getItem(position);
			Bundle bundle = new Bundle();
			MapPoint point = new MapPoint(row.getDouble("Latitude"),
					row.getDouble("Longitude"), row.getString("ClubName"),
					R.drawable.navigation);
			bundle.putSerializable("point", point);
			bundle.putBoolean("isNavigation", true);
			activity.openIntent(ClubNaviActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	@Override
	public void specificOnScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogHelper.d(firstVisibleItem + "---" + visibleItemCount);
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	// Rows around the visible part of the list, a few extra on each side.
	public MyData getClubData() {
		MyData data = new MyData();
		int plus = 5;
		// Example: firstVisibleItem 3, visibleItemCount 6 and 20 rows give first -2, clamped to 0,
		// and last 14, so rows 0 to 14 are returned. With an empty adapter last becomes -1 and the
		// result is empty.
		int first = firstVisibleItem - plus;
		if (first < 0)
			first = 0;
		int last = firstVisibleItem + visibleItemCount + plus;
		if (last >= adapter.getCount())
			last = adapter.getCount() - 1;
		for (int k = first; k <= last; k++) {
			MyRow row = adapter.getItem(k);
			if (row != null)
				data.add(row);
		}
		LogHelper.d(first + "---" + last);
		return data;
	}
}
