/*
 * Shows a paged, searchable list of the user's own trade records and opens a detail screen for a
 * tapped row. initView mounts a search fragment, creates the shared criteria and adapter, binds
 * them to the list through initList and starts the first load. Each search or refresh runs
 * GetTradeFlowList asynchronously with the criteria's page index and size plus the search text.
 * Results come back through onPostExecute, which appends successful rows to the adapter.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetTradeFlowList;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class MySelfBillActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private MySelfBillAdapter adapter;
	private GolfCriteria c;
	private ListView listView;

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
		fragmentSearch
				.setSearchableListener(new SearchConditionFragment.Searchable() {
					@Override
					public void onSearch(String condition) {
						// initBill only appends, so a new search must empty the adapter and go
						// back to page 0; otherwise the filtered rows would follow the old ones.
						adapter.clear();
						c.PageIndex = 0;
						doSearch(condition);
					}
				});
		Bundle bundle = new Bundle();
		bundle.putString("hint_search_type",
				getString(R.string.hint_seach_bill));
		fragmentSearch.setArguments(bundle);
		c = new GolfCriteria();
		adapter = new MySelfBillAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.myself_listView);
		initList(listView, adapter, c, GetTradeFlowList.class);
		listView.setOnItemClickListener(this);
		refreshData();
	}
	@Override
	public void refreshData() {
		super.refreshData();
		// A plain refresh searches with an empty condition, so it reloads the unfiltered list at
		// the current PageIndex.
		doSearch("");
	}
	@Override
	public void swipeRefreshData() {
		refreshData(true, GetTradeFlowList.class);
	}

	private void doSearch(String searchText) {
		new MyAsyncTask(this, GetTradeFlowList.class).execute(c.PageIndex,
				c.PageSize, searchText);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		// Failed results and other operations only reach the base class, whose handler runs in
		// every case.
		if (op == GetTradeFlowList.class && result.code == RT.SUCCESS)
			initBill(result.data);
		super.onPostExecute(op, result);
	}

	public void initBill(MyData data) {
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
		// The row goes in as Serializable under "row", the key MySelfBillDetailActivity reads
		// back.
		bundle.putSerializable("row", row);
		openIntent(MySelfBillDetailActivity.class, R.string.myself_bill_detail,
				bundle);
	}
}
