/*
 * Shows the people on one order for splitting its payment, lets a person entry be bound to one of
 * the user's friends, and submits the chosen people. refreshData loads rows for orderid into
 * personData and the adapter through initPerson. A row button stores that row's DetailID and opens
 * MyFriendActivity in booking mode with request 10010; onActivityResult then binds the returned
 * friend through setPlayersInfo and reloads. confirmPerson turns the selected rows into a
 * URL-encoded JSON array through appendUserGroup and submits it, and a success dialog of type 999
 * closes the screen in processDialogOK.
 */
package com.obnofen.module.myfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.ClubApi;
import com.obnofen.api.PayApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

// 格局列表选择人员

public class AAPayPersonActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private AAPayPersonAdapter adapter;
	private ListView listView;
	private MyRow friendRow;
	/**
	 * Rows from the last load. Item and row-button positions index into it, and the same object is
	 * handed to MyFriendActivity as the players to leave out.
	 */
	private MyData personData = new MyData();
	/**
	 * detailid is set by doAdapterWork and read later by setPlayersInfo once the friend picker
	 * returns.
	 */
	private String orderid, detailid;
	private boolean isSelf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aapay_person);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		// getExtras() must be non-null, so the launching intent has to carry the orderid extra.
		orderid = getIntent().getExtras().getString("orderid");
		// Only the presence of the self extra matters, not its value. In that mode the confirm
		// button is hidden, so only binding is possible.
		if (getIntent().hasExtra("self"))
			isSelf = true;
		if (isSelf) {
			setHeaderTitle(R.string.friend_order_bind);
			ViewHelper.hide(this, R.id.aapay_confirm);
		} else
			setHeaderTitle(R.string.order_aapay);
		initView();
	}

	private void initView() {
		GolfCriteria c;
		ViewHelper.setEText(this, R.id.ttime_name, getIntent().getExtras().getString("clubname"));
		adapter = new AAPayPersonAdapter(this, new MyData());
		adapter.isSelf = isSelf;
		listView = (ListView) findViewById(R.id.person_listView);
		c = new GolfCriteria();
		initList(listView, adapter, c);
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
		// The waiting dialog is shown while the request runs, and bindToLifecycle ties the
		// subscription to this activity's lifecycle.
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		PayApi.getInstance(sContext).GetAAPaySelectPerson(orderid).compose(bindToLifecycle())
				.compose(networkingIndicator).subscribe(new Action1<Result>() {
					@Override
					public void call(Result r) {
						// A non-success code is dropped with no message; only thrown errors reach
						// the toast below.
						if (r.code == RT.SUCCESS) {
							initPerson(r.data);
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
		case R.id.aapay_confirm:
			confirmPerson();
			break;
		default:
			break;
		}

	}

	public void doAdapterWork(View v) {
		// The tag must be an Integer row position into personData, or the cast fails.
		int position = (Integer) v.getTag();
		detailid = personData.get(position).getString("DetailID");
		Bundle bundle = new Bundle();
		bundle.putString("booking", "1");
		// An empty clubid is passed, and MyFriendActivity sends it on to CustomerFriendList.
		bundle.putString("clubid", "");
		bundle.putSerializable("players", personData);
		openIntent(MyFriendActivity.class, R.string.my_friend, bundle, 10010);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 10010:
			// A missing friendRow extra and a cancelled picker both leave friendRow null, so
			// setPlayersInfo sends nothing.
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("friendRow")) {
					friendRow = U.getRow(data.getExtras(), "friendRow");
				} else {
					friendRow = null;
				}
			} else {
				friendRow = null;
			}
			setPlayersInfo();
			break;
		default:
			break;

		}
	}

	private void setPlayersInfo() {

		if (friendRow != null) {
			// 绑定好友

			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(this));
			ClubApi.getInstance(this).BindPersonDetail(detailid, friendRow.getString("FriendID"))
					.compose(bindToLifecycle()).compose(networkingIndicator).subscribe(new Action1<Result>() {
						@Override
						public void call(Result r) {

							if (r.code == RT.SUCCESS) {
								// refreshData does not clear the adapter itself, so it is cleared
								// here first; otherwise every person would be listed twice after
								// the reload.
								adapter.clear();
								refreshData();
							} else {
								DialogHelper.showToast(sContext, r.msg);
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
		MyRow row;
		personData = data;
		int size = data.size();
		for (int i = 0; i < size; i++) {
			row = data.get(i);
			// Every loaded row starts with isuse 0 and selected 1. onItemClick and appendUserGroup
			// act only on rows whose isuse is not 0.
			row.put("isuse", 0);// 0不可选，1可选
			row.put("selected", 1);// 0未选中，1选中
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyRow row = personData.get(position);
		// Rows with isuse 0 ignore taps; for other rows, selected flips between 1 and 0.
		if (row.getInt("isuse") != 0) {

			if (row.getInt("selected") == 1) {
				row.put("selected", 0);
			} else {
				row.put("selected", 1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void confirmPerson() {// 提交AA人员

		String usergroup = appendUserGroup();
		// An empty string means no row qualified, so nothing is sent.
		if (usergroup.isEmpty()) {
			DialogHelper.showInfo(this, R.string.aapay_unselect_person);
		} else {
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(this));
			PayApi.getInstance(sContext).SubmitAAPayPerson(orderid, usergroup).compose(bindToLifecycle())
					.compose(networkingIndicator).subscribe(new Action1<Result>() {
						@Override
						public void call(Result r) {
							if (r.code == RT.SUCCESS) {
								// Type 999 is matched in processDialogOK, which closes the screen
								// once the user acknowledges the dialog.
								DialogHelper.showInfo(sContext, R.string.aapay_confirm_success, 999);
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

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 999) {
			finish();
		}

	}

	private String appendUserGroup() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String usergroup;
		for (MyRow player : personData) {
			if (player.getInt("isuse") != 0) {
				// A row is included only if isuse is not 0, CustomerID is nonzero and selected is
				// nonzero. Each entry is followed by a comma.
				if (player.getInt("CustomerID") != 0 && player.getInt("selected") != 0) {
					String str = String.format("{\"CustomerID\":\"%1$s\",\"TotalPayable\":\"%2$s\"}",
							player.getString("CustomerID"), player.getString("Price"));
					sb.append(str);
					sb.append(",");	
				}
			}
		}
		// With no entries the builder holds only "[", so a length above 2 means at least one entry
		// was added. Example: one row with CustomerID 5 and Price 100 gives
		// [{"CustomerID":"5","TotalPayable":"100"}, then the trailing comma is dropped, ] is
		// appended and the whole string is URL-encoded.
		if (sb.length() > 2) {
			usergroup = U.encodeUrl(sb.substring(0, sb.length() - 1) + "]");
		} else {
			usergroup = "";
		}
		return usergroup;
	}

}
