/*
 * Self check-in screen for one order: it loads the order's players with GetCheckinPerson, marks
 * all of them selected, lets taps toggle each one, and on confirm sends the club id with the
 * comma-joined ids of chosen players to SaveCheckin. A successful save shows a dialog tagged 999
 * whose OK reloads the list; pull-to-refresh reloads too.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetCheckinPerson;
import com.obnofen.api.SaveCheckin;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class SelfCheckinActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private SelfCheckinAdapter adapter;
	private String clubid;
	private ListView listView;
	private MyData personData = new MyData();
	private String orderid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_checkin);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		// The launching intent must carry extras holding clubid, orderid and clubname; with no
		// extras getExtras returns null and this line throws.
		clubid = getIntent().getExtras().getString("clubid");
		orderid = getIntent().getExtras().getString("orderid");
		setHeaderTitle(R.string.self_checkin);
		initView();
	}

	private void initView() {
		ViewHelper.setEText(this, R.id.ttime_name, getIntent().getExtras().getString("clubname"));
		adapter = new SelfCheckinAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.person_listView);
		initList(listView, adapter, new Criteria(), GetCheckinPerson.class);
		listView.setOnItemClickListener(this);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The list is emptied first so a reload does not append to old rows.
		adapter.clear();
		new MyAsyncTask(this,GetCheckinPerson.class).execute(orderid);
	}

	@Override
	public void swipeRefreshData() {
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetCheckinPerson.class) {
			if (result.code == RT.SUCCESS)
				initPerson(result.data);
		} else if (op == SaveCheckin.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.self_checkin_success, 999);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		// The base handler runs only after this screen has handled the result.
		super.onPostExecute(op, result);
	}
	
	public void doWork(View v) {
		if (v.getId() == R.id.checkin_confirm)
			confirmPerson();
	}

	private void confirmPerson() {
		String usergroup = appendUserGroup();
		// With no eligible player selected, a prompt appears instead of a request.
		if (usergroup.isEmpty())
			DialogHelper.showInfo(this, R.string.self_unselect_person);
		else
			new MyAsyncTask(this, SaveCheckin.class).execute(clubid, usergroup);
	}
	
	public void initPerson(MyData data) {
		// personData is kept so taps and confirm read the same rows; every row starts selected.
		personData = data;
		for (int i = 0; i < data.size(); i++) {
			MyRow row = data.get(i);
			row.put("selected", 1);
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are taken as indexes into personData, since initPerson adds rows in that
		// order.
		MyRow row = personData.get(position);
		if (row.getInt("selected") == 1)
			row.put("selected", 0);
		else
			row.put("selected", 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// 999 marks the success dialog from a save, so confirming it reloads the players.
		if (type == 999)
			refreshData();
	}

	// comma-separated ids of the selected players not yet checked in
	private String appendUserGroup() {
		StringBuilder sb = new StringBuilder();
		for (MyRow player : personData) {
			if (player.getInt("ClubStatus") == 0) {
				if (player.getInt("selected") == 0)
					continue;

				sb.append(player.getString("ClubPersonID"));
				sb.append(",");
			}
		}

		String usergroup;
		// Drops the trailing comma: ids 7 and 9 build "7,9," and become "7,9"; no match gives an
		// empty string.
		if (sb.length() > 0)
			usergroup = sb.substring(0, sb.length() - 1);
		else
			usergroup = "";
		return usergroup;
	}
}
