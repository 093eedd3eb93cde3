/*
 * Shows a club's bills for a date range held in two date fields, defaulting to the last 30 days.
 * initView fills the default dates, binds BillAdapter and the criteria to the list, then calls
 * refreshData, which reads both fields and the clubid extra, asks ClubApi for the bills behind a
 * waiting dialog and appends the returned rows. Tapping a date field opens a picker that rewrites
 * it; the query button reloads through the base activity.
 */
package com.obnofen.module.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseDialogFragment;
import com.obnofen.device.DatePickerFragment;
import com.obnofen.domain.C;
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

import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;

public class BillListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private BillAdapter adapter;
	/**
	 * Criteria for the list; only its PageSize is set here before initList receives it.
	 */
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bills_list);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.bills));
		this.initView();
	}

	private void initView() {
		Calendar currentdate = Calendar.getInstance();
		// Both date fields use the C.df_yMd format, the same text refreshData later sends to the
		// API.
		String currentData = C.df_yMd.format(currentdate.getTime());
		ViewHelper.setEText(this, R.id.end_date, currentData);
		// Moves the same Calendar back 30 days after the end date is written, so the start reads
		// 30 days before today; add rolls across month and year boundaries.
		currentdate.add(Calendar.DATE, -30);
		ViewHelper.setEText(this, R.id.start_date,
				C.df_yMd.format(currentdate.getTime()));

		adapter = new BillAdapter(this, new MyData());
		c = new GolfCriteria();
		// The criteria handed to initList asks for pages of 100 rows.
		c.PageSize = 100;
		ListView listView = (ListView) findViewById(R.id.bill_list);
		listView.setOnItemClickListener(this);
		this.initList(listView, adapter, c, R.string.no_data_tip_bill);
		// Runs only after both date fields are filled, because refreshData reads its range from
		// them.
		this.refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				this));
		ClubApi.getInstance(this)
				.MyBillList(
						ViewHelper.getEText(this, R.id.start_date),
						ViewHelper.getEText(this, R.id.end_date),
						getIntent().getStringExtra("clubid"))
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						// A non-success code is a server reply, shown as a dialog with its
						// message; errors from the request itself take the second Action1 and
						// appear as a toast.
						if (result.code == RT.SUCCESS) {
							initData(result.data);
							displayFooter(result);
						} else {
							DialogHelper.showInfo(sContext, result.msg);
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
	 * Appends rows without clearing what the adapter already holds, then notifies the list once
	 * after the loop.
	 */
	private void initData(MyData data) {
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Click handler for the date fields and query button; picking a date only rewrites the field,
	 * and the list reloads only from the query button.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			setDate(R.id.start_date);
			break;
		case R.id.end_date:
			setDate(R.id.end_date);
			break;
		case R.id.query:
			this.reloadData();
		default:
			break;
		}
	}

	private void setDate(final int resId) {
		DatePickerFragment dialogFragment = new DatePickerFragment();
		dialogFragment.show(getFragmentManager(), "");
		dialogFragment
				.setConfirmDialogListener(new BaseDialogFragment.IConfirmDialogListener() {
					@Override
					public void confirmDialog(Bundle dateBundle) {
						// Builds the date text from the year, month and day the picker placed in
						// the bundle and writes it to the field that was tapped.
						String date = U.getDateString(
								dateBundle.getInt("year"),
								dateBundle.getInt("month"),
								dateBundle.getInt("day"));
						ViewHelper.setEText((BaseActivity) sContext, resId,
								date);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
