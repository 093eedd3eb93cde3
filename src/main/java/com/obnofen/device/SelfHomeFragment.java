/*
 * Lists the clubs the member is bound to, opens a club's monthly bills on item tap, and unbinds a
 * club after a confirmation dialog. The list loads in onActivityCreated and again on
 * swipe-to-refresh or after a successful unbind. Unbinding is split across two calls: onClick
 * stores the chosen ClubID in clubid and opens dialog type 4, then processDialogOK sends that
 * stored id, so clubid must be set before the dialog is confirmed.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BindMemerClubList;
import com.obnofen.api.UnbundlingMember;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class SelfHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View root;
	private ListView listView;
	private SelfServiceActivity ba;
	private HomePaymentAdapter adapter;
	/**
	 * Last successful load, indexed by the remove button's tag; it stays null until the first load
	 * succeeds.
	 */
	private MyData HomePayment;
	private String clubid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_self_home, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnRefreshListener(root, R.id.swipe_refresh_layout);
		ba = (SelfServiceActivity) sActivity;

		adapter = new HomePaymentAdapter(ba, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				SelfHomeFragment.this.onClick(v);
			}
		});

		listView = (ListView) root.findViewById(R.id.home_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, new Criteria(), BindMemerClubList.class,
				R.string.no_data_tip_homeclub2);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, BindMemerClubList.class).execute();
	}

	@Override
	public void swipeRefreshData() {
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == BindMemerClubList.class) {
			if (result.code == RT.SUCCESS) {

				HomePayment = result.data;
				adapter.clear();
				// Rows are copied one by one into the adapter, which was created with its own
				// empty MyData, then the list is redrawn once.
				for (MyRow row : HomePayment) {
					adapter.add(row);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (op == UnbundlingMember.class) {
			if (result.code == RT.SUCCESS) {
				// After unbinding, the list is reloaded so the removed club disappears.
				refreshData();
				DialogHelper.showToast(ba, R.string.remove_success);
			} else
				DialogHelper.showToast(ba, result.msg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MyRow row = (MyRow) adapterView.getItemAtPosition(position);
		Bundle bund = new Bundle();
		bund.putString("clubid", row.getString("ClubID"));
		ba.openIntent(BillMonthlyListActivity.class, bund);
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// 4 matches the dialog type passed to showOKCancel in onClick, so only the unbind
		// confirmation sends this request.
		if (type == 4) {
			new MyAsyncTask(this, UnbundlingMember.class).execute(clubid);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.remove_image:
			clubid = HomePayment.get((Integer) view.getTag()).getString("ClubID");
			DialogHelper.showOKCancel(ba, 4,
					R.string.remove_home_msg, R.string.confirm);
			break;
		}
	}
}
