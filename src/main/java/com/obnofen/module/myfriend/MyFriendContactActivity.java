/*
 * Lists the phone's contacts who are registered with the service and lets the user invite them as
 * friends, or add a friend with a mobile number and a verification code. The steps run in a chain:
 * refreshData, when the permission check passes, starts initContacts, which reads the contacts off
 * the main thread. checkAllContacts then sends every number to the server, getAllContacts keeps
 * only the matches, and initContact fills the list. The contactsData field holds these rows, and
 * list positions index into it. contactRow is the row last acted on, which processDialogOK later
 * reuses.
 */
package com.obnofen.module.myfriend;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyFriendContactActivity extends MyVerifyCodeActivity implements
		AdapterView.OnItemClickListener {

	private MyFriendContactAdapter adapter;
	private GolfCriteria c;

	private MyData contactsData;

	private ListView listView;

	private View view;

	private boolean canDismissDialog = true;

	private MyRow contactRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_contact);
		setHeaderTitle(R.string.myfriend_add_contact);
		initView();
	}

	private void initView() {
		c = new GolfCriteria();
		adapter = new MyFriendContactAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		listView = ((ListView) findViewById(R.id.contact_listView));
		initList(listView, adapter, c);
		refreshData();
	}

	/**
	 * Contacts are read only when PermissionUtil.checkSelfPermission passes; otherwise the list
	 * stays empty.
	 */
	public void refreshData() {
		super.refreshData();
		if (PermissionUtil.checkSelfPermission(this)) {
			initContacts();
		}
	}

	/**
	 * Numbers the kept rows from 1 in order, so the first contact gets Number 1. The rows are
	 * appended to the adapter in the same order as contactsData, which keeps adapter positions
	 * equal to contactsData indices.
	 */
	public void initContact() {
		int m = 1;
		for (MyRow row : contactsData) {
			row.put("Number", m++);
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
		case R.id.get_verify_code:
			getVerifyCode();
			break;
		}
	}

	/**
	 * The clicked view's tag must be an Integer index into contactsData; it relies on adapter rows
	 * matching contactsData order. The chosen row is stored in contactRow, so processDialogOK can
	 * reuse its Name.
	 */
	public void doAdapterWork(View v) {
		contactRow = contactsData.get((Integer) v.getTag());
		UserApi
				.getInstance(this)
				.InviteMakingFriend(contactRow.getString("CustomerID"),
						contactRow.getString("Name")).compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// Marks the row with AllowMake 3 and redraws, so the list shows the
							// new state without reloading.
							contactRow.put("AllowMake", 3);
							adapter.notifyDataSetChanged();
							DialogHelper.showInfo(sContext,
									R.string.myfriend_msg_invite);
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

	private void getVerifyCode() {
		btnAsk = (Button) (view.findViewById(R.id.get_verify_code));
		EditText etMobile = (EditText) view.findViewById(R.id.input_mobile);
		String input_mobile = etMobile.getText().toString();
		if (TextUtils.isEmpty(input_mobile)) {
			DialogHelper.showToast(this, getString(R.string.register_mobile));
		} else {
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(this));
			UserApi
					.getInstance(this)
					.SendFriendCode(input_mobile).compose(bindToLifecycle())
					.compose(networkingIndicator)
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								disableAskButton();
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

	/**
	 * Handles only dialog code 999. A missing mobile or code sets canDismissDialog to false, which
	 * canDismissDialog(int) then reports. contactRow must already be set by doAdapterWork, since
	 * its Name is sent with the request.
	 */
	@Override
	public void processDialogOK(int code, Object tag) {
		if (code == 999) {
			String input_mobile = ViewHelper.getEText(view, R.id.input_mobile);
			if (TextUtils.isEmpty(input_mobile)) {
				DialogHelper.showToast(this,
						getString(R.string.register_mobile));
				canDismissDialog = false;
			} else {
				String input_code = ViewHelper
						.getEText(view, R.id.txtcheckcode);
				if (TextUtils.isEmpty(input_code)) {
					DialogHelper.showToast(this,
							getString(R.string.register_request_checkcode));
					canDismissDialog = false;
				} else {
					canDismissDialog = true;

					UserApi
							.getInstance(this)
							.CreateFriendByCode(input_mobile,
									contactRow.getString("Name"), input_code)
							.compose(bindToLifecycle())
							.subscribe(new Action1<Result>() {
								@Override
								public void call(Result result) {
									if (result.code == RT.SUCCESS) {
										DialogHelper.showToast(sContext,
												R.string.add_success);
										finish();
									} else {
										DialogHelper.showToast(sContext,
												result.msg);
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable e) {
									DialogHelper.showToast(sContext,
											e.getMessage());
								}
							});
					// The base handler runs only when both fields are filled. It runs right after
					// the request is subscribed, not after the result arrives.
					super.processDialogOK(code, tag);
				}
			}
		}
	}

	@Override
	public boolean canDismissDialog(int code) {
		return canDismissDialog;
	}

	/**
	 * The contact read runs on the io scheduler and its result is delivered on the main thread, so
	 * UI and adapter updates in checkAllContacts happen on the UI thread. The waiting-dialog
	 * transformer wraps the whole load.
	 */
	private void initContacts() {
		Observable.Transformer<MyData, MyData> networkingIndicator = RxNetworking
				.<MyData> bindConnecting(new WaitingDialog(this));
		Observable.create(new Observable.OnSubscribe<MyData>() {

			@Override
			public void call(Subscriber<? super MyData> subscriber) {
				try {
					MyData result = readAllContacts();
					subscriber.onNext(result);
					subscriber.onCompleted();
				} catch (Exception e) {
					// Rewraps the exception as a plain Throwable that keeps only its message,
					// which is all the error handler shows.
					subscriber.onError(new Throwable(e.getMessage()));
				}
			}
		}).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(networkingIndicator)
				.subscribe(new Action1<MyData>() {
					@Override
					public void call(MyData result) {
						contactsData = result;
						checkAllContacts();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						ViewHelper.hide((Activity) sContext,
								R.id.layout_msg_waiting);
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	/**
	 * Makes two passes. The first query maps each contact _ID to its display name in rowName. The
	 * second walks phone rows and joins them by contact_id. For example, contact "7" named Ann
	 * with numbers "138 0000" and "139" yields two rows: Name Ann with Mobile "1380000", and Name
	 * Ann with Mobile "139", each with AllowMake 0.
	 */
	private MyData readAllContacts() {
		MyData data = new MyData();
		try {

			MyRow rowName = new MyRow();
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);

			int IdColumn = 0;
			int nameColumn = 0;

			// Column indexes are looked up only when rows exist; with zero rows the loop below
			// never reads them.
			if (cursor.getCount() > 0) {

				IdColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				nameColumn = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			}
			while (cursor.moveToNext()) {
				String id = cursor.getString(IdColumn);
				String name = cursor.getString(nameColumn);
				rowName.put(id, name);
			}
			cursor.close();

			Cursor phones = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"", null, null);

			int IdColumn2 = 0;
			int phoneColumn = 0;
			if (phones.getCount() > 0) {

				IdColumn2 = phones.getColumnIndex("contact_id");
				phoneColumn = phones.getColumnIndex("data1");
			}

			while (phones.moveToNext()) {
				String id = phones.getString(IdColumn2);
				String phone = phones.getString(phoneColumn);
				// Empty numbers produce no row, and spaces are removed so the numbers compare
				// exactly against the server's Mobile values.
				if (!phone.isEmpty()) {
					MyRow row = new MyRow();
					row.put("Name", rowName.getString(id));
					row.put("Mobile", phone.replace(" ", ""));
					row.put("AllowMake", 0);
					data.add(row);
				}
			}
			phones.close();
			return data;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Joins every Mobile into one comma-separated string, for example "139,138," for two contacts,
	 * and sends it in a single request. On success the server rows go to getAllContacts and the
	 * list is built.
	 */
	private void checkAllContacts() {
		StringBuilder phones = new StringBuilder();
		for (MyRow row : contactsData) {
			phones.append(row.getString("Mobile"));
			phones.append(",");
		}
		// fills the entry after the trailing comma with a filler number
		if (phones.length() > 2) {
			phones.append("13812341234");
		}
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi
				.getInstance(this)
				.CheckFriendMobile(phones.toString()).compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							getAllContacts(result.data);
							initContact();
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

	/**
	 * Walks contactsData from the end, so remove(k) never shifts an index still to be visited. A
	 * contact is kept only if some server row has exactly the same Mobile; its AllowMake and
	 * CustomerID are copied from the first such match. For example, with three contacts where only
	 * indexes 0 and 2 match, index 1 is dropped.
	 */
	private void getAllContacts(MyData list) {
		for (int k = contactsData.size() - 1; k >= 0; k--) {
			boolean blRegister = false;
			for (MyRow row : list) {
				if (contactsData.get(k).getString("Mobile").equals(
						row.getString("Mobile"))) {
					contactsData.get(k).put("AllowMake",
							row.getString("AllowMake"));
					contactsData.get(k).put("CustomerID",
							row.getString("CustomerID"));
					blRegister = true;
					break;
				}
			}
			if (!blRegister) {
				contactsData.remove(k);
			}
		}
	}
}
