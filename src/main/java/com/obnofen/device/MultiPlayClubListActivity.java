/*
 * Shows a list of clubs loaded in the background and opens a club's detail screen when one is
 * tapped. initView binds an empty adapter to the list view and then calls refreshData, which
 * starts an asynchronous CommonCustomerClub request. When the request finishes, onPostExecute
 * hands a successful result to initClub, which appends each returned row to the adapter. Tapping
 * an item opens ClubDetailActivity with the row's ClubID and uses its ClubName as the title.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.CommonCustomerClub;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.nearclub.MultiPlayClubListAdapter;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MultiPlayClubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private MultiPlayClubListAdapter adapter;
	private ListView listView;
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiplay_club_list);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.ofen_club));
		initView();
	}

	private void initView() {
		c = new GolfCriteria();
		MyData data = new MyData();
		adapter = new MultiPlayClubListAdapter(this, data);
		listView = (ListView) findViewById(R.id.near_multiplay_listView);
		listView.setOnItemClickListener(this);
		// The adapter must be attached before refreshData runs below, because the fetched rows are
		// appended to it.
		initList(listView, adapter, new Criteria(), CommonCustomerClub.class);
		refreshData();
	}

	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, CommonCustomerClub.class).execute();
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Only CommonCustomerClub results are handled here; other operations and failed codes
		// leave the list as it is.
		if (op == CommonCustomerClub.class) {
			if (result.code == RT.SUCCESS) {
				initClub(result.data);
			}
		}
	}

	/**
	 * Rows are appended, not replaced, so this method by itself adds a second fetch after the rows
	 * already shown.
	 */
	public void initClub(MyData data) {
		for (MyRow row : data) {
			adapter.add(row);
		}
		// Notifies once after the loop, so the list redraws a single time and not once per row.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The row comes from the adapter at the tapped position; its ClubID travels under the
		// "clubid" key.
		bundle.putString("clubid", row.getString("ClubID"));
		openIntent(ClubDetailActivity.class, row.getString("ClubName"), bundle);
	}

}
