/*
 * Lists travel packages returned by GetValidProductList, with a keyword search fragment above the
 * list. When the intent carries "clubDetail", the list is filtered to that club's id, uses another
 * empty-list message, and back closes the screen directly. Each search path sets the keyword on
 * the shared para object and runs the task. onPostExecute appends the returned rows to the
 * adapter, so callers clear the adapter first. Tapping a row opens TravelDetailActivity with that
 * row.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetValidProductList;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.ProductListPara;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class TravelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TravelPackageAdapter adapter;
	private ProductListPara para;
	private String clubid;
	private ListView listView;
	private int no_data_tip_package;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		Intent i = getIntent();
		// The mere presence of the extra selects club mode here, while back() and onKeyDown read
		// its boolean value with false as the default.
		if (i.hasExtra("clubDetail")) {
			clubid = i.getStringExtra("clubid");
			no_data_tip_package=R.string.no_data_tip_package2;
		} else {
			clubid = "";
			no_data_tip_package=R.string.no_data_tip_package;
		}
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	private void initView() {
		SearchConditionFragment fragmentSearch=new SearchConditionFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.layout_search, fragmentSearch)
		.commit();
		// A new search clears the list and resets PageIndex to 0, so the results start from the
		// first page.
		fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {
			@Override
			public void onSearch(String key) {
				adapter.clear();
				para.PageIndex=0;
				doSearchPackage(key);
			}
		});
		// This one para object is handed to initList and changed by doSearchPackage, so Keyword
		// and PageIndex live here between requests.
		para = new ProductListPara();
		para.ClubID = clubid;
		adapter = new TravelPackageAdapter(this, new MyData());

		listView = (ListView) findViewById(R.id.package_listView);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, para,GetValidProductList.class,no_data_tip_package);
		// refreshData searches with an empty key, which drops any earlier keyword.
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		doSearchPackage("");
	}

	@Override
	public void swipeRefreshData() {
		// Unlike onSearch, PageIndex is left unchanged here.
		adapter.clear();
		doSearchPackage("");
	}

	private void doSearchPackage(String key) {
		para.Keyword = key;
		new MyAsyncTask(this, GetValidProductList.class).execute(para);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if(op == GetValidProductList.class ){
			// Only successful results are appended. Every result, failed or not, also goes to the
			// base class.
			if (result.code == RT.SUCCESS) {
				initPackage(result.data);
			}
		}
		super.onPostExecute(op, result);
	}

	public void initPackage(MyData data) {
		// Appends without clearing, so clearing before a new search is the caller's job.
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MyRow row = (MyRow) adapterView.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", row);
		openIntent(TravelDetailActivity.class, R.string.package_detail, bundle);
	}

	public void doWork(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void back() {
		if (!getIntent().getBooleanExtra("clubDetail", false)) {
			super.back();
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In club mode only the back key finishes the screen. Other keys, and all keys outside
		// club mode, go to the base class.
		if (!getIntent().getBooleanExtra("clubDetail", false) || keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}else{
			finish();
			return true;
		}
	}


}
