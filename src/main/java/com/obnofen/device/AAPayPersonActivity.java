/*
 * Lists the people on an order so the user can choose who pays their share, then submits those
 * people with their prices. In "self" mode the confirm button is hidden, and tapping a row's
 * control instead opens a friend picker so that friend can be bound to that row's detail.
 * refreshData sends orderid to GetAAPaySelectPerson, and onPostExecute routes each reply by its
 * operation class. personData is shared by row clicks, the adapter callback and submission, and
 * its positions are used as list positions.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BindPersonDetail;
import com.obnofen.api.GetAAPaySelectPerson;
import com.obnofen.api.SubmitAAPayPerson;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class AAPayPersonActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String orderid;
	private boolean isSelf = false;
	private AAPayPersonAdapter adapter;
	private MyData personData = new MyData();
	private ListView listView;
	private MyRow friendRow;
	private String detailid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aapay_person);
		setOnRefreshListener(R.id.swipe_refresh_layout);

		// Only the presence of the "self" extra matters; its value is never read.
		orderid = getIntent().getExtras().getString("orderid");
		if (getIntent().hasExtra("self")) {
			isSelf = true;
		}
		if (isSelf) {
			setHeaderTitle(R.string.friend_order_bind);
			ViewHelper.hide(this, R.id.aapay_confirm);
		} else {
			setHeaderTitle(R.string.order_aapay);
		}
		initView();
	}

	private void initView() {
		ViewHelper.setEText(this, R.id.ttime_name, getIntent().getExtras()
				.getString("clubname"));
		adapter = new AAPayPersonAdapter(this, new MyData());
		adapter.isSelf = isSelf;
		listView = (ListView) findViewById(R.id.person_listView);
		initList(listView, adapter, new Criteria(), GetAAPaySelectPerson.class);
		listView.setOnItemClickListener(this);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, GetAAPaySelectPerson.class).execute(orderid);
	}

	@Override
	public void swipeRefreshData() {
		adapter.clear();
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetAAPaySelectPerson.class) {
			if (result.code == RT.SUCCESS) {
				initPerson(result.data);
			}
		} else if (op == SubmitAAPayPerson.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.aapay_confirm_success, 999);
			}
		} else if (op == BindPersonDetail.class) {
			if (result.code == RT.SUCCESS) {
				// initPerson only appends rows, so the adapter is cleared first or the reloaded
				// people would appear twice.
				adapter.clear();
				refreshData();
				
			}
			else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		// The base handling runs after this screen has reacted to the result.
		super.onPostExecute(op, result);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.aapay_confirm:
			confirmPerson();
			break;
		}
	}

	public void doAdapterWork(View v) {
		// The view's tag is read as the row position and indexes personData. detailid is kept in a
		// field because the bind request is only sent after the friend picker returns.
		int position = (Integer) v.getTag();
		MyRow row = personData.get(position);
		detailid = row.getString("DetailID");
		Bundle bundle = new Bundle();
		bundle.putString("booking", "1");
		bundle.putString("clubid", "");
		bundle.putSerializable("players", personData);
		// Request code 10010 is matched in onActivityResult to pick up the chosen friend.
		openIntent(MyFriendActivity.class, R.string.my_friend, bundle, 10010);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing "friendRow" extra clears friendRow, so setPlayersInfo
		// sends no bind request.
		if (requestCode == 10010) {// 选择要绑定的好友
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("friendRow")) {
					friendRow = U.getRow(data.getExtras(), "friendRow");
				} else
					friendRow = null;
			} else {
				friendRow = null;
			}
			setPlayersInfo();
		}
	}
	private void setPlayersInfo() {
		// 把所选好友绑定到该明细
		if (friendRow != null) {
			new MyAsyncTask(this, BindPersonDetail.class).execute(
					detailid, friendRow.getString("FriendID"));
		}
	}

	public void initPerson(MyData data) {
		// personData is replaced by the fetched list itself. Each row gets isuse 0 and selected 1
		// before it is appended to the adapter.
		personData = data;
		for (int i = 0; i < data.size(); i++) {
			MyRow row = data.get(i);
			row.put("isuse", 0);
			row.put("selected", 1);
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = personData.get(position);
		// Selection toggles only for rows whose isuse is nonzero; other rows ignore taps.
		if (row.getInt("isuse") != 0) {
			if (row.getInt("selected") == 1)
				row.put("selected", 0);
			else
				row.put("selected", 1);
			adapter.notifyDataSetChanged();
		}
	}

	private void confirmPerson() {
		String usergroup = appendUserGroup();
		// An empty string from appendUserGroup means no row qualified, so the user is prompted
		// instead of a request being sent.
		if (!usergroup.isEmpty()) {
			new MyAsyncTask(this, SubmitAAPayPerson.class).execute(orderid,
					usergroup);
		} else {
			DialogHelper.showInfo(this, R.string.aapay_unselect_person);
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Type 999 is the success dialog shown after SubmitAAPayPerson, so confirming it closes
		// the screen.
		if (type == 999) {
			finish();
		}
	}

	/**
	 * Builds a URL-encoded JSON array from rows with nonzero isuse, CustomerID and selected. With
	 * two such rows, sb becomes "[{..},{..}," and the trailing comma is replaced by "]". With
	 * none, sb is just "[" of length 1, and the result is empty.
	 */
	private String appendUserGroup() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (MyRow row : personData) {
			if (row.getInt("isuse") != 0 && row.getInt("CustomerID") != 0
					&& row.getInt("selected") != 0) {
				String str = String
						.format("{\"CustomerID\":\"%1$s\",\"TotalPayable\":\"%2$s\"}",
								row.getString("CustomerID"),
								row.getString("Price"));
				sb.append(str);
				sb.append(",");
			}
		}
		String usergroup = "";
		if (sb.length() > 2) {
			usergroup = U.encodeUrl(sb.substring(0, sb.length() - 1) + "]");
		}
		return usergroup;
	}
}
