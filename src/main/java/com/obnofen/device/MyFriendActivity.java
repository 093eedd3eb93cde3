/*
 * Shows the customer's friend list and lets them rename or delete a friend, or add one by scanning
 * a code or from phone contacts. When opened with a "booking" extra, tapping a friend instead
 * returns that row to the caller. refreshData clears the adapter and sends a CustomerFriendList
 * request through MyAsyncTask. Results for every request come back to onPostExecute, keyed by the
 * operation class. Row buttons reach doAdapterWork, which remembers friendid and opens a dialog;
 * processDialogOK then sends UpdateFriend or DeleteFriend, and either success reloads the list.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.CustomerFriendItem;
import com.obnofen.api.CustomerFriendList;
import com.obnofen.api.DeleteFriend;
import com.obnofen.api.UpdateFriend;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import tpl.views.ScannerActivity;

public class MyFriendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GolfCriteria criteria;

	private MyFriendAdapter adapter;
	private ListView listView;
	private String clubid;
	private boolean isBooking = false;
	private MyData friendData;
	private String friendid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		// Booking mode depends only on whether the "booking" extra is present, not on its value;
		// clubid is read only in that case, so otherwise the list request is executed with a null
		// clubid.
		if (getIntent().hasExtra("booking")) {
			isBooking = true;
			clubid = getIntent().getStringExtra("clubid");
		}
		if (isBooking) {
			ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		}
		initView();
	}

	private void initView() {
		criteria = new GolfCriteria();

		// The adapter starts empty; rows are appended later by initFriend once the list request
		// succeeds.
		adapter = new MyFriendAdapter(this, new MyData());
		adapter.isBooking = isBooking;
		listView = (ListView) findViewById(R.id.myfriend_listView);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, criteria, CustomerFriendList.class);
		// Edit and delete button clicks inside rows are routed to doAdapterWork rather than to
		// onItemClick.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			public void onClicked(View v) {
				MyFriendActivity.this.doAdapterWork(v);
			}
		});
		refreshData();
	}

	public void refreshData() {
		super.refreshData();
		// Clearing before the request keeps initFriend's appends from duplicating rows left over
		// from an earlier load.
		adapter.clear();
		new MyAsyncTask(this, CustomerFriendList.class).execute(clubid);
	}

	public void swipeRefreshData() {
		refreshData();
	}

	public void onPostExecute(Class<?> op, Result result) {
		if (op == CustomerFriendList.class) {
			if (result.code == RT.SUCCESS) {
				initFriend(result.data);
			}
		} else if (op == UpdateFriend.class) {
			if (result.code == RT.SUCCESS) {
				refreshData();
				DialogHelper.showToast(this, R.string.myfriend_edit_success);
			} else
				DialogHelper.showToast(this, result.msg);
		} else if (op == DeleteFriend.class) {
			if (result.code == RT.SUCCESS) {
				refreshData();
				DialogHelper.showToast(this, R.string.remove_success);
			} else
				DialogHelper.showToast(this, result.msg);
		} else if (op == CustomerFriendItem.class) {
			if (result.code == RT.SUCCESS) {
				// CustomerFriendItem is only requested from onActivityResult in booking mode, so
				// the first returned row is handed straight to confirmFriend and back to the
				// caller.
				confirmFriend(result.data.get(0));
			}
		}
		super.onPostExecute(op, result);
	}

	public void initFriend(MyData data) {
		// In booking mode, friends already listed in the "players" extra are dropped. The loop
		// walks backwards so that removing index i does not shift unvisited rows: for [A,B,C] with
		// B a player, C stays, B is removed, A stays, giving [A,C].
		if (isBooking && getIntent().hasExtra("players")) {
			MyData players = U.getData(getIntent().getExtras(), "players");
			// 把已选手和玩家剔除
			for (int i = data.size() - 1; i >= 0; i--) {
				for (MyRow p : players) {
					if (data.get(i).getString("FriendID").equals(
							p.getString("CustomerID"))) {
						data.remove(i);
						break;
					}
				}
			}
		}
		// friendData is the same filtered list fed to the adapter in the same order, so a button's
		// position tag indexes the matching row here in doAdapterWork.
		friendData = data;
		// Number is a 1-based display index assigned after filtering; in the [A,C] example A gets
		// 1 and C gets 2.
		int number = 1;
		for (MyRow friend : data) {
			friend.put("Number", number++);
			adapter.add(friend);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyRow item = (MyRow) parent.getItemAtPosition(position);
		confirmFriend(item);
	}

	private void confirmFriend(MyRow row) {
		// Outside booking mode, tapping a row has no effect.
		if (isBooking) {
			Intent intent = new Intent();
			intent.putExtra("friendRow", row);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.myfriend_add_qrcode:
			// The scanner is only started when the permission check passes; otherwise the click
			// does nothing here.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(MyFriendActivity.this,
						ScannerActivity.class);
				startActivityForResult(intent, 10007);
			}
			break;
		case R.id.myfriend_add_contact:
			openIntent(MyFriendContactActivity.class, new Bundle(), 10010);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10007 is the scanner; its "RESULT" text is passed on as the userid to the
		// code profile screen.
		if (requestCode == 10007) {
			if (resultCode == RESULT_OK) {
				String QrCode = data.getStringExtra("RESULT");
				addMyFriendQrcode(QrCode);
			} else if (resultCode == RESULT_CANCELED) {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_cancelled);
			} else {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_abnormal);
			}
		} else if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				if (isBooking) {
					String fid = data.getExtras().getString("fid");
					new MyAsyncTask(this, CustomerFriendItem.class).execute(
							clubid, fid);
				} else {
					refreshData();
				}
			}
		}
	}

	@Override
	public void processDialogOK(int which, Object tag) {
		super.processDialogOK(which, tag);
		// Id 4 is the confirm dialog opened by the delete button, and friendid was set by that
		// same click.
		if (which == 4) {// 删除好友
			new MyAsyncTask(this, DeleteFriend.class).execute(friendid);
		} else if (which == 999) {// 编辑好名
			String name = ViewHelper.getEText(view, R.id.et_name);
			// An empty name clears canDismissDialog so the dialog stays open for correction; a
			// non-empty name lets it close and sends the rename.
			if (TextUtils.isEmpty(name)) {
				DialogHelper.showToast(this,
						getString(R.string.myfriend_add_name_empty));
				canDismissDialog = false;
			} else {
				canDismissDialog = true;
				new MyAsyncTask(this, UpdateFriend.class).execute(friendid, name);
				super.processDialogOK(which, tag);
			}

		}
	}

	private void addMyFriendQrcode(String QrCode) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", QrCode);
		openIntent(MyFriendQrcodeActivity.class,
				R.string.myfriend_add_qrcode, bundle, 10010);
	}

	/**
	 * Holds the inflated edit dialog so processDialogOK can read the entered name back from
	 * et_name.
	 */
	private View view;

	@Override
	public boolean canDismissDialog(int which) {
		return canDismissDialog;
	}

	/**
	 * Returned by canDismissDialog; each OK press in processDialogOK sets it before the dialog
	 * decides whether to close.
	 */
	private boolean canDismissDialog = true;

	public void doAdapterWork(View v) {
		// The clicked button's tag is cast to an int and used as an index into friendData to find
		// the friend being edited or deleted.
		int i = (int) v.getTag();
		friendid = friendData.get(i).getString("FriendID");
		switch (v.getId()) {
		case R.id.btn_friend_edit:
			view = LayoutInflater.from(this).inflate(
					R.layout.myfriend_edit_dialog, null);
			ViewHelper.setEText(view, R.id.et_name, friendData.get(i).getString("Name"));
			view.findViewById(R.id.et_name).requestFocus();
			DialogHelper.showOKCustomDialog(this, view, 999, 0);

			break;

		case R.id.btn_friend_delete:
			DialogHelper.showOKCancel(this, 4, R.string.myfriend_remove,
					R.string.confirm);
			break;
		}
	}
}
