/*
 * Lists bills for a date range that defaults to the 30 days ending today. refreshData sends the
 * start date, the end date and the "clubid" extra to GetBillList. On success, the returned rows
 * are appended to the adapter. The date fields are changed through a date dialog, and the query
 * button reloads.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetBillList;
import com.obnofen.domain.C;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import java.util.Calendar;

public class BillListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private BillAdapter adapter;
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bills_list);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.bills));
		initView();
	}

	private void initView() {
		Calendar currentdate = Calendar.getInstance();
		// Both dates are shown in C.df_yMd format, and that text is sent unchanged in the request.
		String currentData = C.df_yMd.format(currentdate.getTime());
		ViewHelper.setEText(this, R.id.end_date, currentData);
		// The calendar is moved back after the end date is written, so the start date lands 30
		// days earlier.
		currentdate.add(Calendar.DATE, -30);
		ViewHelper.setEText(this, R.id.start_date, C.df_yMd.format(currentdate.getTime()));
		
		adapter = new BillAdapter(this, new MyData());
		c=new GolfCriteria();
		// Each request asks for up to 100 bills.
		c.PageSize=100;
		ListView listView = (ListView) findViewById(R.id.bill_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c, GetBillList.class, R.string.no_data_tip_bill);
		refreshData();
	}
	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, GetBillList.class).execute(ViewHelper.getEText(this,R.id.start_date),
				ViewHelper.getEText(this,R.id.end_date),
				getIntent().getStringExtra("clubid"));
	}
	public void doWork(View view) {
		switch (view.getId()) {
		case R.id.start_date:
			showDateDialog(view, ViewHelper.getEText(this, R.id.start_date));
			break;
		case R.id.end_date:
			showDateDialog(view, ViewHelper.getEText(this, R.id.end_date));
			break;
		case R.id.query:
			refreshData(true, GetBillList.class);
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetBillList.class) {
			if (result.code == RT.SUCCESS) {
				// Rows are appended to what the adapter already holds rather than replacing it.
				for (MyRow row : result.data) {
					adapter.add(row);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
