/*
 * Lets the user search for clubs and bind one as a member club by confirming a mobile number and a
 * verification code. The search fragment and refreshData both go through doSearchClub, whose
 * GetMemberClubList result reaches onPostExecute and is appended to the adapter by initClub.
 * Tapping an unbound row stores it in clubRow and opens dialog 999. That dialog's get-code button
 * sends MembersBindingSendCode and its OK button sends MembersBinding, both with clubRow's ClubID,
 * so doAdapterWork must set clubRow and view before either runs. A successful binding finishes the
 * activity.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.GetMemberClubList;
import com.obnofen.api.MembersBinding;
import com.obnofen.api.MembersBindingSendCode;
import com.obnofen.api.UnbundlingMember;
import com.obnofen.domain.C;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyHomeAddActivity extends MyVerifyCodeActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MyHomeAddAdapter adapter;
	/**
	 * Search criteria; PageIndex is reset to 0 on each new search, and the same object is handed
	 * to initList together with the adapter.
	 */
	private GolfCriteria c;
	/**
	 * Dialog layout inflated in doAdapterWork; getVerifyCode and processDialogOK read the mobile
	 * and code fields from it.
	 */
	private View view;
	private MyRow clubRow;
	/**
	 * Written by processDialogOK and returned by canDismissDialog, so the dialog stays open while
	 * a field is empty.
	 */
	private boolean canDismissDialog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_add);

		setHeaderTitle(R.string.myhome_add);
		initView();
	}

	private void initView() {
		// 设置搜索条件.
		SearchConditionFragment fragmentSearch = new SearchConditionFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_search, fragmentSearch).commit();

		fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {
			@Override
			public void onSearch(String condition) {
				// A new search clears the old rows and restarts at page 0, because initClub
				// appends instead of replacing.
				adapter.clear();
				c.PageIndex = 0;
				doSearchClub(condition);
			}
		});

		c = new GolfCriteria();
		adapter = new MyHomeAddAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		listView = (ListView) findViewById(R.id.near_club_listView);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c, GetMemberClubList.class,
				R.string.no_data_tip_homeclub_add);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Refreshing searches with an empty club name, and does not clear the adapter first.
		doSearchClub("");
	}

	private void doSearchClub(String clubname) {
		new MyAsyncTask(this, GetMemberClubList.class).execute(c.PageIndex,
				c.PageSize, clubname);
	}

	/**
	 * 获取会所.
	 */
	public void initClub(MyData data) {
		// Rows are appended in order; callers that want a fresh list must clear the adapter before
		// the request, as onSearch does.
		for (MyRow row : data) {
			adapter.add(row);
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
		clubRow = (MyRow) v.getTag();
		// Only rows whose IsBind is not "1" open the binding dialog; already bound rows do nothing
		// on tap.
		if (!clubRow.getString("IsBind").equals("1")) {
			// 输入绑定会所验证码
			view = LayoutInflater.from(this).inflate(
					R.layout.members_verify_dialog, null);

			// Points the inherited verifyCode field at this dialog's code input.
			verifyCode = (EditText) view.findViewById(R.id.txtcheckcode);

			// 取得登入者手机号码.
			ViewHelper.setEText(view, R.id.input_mobile, C.session.m.Mobile);

			// 手机号码事先带入就把光标移到验证码栏位上.
			view.findViewById(R.id.txtcheckcode).requestFocus();
			// Type 999 is the value processDialogOK checks to run the binding.
			DialogHelper.showOKCustomDialog(this, view, 999, 0);
		}
	}

	// 获取验证码
	private void getVerifyCode() {
		// Points the inherited btnAsk field at this dialog's button before the request, so
		// disableAskButton on success refers to the current dialog.
		btnAsk = (Button) view.findViewById(R.id.get_verify_code);
		EditText editText = (EditText) view.findViewById(R.id.input_mobile);
		String input_mobile = editText.getText().toString();
		// An empty mobile only shows a prompt; no code request is sent.
		if (TextUtils.isEmpty(input_mobile)) {
			DialogHelper.showToast(this, getString(R.string.register_mobile));
		} else {
			new MyAsyncTask(this, MembersBindingSendCode.class).execute(
					input_mobile, clubRow.getString("ClubID"));
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetMemberClubList.class) {
			if (result.code == RT.SUCCESS)
				initClub(result.data);
		} else if (op == MembersBindingSendCode.class) {
			if (result.code == RT.SUCCESS) {
				// On success the ask button is disabled; on failure the server message is shown
				// and the button stays usable.
				disableAskButton();
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == MembersBinding.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showToast(this, R.string.add_success);
				// This screen is opened with request code 10010 from MyHomeClubActivity, which
				// reloads its list when it returns.
				finish();
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == UnbundlingMember.class) {
			if (result.code == RT.SUCCESS)
				DialogHelper.showToast(this, R.string.remove_success);
			else
				DialogHelper.showToast(this, result.msg);
		}
		// The parent handler runs after every result, whichever operation it belongs to.
		super.onPostExecute(op, result);
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		if (type == 999) {
			String input_mobile = ViewHelper
					.getEText(view, R.id.input_mobile);
			if (TextUtils.isEmpty(input_mobile)) {
				DialogHelper.showToast(this,
						getString(R.string.register_mobile));
				// A missing mobile keeps the dialog open through canDismissDialog.
				canDismissDialog = false;
			} else {
				String input_code = ViewHelper.getEText(view,
						R.id.txtcheckcode);
				if (TextUtils.isEmpty(input_code)) {
					DialogHelper.showToast(this,
							getString(R.string.register_request_checkcode));
					canDismissDialog = false;
				} else {
					// Both fields are filled, so the dialog may close; binding sends mobile, code
					// and ClubID, and only then is the parent's OK handling run.
					canDismissDialog = true;
					new MyAsyncTask(this, MembersBinding.class).execute(
							input_mobile, input_code,
							clubRow.getString("ClubID"));
					super.processDialogOK(type, tag);
				}
			}
		} else if (type == 4) {
			// Type 4 uses clubRow's ClubID, so it relies on clubRow having been set earlier by
			// doAdapterWork.
			new MyAsyncTask(this, UnbundlingMember.class).execute(clubRow
					.getString("ClubID"));
		}
	}

	@Override
	public boolean canDismissDialog(int type) {
		return canDismissDialog;
	}
}
