/*
 * Lists the user's friends from the server and works in one of two modes chosen at launch. With a
 * booking extra, it hides the home icon and the row buttons and drops friends already passed in as
 * players. In that mode a tap returns the friend as friendRow with RESULT_OK and closes the
 * screen. Without it, row buttons edit a friend's name or delete the friend, and friends are added
 * by QR scan or from contacts, after which the list reloads. doAdapterWork stores friendid and the
 * edit dialog view in fields, which processDialogOK reads when the user confirms.
 */
package com.obnofen.module.myfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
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
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

import tpl.views.ScannerActivity;

/*
 * 我的好友 (从后台获取)
 */

public class MyFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Rows shown after filtering; button positions from the adapter index into it.
	 */
	private MyData friendData;
	private MyFriendAdapter adapter;
	private GolfCriteria c;
	/**
	 * clubid stays null unless in booking mode. friendid is set by doAdapterWork before the edit
	 * or delete dialog opens.
	 */
	private String clubid, friendid;
	/**
	 * Edit-dialog layout inflated in doAdapterWork and read back when a type 999 dialog is
	 * confirmed.
	 */
	private View view;
	/**
	 * canDismissDialog is returned by canDismissDialog(int) and goes false when the edited name is
	 * empty.
	 */
	private boolean canDismissDialog = true, isBooking = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		// Only the presence of the booking extra sets the mode; clubid then comes from the clubid
		// extra.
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
		c = new GolfCriteria();
		adapter = new MyFriendAdapter(this, new MyData());
		// Set before any rows are drawn, so the adapter hides edit and delete on every row in
		// booking mode.
		adapter.isBooking = isBooking;
		listView = (ListView) findViewById(R.id.myfriend_listView);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c);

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
		// The adapter is emptied before each load so repeated refreshes do not add rows twice. On
		// a failed request the list stays empty.
		adapter.clear();
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).CustomerFriendList(clubid).compose(bindToLifecycle())
				.compose(networkingIndicator).compose(this.<Result>bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result r) {
						if (r.code == RT.SUCCESS) {
							initFriend(r.data);
							displayFooter(r);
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

	public void initFriend(MyData data) {
		if (isBooking) { // 订场状态下不显示已传入的球员
			if (getIntent().hasExtra("players")) {
				MyData players = U.getData(getIntent().getExtras(), "players");
				// Walks backwards so that removing index k never shifts rows still to be checked.
				// Example: with rows A, B, C and B matching a player, k=2 keeps C, k=1 removes B
				// and k=0 keeps A.
				for (int k = data.size() - 1; k >= 0; k--) {
					for (MyRow player : players) {
						// A friend's FriendID is compared with a player's CustomerID as strings,
						// and the inner loop stops at the first match.
						if (data.get(k).getString("FriendID").equals(player.getString("CustomerID"))) { //不使用contains函数，只比较FriendID
							data.remove(k);
							break;
						}
					}
				}
			}
		}
		friendData = data;
		// Numbers start at 1 and are assigned after filtering, so the shown numbers run without
		// gaps.
		int i = 1;
		for (MyRow row : data) {
			row.put("Number", i++);// 顺序号
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside booking mode confirmFriend does nothing, so taps there have no effect.
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		confirmFriend(row);
	}

	private void confirmFriend(MyRow row) {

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
			// If the permission check fails, the scanner is not opened here.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(MyFriendActivity.this, ScannerActivity.class);
				startActivityForResult(intent, 10007);
			}
			break;
		case R.id.myfriend_add_contact:

			// The contacts page and the QR-code page both use request 10010, so both end in the
			// same branch of onActivityResult.
			openIntent(MyFriendContactActivity.class, new Bundle(), 10010);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10007) {
			if (resultCode == RESULT_OK) {
				// The scanned text is passed unchanged as the userid of MyFriendQrcodeActivity.
				String result = data.getStringExtra("RESULT");
				addMyFriendQrcode(result);
			} else if (resultCode == RESULT_CANCELED) {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_cancelled);
			} else {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_abnormal);
			}
		}
		if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				if (isBooking) {
					// The returning page must supply an fid extra; the friend's full row is then
					// fetched for this club.
					String fid = data.getExtras().getString("fid");
					Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
							.bindConnecting(new WaitingDialog(this));
					UserApi.getInstance(this).CustomerFriendItem(clubid, fid).compose(bindToLifecycle())
							.compose(networkingIndicator).subscribe(new Action1<Result>() {
								@Override
								public void call(Result r) {
									if (r.code == RT.SUCCESS) {
										// On success at least one row is expected, and the first
										// one is returned as if the user had tapped it.
										confirmFriend(r.data.get(0));
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable e) {
									DialogHelper.showToast(sContext, e.getMessage());
								}
							});

				} else {
					// Outside booking mode a friend may have been added, so the list is reloaded.
					refreshData();
				}
			}
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Type 4 is the delete confirmation and type 999 is the edit dialog; doAdapterWork opens
		// both.
		if (type == 4) {
			DeleteFriend();
		} else if (type == 999) {
			String et_name = ViewHelper.getEText(view, R.id.et_name);
			if (TextUtils.isEmpty(et_name)) {
				DialogHelper.showToast(this, getString(R.string.myfriend_add_name_empty));
				// Keeping the flag false leaves the edit dialog open so the user can enter a name.
				canDismissDialog = false;
			} else {
				// Reset to true so the dialog can close again after an earlier empty name.
				canDismissDialog = true;
				Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
						.bindConnecting(new WaitingDialog(this));
				UserApi.getInstance(this).UpdateFriend(friendid, et_name).compose(bindToLifecycle())
						.compose(networkingIndicator).subscribe(new Action1<Result>() {
							@Override
							public void call(Result r) {
								if (r.code == RT.SUCCESS) {
									refreshData();
									DialogHelper.showToast(sContext, R.string.myfriend_edit_success);
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								DialogHelper.showToast(sContext, e.getMessage());
							}
						});
				super.processDialogOK(type, tag);
			}
		}
	}

	private void DeleteFriend() {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).DeleteFriend(friendid).compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result r) {
						if (r.code == RT.SUCCESS) {
							refreshData();
							DialogHelper.showToast(sContext, R.string.remove_success);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	private void addMyFriendQrcode(String QrCode) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", QrCode);
		openIntent(MyFriendQrcodeActivity.class, R.string.myfriend_add_qrcode, bundle, 10010);

	}

	@Override
	public boolean canDismissDialog(int type) {
		return canDismissDialog;
	}

	public void doAdapterWork(View v) {
		int position = (Integer) v.getTag();
		// The button's tag holds its row position, set by MyFriendAdapter.display. friendid is
		// kept for the dialog handlers.
		friendid = friendData.get(position).getString("FriendID");
		switch (v.getId()) {
		case R.id.btn_friend_edit:
			view = LayoutInflater.from(this).inflate(R.layout.myfriend_edit_dialog, null);
			// The dialog opens with the friend's current name already filled in.
			ViewHelper.setEText(view, R.id.et_name, friendData.get(position).getString("Name"));
			view.findViewById(R.id.et_name).requestFocus();
			DialogHelper.showOKCustomDialog(this, view, 999, Gravity.NO_GRAVITY);

			break;
		case R.id.btn_friend_delete:
			DialogHelper.showOKCancel(this, 4, R.string.myfriend_remove, R.string.confirm);
			break;

		default:
			break;
		}

	}

}
