/*
 * Shows a paged list of the user's trade-flow bills with a search box above it, and opens a detail
 * screen for a tapped row. Setup builds the search fragment, paging criteria, adapter and list,
 * then loads the first page with an empty search. Each successful response appends its rows to the
 * adapter and hands the result to displayFooter.
 */
package com.obnofen.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.PayApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.search.SearchConditionFragment;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MySelfBillActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private MySelfBillAdapter adapter;
	private ListView listView;
	/**
	 * Paging state read by doSearch and passed to initList; a new search sets PageIndex back to 0.
	 */
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bill);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView() {
		SearchConditionFragment fragmentSearch = new SearchConditionFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_search, fragmentSearch).commit();
		fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {
			@Override
			public void onSearch(String condition) {
				// Clearing before resetting the page makes new results replace the old rows
				// instead of following them.
				adapter.clear();
				c.PageIndex = 0;
				doSearch(condition);
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("hint_search_type", getString(R.string.hint_seach_bill));
		fragmentSearch.setArguments(bundle);
		// The search callback reads c and adapter, which is fine because it fires only after both
		// are assigned below.
		c = new GolfCriteria();
		adapter = new MySelfBillAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.myself_listView);
		initList(listView, adapter, c);
		listView.setOnItemClickListener(this);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		doSearch("");
	}

	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();
	}

	private void doSearch(String searchText) {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				sContext));

		PayApi.getInstance(this)
				.GetTradeFlowList(c.PageIndex, c.PageSize, searchText)
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						// Responses with any other code change nothing and show no message; only a
						// thrown error shows a toast.
						if (result.code == RT.SUCCESS) {
							initBill(result.data);
							displayFooter(result);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	public void initBill(MyData data) {
		// Rows go after those already present, so later pages add to the list, and the view is
		// told once after the loop.
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The detail screen receives the whole row, serialized under the key "row".
		bundle.putSerializable("row", row);
		openIntent(MySelfBillDetailActivity.class, R.string.myself_bill_detail,
				bundle);
	}

}
