/*
 * Lists wallet transactions page by page. initView builds the criteria and adapter, binds them
 * with initList, then calls refreshData, which starts MyWalletDetail with the current page index
 * and size. Swipe refresh goes through the base refreshData(true, ...) path. Successful results
 * are appended to the adapter in onPostExecute.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.widget.ListView;

import com.obnofen.api.MyWalletDetail;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class MyWalletBillActivity extends BaseActivity {
	private MyWalletBillAdapter adapter;
	private GolfCriteria c;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_bill);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView() {
		c = new GolfCriteria();
		adapter = new MyWalletBillAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.mywallet_listView);
		initList(listView, adapter, c, MyWalletDetail.class);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, MyWalletDetail.class).execute(c.PageIndex, c.PageSize);
	}

	@Override
	public void swipeRefreshData() {
		refreshData(true, MyWalletDetail.class);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MyWalletDetail.class && result.code == RT.SUCCESS)
			initBill(result.data);
		super.onPostExecute(op, result);
	}

	/**
	 * Appends rather than replaces, so rows build up across pages; notifyDataSetChanged runs once
	 * after the loop, even for an empty page.
	 */
	public void initBill(MyData data) {
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}
}
