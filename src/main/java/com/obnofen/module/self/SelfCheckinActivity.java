/*
 * Lists the players on one order, lets the user pick who to check in and submits them. onCreate
 * reads clubid, orderid and clubname from the intent, then initView builds the list and calls
 * refreshData, which loads players by orderid. initPerson marks every loaded row selected and adds
 * it to the adapter in the same order, so a list position is also an index into personData.
 * Tapping a row flips its flag; the confirm button sends a comma-joined list of selected,
 * unsettled players with clubid, and a success dialog tagged 999 closes the activity through
 * processDialogOK.
 */
package com.obnofen.module.self;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class SelfCheckinActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private SelfCheckinAdapter adapter;
	private String orderid;
	private String clubid;
	/**
	 * Holds the rows of the last successful load; it starts empty, so confirming before any load
	 * finds no players.
	 */
	private MyData personData = new MyData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_checkin);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		// These extras must be read before initView, whose refreshData call sends orderid.
		clubid = this.getIntent().getExtras().getString("clubid"); // 获得上一个页面传过来的ClubID
		orderid = this.getIntent().getExtras().getString("orderid");
		setHeaderTitle(R.string.self_checkin);
		initView();
	}

	private void initView() {
		ViewHelper.setEText(this, R.id.ttime_name, this.getIntent().getExtras().getString("clubname"));
		adapter = new SelfCheckinAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.person_listView);
		initList(listView, adapter, new GolfCriteria());
		listView.setOnItemClickListener(this);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The adapter is emptied before the request so reloaded rows are not appended to old ones;
		// personData is replaced only on success.
		adapter.clear();
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		ClubApi.getInstance(this).GetCheckinPerson(orderid).compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator).subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						// A non-success code is ignored, leaving the list empty.
						if (result.code == RT.SUCCESS) {
							initPerson(result.data);
							displayFooter(result);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());

					}
				});
	}

	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();

	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.checkin_confirm:
			confirmPerson();
			break;

		}
	}

	private void confirmPerson() {
		String usergroup = appendUserGroup();
		// An empty group string means no selected unsettled player, so an info dialog is shown and
		// no request is sent.
		if (usergroup.isEmpty()) {
			// 未选择球员
			DialogHelper.showInfo(this, R.string.self_unselect_person);
		} else {
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
			ClubApi.getInstance(this).SaveCheckin(clubid, usergroup)
					.compose(this.<Result> bindToLifecycle()).compose(networkingIndicator)
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// 签到成功
								DialogHelper.showInfo(sContext, R.string.self_checkin_success, 999);
							} else {
								DialogHelper.showToast(sContext, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
		}
	}

	public void initPerson(MyData data) {
		personData = data;
		for (int i = 0; i < data.size(); i++) {
			MyRow row = data.get(i);
			// Every player starts selected; the adapter later clears the flag on settled rows.
			row.put("selected", 1); // 默认全部选中
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	// 选中的人
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as an index into personData, relying on the order
		// initPerson added rows in.
		MyRow row = personData.get(position);
		if (row.getInt("selected") == 1) {
			// 选中的点击后取消选中
			row.put("selected", 0);
		} else {
			row.put("selected", 1);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 999) {
			finish();
		}
	}

	private String appendUserGroup() {
		StringBuilder sb = new StringBuilder();
		for (MyRow player : personData) {
			// Example: IDs 11 (status 0, selected), 12 (status 1), 13 (status 0, unselected), 14
			// (status 0, selected) build "11,14,", trimmed to "11,14".
			if (player.getInt("ClubStatus") == 0 && player.getInt("selected") != 0) {
				sb.append(player.getString("ClubPersonID"));
				sb.append(",");
			}
		}

		String usergroup;
		// Removing the trailing comma needs a non-empty builder, so an empty one yields "".
		if (sb.length() > 0) {// 去掉最后的逗号
			usergroup = sb.substring(0, sb.length() - 1);
		} else {
			usergroup = "";
		}
		return usergroup;
	}

}
