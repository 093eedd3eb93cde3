/*
 * Lists phone contacts whose numbers are registered with the service and lets the user invite
 * them, and also adds a friend by mobile number plus verification code. refreshData checks
 * permission, then initContacts reads the device contacts on an IO thread. checkAllContacts sends
 * every mobile as one comma-joined string. On the CheckFriendMobile reply, getAllContacts keeps
 * only known numbers with their status, and initContact fills the adapter. A row button sends
 * InviteMakingFriend. Dialog 999 sends CreateFriendByCode using contactRow's name, and success
 * closes the screen.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.CheckFriendMobile;
import com.obnofen.api.CreateFriendByCode;
import com.obnofen.api.InviteMakingFriend;
import com.obnofen.api.SendFriendCode;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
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

	private GolfCriteria criteria;
	private MyFriendContactAdapter adapter;
	private ListView listView;
	private MyData contactsData;
	private MyRow contactRow;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_contact);
		setHeaderTitle(R.string.myfriend_add_contact);
		initView();
	}

	private void initView() {
		criteria = new GolfCriteria();

		adapter = new MyFriendContactAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			public void onClicked(View v) {
				MyFriendContactActivity.this.doAdapterWork(v);
			}
		});
		listView = (ListView) findViewById(R.id.contact_listView);
		initList(listView, adapter, criteria, CreateFriendByCode.class);
		refreshData();
	}

	public void refreshData() {
		super.refreshData();
		// Without permission no contacts are read, and the list stays empty.
		if (PermissionUtil.checkSelfPermission(this))
			initContacts();
	}

	/**
	 * Appends the filtered contactsData to the adapter with a 1-based Number, so call it only
	 * after getAllContacts has merged the server status.
	 */
	public void initContact() {
		int number = 1;
		for (MyRow contact : contactsData) {
			contact.put("Number", number++);
			adapter.add(contact);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code:
			getVerifyCode();
			break;
		}
	}

	public void doAdapterWork(View v) {

		// The button tag is a position in the adapter, which was filled from this same
		// contactsData list, so it selects the tapped contact.
		contactRow = contactsData.get((int) v.getTag());
		new MyAsyncTask(this, InviteMakingFriend.class).execute(
				contactRow.getString("CustomerID"),
				contactRow.getString("Name"));
		// Setting AllowMake to 3 right away makes the adapter show the button as sent and disabled
		// without waiting for the server reply.
		contactRow.put("AllowMake", 3);
		adapter.notifyDataSetChanged();
	}

	private void getVerifyCode() {
		// The button and the mobile field are both looked up in the dialog view held in the view
		// field.
		btnAsk = (Button) view.findViewById(R.id.get_verify_code);
		final EditText editText = (EditText) view
				.findViewById(R.id.input_mobile);
		String mobile = editText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			DialogHelper.showToast(this, getString(R.string.register_mobile));
		} else {
			new MyAsyncTask(this, SendFriendCode.class).execute(mobile);
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		// A code sent successfully disables the ask button; any failure only shows the server
		// message.
		if (op == SendFriendCode.class) {
			if (result.code == RT.SUCCESS) {
				disableAskButton();
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == CreateFriendByCode.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showToast(this, R.string.add_success);
				finish();
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == CheckFriendMobile.class) {
			if (result.code == RT.SUCCESS) {
				// Status must be merged into contactsData before initContact numbers the rows and
				// adds them to the adapter.
				getAllContacts(result.data);
				initContact();
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == InviteMakingFriend.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.myfriend_msg_invite);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	@Override
	public void processDialogOK(int which, Object tag) {
		// Only dialog 999 is handled. Mobile and check code must both be non-empty or the dialog
		// stays open; the friend name comes from contactRow, the last row tapped.
		if (which == 999) {

			String mobile = ViewHelper.getEText(view, R.id.input_mobile);
			if (TextUtils.isEmpty(mobile)) {
				DialogHelper.showToast(this,
						getString(R.string.register_mobile));
				canDismissDialog = false;
			} else {
				String checkcode = ViewHelper.getEText(view, R.id.txtcheckcode);
				if (TextUtils.isEmpty(checkcode)) {
					DialogHelper.showToast(this, getString(R.string.register_request_checkcode));
					canDismissDialog = false;
				} else {
					canDismissDialog = true;
					new MyAsyncTask(this, CreateFriendByCode.class).execute(
							mobile, contactRow.getString("Name"), checkcode);
					super.processDialogOK(which, tag);
				}

			}
		}
	}

	private boolean canDismissDialog = true;

	@Override
	public boolean canDismissDialog(int which) {
		return canDismissDialog;
	}

	/***
	 * 读取所有联系人 并过滤出其中的手机号码
	 */
	private void initContacts() {
		Observable.Transformer<MyData, MyData> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		// readAllContacts runs on the IO scheduler and its result arrives on the main thread,
		// where checkAllContacts starts the network check; bindToLifecycle ties the subscription
		// to this activity.
		Observable.create(new Observable.OnSubscribe<MyData>() {
			@Override
			public void call(Subscriber<? super MyData> subscriber) {
				try {
					MyData data = readAllContacts();
					subscriber.onNext(data);
					subscriber.onCompleted();
				} catch (Exception e) {
					// Only the exception's message is passed on; the error handler hides the
					// waiting layout and shows that message as a toast.
					subscriber.onError(new Throwable(e.getMessage()));
				}
			}
		}).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(networkingIndicator)
				.subscribe(new Action1<MyData>() {
					@Override
					public void call(MyData data) {
						contactsData = data;
						checkAllContacts();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ViewHelper.hide((Activity) sContext, R.id.layout_msg_waiting);
						DialogHelper.showToast(sContext, throwable.getMessage());
					}
				});
	}

	/**
	 * Joins two queries by contact id: display names first, then phone numbers. For example,
	 * contact id "5" with number "12 34 56" becomes a row with that contact's name, Mobile
	 * "123456" and AllowMake 0.
	 */
	private MyData readAllContacts() {
		MyData data = new MyData();
		ContentResolver resolver = getContentResolver();
		Cursor c = null;
		try {
			// 1、所有联系人->存为一个映射表<ContactID@name>
			MyRow names = new MyRow();

			c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			int idIndex = 0;
			int nameIndex = 0;
			// Column indexes are only looked up when the cursor has rows; with no rows the loop
			// never runs, so the default 0 is never used.
			if (c.getCount() > 0) {
				idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
				nameIndex = c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			}
			while (c.moveToNext()) {
				String contactId = c.getString(idIndex);
				String contactName = c.getString(nameIndex);
				names.put(contactId, contactName);
			}
			c.close();

			// 2、所有电话->按ContactID取姓名，生成联系人列表
			c = resolver.query(Phone.CONTENT_URI, null, "", null, null);

			int contactIDIndex = 0;
			int phoneIndex = 0;
			if (c.getCount() > 0) {
				contactIDIndex = c.getColumnIndex(Phone.CONTACT_ID);
				phoneIndex = c.getColumnIndex(Phone.NUMBER);
			}
			while (c.moveToNext()) {
				String contactId = c.getString(contactIDIndex);
				String mobile = c.getString(phoneIndex);
				// Empty numbers are skipped. Each phone number becomes its own row, so a contact
				// with two numbers appears twice.
				if (mobile.isEmpty())
					continue;
				MyRow contact = new MyRow();
				contact.put("Name", names.getString(contactId));
				contact.put("Mobile", mobile.replace(" ", ""));
				// AllowMake 0 is the unregistered state until getAllContacts copies the server's
				// value.
				contact.put("AllowMake", 0);
				data.add(contact);
			}
			c.close();
		} catch (Exception ex) {
			throw ex;
		}
		return data;
	}

	private void checkAllContacts() {
		// Each mobile is followed by a comma, so two contacts give "1,2," (length 4). Because that
		// is over 2, a fixed number is appended after the last comma. A single short entry such as
		// "1," has length 2 and gets nothing appended, and no contacts sends an empty string.
		StringBuilder mobiles = new StringBuilder();
		for (MyRow row : contactsData) {
			mobiles.append(row.getString("Mobile"));
			mobiles.append(",");
		}
		if (mobiles.length() > 2) {
			mobiles.append("13812341234");
		}
		new MyAsyncTask(this, CheckFriendMobile.class).execute(mobiles
				.toString());
	}

	private void getAllContacts(MyData checkData) {
		// Walks backwards so removals don't skip rows. A contact whose mobile is missing from the
		// reply is removed; for a match, the first reply row supplies AllowMake and CustomerID.
		for (int i = contactsData.size() - 1; i >= 0; i--) {
			boolean blRegister = false;
			for (MyRow row : checkData) {
				if (contactsData.get(i).getString("Mobile")
						.equals(row.getString("Mobile"))) {
					contactsData.get(i).put("AllowMake",
							row.getString("AllowMake"));
					contactsData.get(i).put("CustomerID",
							row.getString("CustomerID"));
					blRegister = true;
					break;
				}
			}
			if (!blRegister) {
				contactsData.remove(i);
			}
		}

	}

}
