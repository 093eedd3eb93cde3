/*
 * Lists the user's bound member clubs and offers per-row actions: remove, set as default, and open
 * sales or monthly bills. refreshData clears the adapter and requests BindMemerClubList; initClub
 * stores the rows in clubData and fills the adapter. Row buttons carry their position as the tag;
 * doAdapterWork turns it into a ClubID and keeps it in clubid, which the removal confirmation
 * (dialog type 4) later reads. A successful default change or removal, and any return from the add
 * screen, reloads the list.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BindMemerClubList;
import com.obnofen.api.DefaultMemberClub;
import com.obnofen.api.UnbundlingMember;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class MyHomeClubActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MyHomeClubAdapter adapter;
	private GolfCriteria c;
	/**
	 * The last loaded rows; positions in button tags index into this list, so it must match the
	 * adapter's order.
	 */
	private MyData clubData;
	/**
	 * Club chosen by the latest row action; read after the removal confirmation, not at the time
	 * of the tap.
	 */
	private String clubid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_club);

		initView();
	}

	private void initView() {
		c = new GolfCriteria();
		adapter = new MyHomeClubAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		listView = (ListView) findViewById(R.id.myhome_listView);
		initList(listView, adapter, c, BindMemerClubList.class,
				R.string.no_data_tip_homeclub);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Cleared first because initClub appends to whatever the adapter holds.
		adapter.clear();
		new MyAsyncTask(this, BindMemerClubList.class).execute();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == BindMemerClubList.class) {
			if (result.code == RT.SUCCESS)
				initClub(result.data);
		} else if (op == DefaultMemberClub.class) {
			if (result.code == RT.SUCCESS) {
				// Reloads so the list shows the new default club.
				refreshData();
				DialogHelper.showToast(this, R.string.set_default_success);
			} else
				DialogHelper.showToast(this, result.msg);
		} else if (op == UnbundlingMember.class) {
			if (result.code == RT.SUCCESS) {
				refreshData();
				DialogHelper.showToast(this, R.string.remove_success);
			} else
				DialogHelper.showToast(this, result.msg);
		}
		super.onPostExecute(op, result);
	}

	/**
	 * 获取会所。
	 * 
	 */
	public void initClub(MyData data) {
		clubData = data;
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.myhome_add:
			// Request code 10010 is matched in onActivityResult to reload the list.
			openIntent(MyHomeAddActivity.class, null, 10010);
			break;
		}
	}

	public void doAdapterWork(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.remove_image:
			// The tag is the row position as an Integer; a tag of 2 looks up the third row's
			// ClubID.
			clubid = clubData.get((Integer) v.getTag()).getString("ClubID");
			// Only asks for confirmation; the removal request is sent from processDialogOK when
			// type 4 is confirmed.
			DialogHelper.showOKCancel(this, 4, R.string.remove_home_msg,
					R.string.confirm);
			break;
		case R.id.default_image:
			clubid = clubData.get((Integer) v.getTag()).getString("ClubID");
			new MyAsyncTask(this, DefaultMemberClub.class).execute(clubid);
			break;
		case R.id.sale_bills:
			clubid = clubData.get((Integer) v.getTag()).getString("ClubID");
			bundle.putString("clubid", clubid);
			openIntent(BillListActivity.class, bundle);
			break;
		case R.id.account_bills:
			clubid = clubData.get((Integer) v.getTag()).getString("ClubID");
			bundle.putString("clubid", clubid);
			openIntent(BillMonthlyListActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code was, so a club bound on the add screen appears here.
		if (requestCode == 10010) {
			refreshData();
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		// The parent's handling runs first, then type 4 sends the removal for the stored clubid.
		super.processDialogOK(type, tag);

		if (type == 4) {
			new MyAsyncTask(this, UnbundlingMember.class).execute(clubid);
		}
	}
}
