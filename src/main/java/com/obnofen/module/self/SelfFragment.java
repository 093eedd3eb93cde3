/*
 * Lists the user's unfinished club bookings in an expandable list and turns button taps on each
 * entry into the next step. The list is reloaded from GetUnfinishBooking on every start. Groups
 * whose ClubStatus is not 2 are expanded, and groups with status 2 stay collapsed and ignore taps.
 * SelfAdapter forwards its button clicks to onClick, which reads the view's tag as an index into
 * the loaded list. It then opens AA payment, check-in, the consume list or a checkout for another
 * card, passing that booking's fields along.
 */
package com.obnofen.module.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseExpandableAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.myfriend.AAPayPersonActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class SelfFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener {
	private View root;
	private ExpandableListView selfListView;
	private MyData onlinelist;
	private SelfAdapter adapter;
	/**
	 * The host activity cast in onActivityCreated; this fragment must be attached to a
	 * SelfServiceActivity, or the cast throws ClassCastException.
	 */
	private SelfServiceActivity ba;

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
		// Child button clicks inside the adapter are routed to this fragment's onClick, so every
		// action is handled in one place.
		adapter.setWorkListener(new BaseExpandableAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				onClick(v);
			}
		});
		selfListView = (ExpandableListView) root.findViewById(R.id.self_list);
		selfListView.setOnGroupClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading in onStart means returning from check-in or checkout shows the updated booking
		// list.
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(sActivity));
		ClubApi.getInstance(sActivity).GetUnfinishBooking().compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator).subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						initData(result);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}

	@Override
	public void swipeRefreshData() {
		// Only the base behaviour runs; no request is made here.
		super.swipeRefreshData();

	}

	private void initData(Result r) {
		if (r.code == RT.SUCCESS) {
			// The list is replaced only on success; on a failed result the previous list stays and
			// still decides the no-data view below.
			onlinelist = r.data;
			adapter.clear();
			adapter.setData(onlinelist, null);
			selfListView.setAdapter(adapter);
			// The count is read once, right after setAdapter and before anything is expanded, so
			// it counts groups only and index i matches onlinelist.
			int count = selfListView.getCount();
			for (int i = 0; i < count; i++) {
				// For example, rows with ClubStatus 1, 2, 1 expand groups 0 and 2, and group 1
				// stays collapsed.
				if (onlinelist.get(i).getInt("ClubStatus") != 2) {
					selfListView.expandGroup(i);
				}
			}

		}
		// 如果为空,显示没有数据
		if (onlinelist == null || onlinelist.size() <= 0) {
			ViewHelper.show(ba, R.id.no_data);
			ViewHelper.show(ba, R.id.selfservice_tips);
		} else {
			ViewHelper.hide(ba, R.id.no_data);
			ViewHelper.hide(ba, R.id.selfservice_tips);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so status-2 groups cannot be opened by tapping; other
		// groups toggle as usual.
		return onlinelist.get(groupPosition).getInt("ClubStatus") == 2;
	}

	@Override
	public void onClick(View v) {
		MyRow row = onlinelist.get((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.friend_bind: {
			Bundle bund = new Bundle();
			// "self" set to "1" tells AAPayPersonActivity the request comes from the self-service
			// list.
			bund.putString("self", "1");
			bund.putString("orderid", row.getString("OrderID"));
			bund.putString("clubname", row.getString("ClubName"));
			ba.openIntent(AAPayPersonActivity.class, bund);
		}
			break;
		case R.id.checkin: {
			Bundle b = new Bundle();
			b.putString("clubid", row.getString("ClubID"));
			b.putString("clubname", row.getString("ClubName"));
			b.putString("orderid", row.getString("OrderID"));
			b.putString("orderno", row.getString("OrderNo"));
			ba.openIntent(SelfCheckinActivity.class, b);
		}
			break;
		case R.id.checkout:
			Bundle bund = new Bundle();
			bund.putString("clubid", row.getString("ClubID"));
			bund.putString("orderName", row.getString("ClubName"));
			bund.putString("OrderID", row.getString("OrderID"));
			bund.putString("OrderNo", row.getString("OrderNo"));
			// The keys match those gotoCheckout in SelfCheckoutActivity uses, but here the real
			// OrderNo is known and sent.
			ba.openIntent(ConsumeListActivity.class, bund);
			break;
		case R.id.pay_for_another: {
			Bundle bund1 = new Bundle();
			// The whole row is passed as "clubRow", which SelfCheckoutActivity reads in onCreate
			// for the ClubID and ClubName.
			bund1.putSerializable("clubRow", row);
			ba.openIntent(SelfCheckoutActivity.class, bund1);
		}
			break;
		}
	}

}
