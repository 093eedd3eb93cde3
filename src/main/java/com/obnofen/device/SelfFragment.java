/*
 * Shows the user's unfinished bookings in an expandable list and routes the buttons inside each
 * item to check-in, checkout or companion-binding screens. Data is fetched by refreshData on every
 * onStart and on swipe-to-refresh, and onPostExecute swaps it into the adapter and expands all
 * groups. The loaded list is kept in onlineList, and the button handler indexes into it with the
 * clicked view's Integer tag, so clicks rely on the most recent successful load.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obnofen.api.GetUnfinishBooking;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class SelfFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener {

	private View root;
	private ExpandableListView selfListView;
	private SelfServiceActivity ba;
	private SelfAdapter adapter;
	private MyData onlineList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_self, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnRefreshListener(root, R.id.swipe_refresh_layout);
		ba = (SelfServiceActivity) sActivity;

		adapter = new SelfAdapter(ba);
		// Button clicks inside list items are forwarded from the adapter to this fragment's
		// onClick.
		adapter.setWorkListener(new BaseExpandableAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				SelfFragment.this.onClick(v);
			}
		});

		selfListView = (ExpandableListView) root.findViewById(R.id.self_list);
		selfListView.setOnGroupClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, GetUnfinishBooking.class).execute();
	}

	@Override
	public void swipeRefreshData() {
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetUnfinishBooking.class) {
			if (result.code == RT.SUCCESS) {

				// On failure onlineList keeps its previous value, so the no-data check below
				// reflects the last successful load.
				onlineList = result.data;
				adapter.clear();
				adapter.setData(onlineList, null);
				selfListView.setAdapter(adapter);
				// Every group is expanded after loading so all child rows show at once.
				int count = selfListView.getCount();
				for (int i = 0; i < count; i++) {
					selfListView.expandGroup(i);
				}
			}

			if (onlineList == null || onlineList.size() <= 0) {
				ViewHelper.show(ba, R.id.no_data);
			} else {
				ViewHelper.hide(ba, R.id.no_data);
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView elv, View v, int groupPosition, long id) {
		// Returning false lets the list handle the tap with its default expand and collapse
		// behaviour.
		return false;
	}

	@Override
	public void onClick(View view) {
		Bundle bund;
		switch (view.getId()) {
		case R.id.checkout:
			bund = new Bundle();
			// The clicked button's tag is read as a position into onlineList; checkout passes the
			// club, order id and order number on to the consumption list.
			bund.putString("clubid", onlineList.get((Integer) view.getTag()).getString("ClubID"));
			bund.putString("orderName", onlineList.get((Integer) view.getTag()).getString("ClubName"));
			bund.putString("OrderID", onlineList.get((Integer) view.getTag()).getString("OrderID"));
			bund.putString("OrderNo", onlineList.get((Integer) view.getTag()).getString("OrderNo"));

			ba.openIntent(ConsumeListActivity.class, bund);
			break;
		case R.id.friend_bind:
			bund = new Bundle();
			// The "self" flag with value "1" is passed along with the order id and club name.
			bund.putString("self", "1");
			bund.putString("orderid", onlineList.get((Integer) view.getTag()).getString("OrderID"));
			bund.putString("clubname", onlineList.get((Integer) view.getTag()).getString("ClubName"));
			ba.openIntent(AAPayPersonActivity.class, bund);
			break;
		case R.id.checkin:
			bund = new Bundle();
			bund.putString("clubid", onlineList.get((Integer) view.getTag()).getString("ClubID"));
			bund.putString("clubname", onlineList.get((Integer) view.getTag()).getString("ClubName"));
			bund.putString("orderid", onlineList.get((Integer) view.getTag()).getString("OrderID"));
			bund.putString("orderno", onlineList.get((Integer) view.getTag()).getString("OrderNo"));
			ba.openIntent(SelfCheckinActivity.class, bund);
			break;
		}
	}
}
