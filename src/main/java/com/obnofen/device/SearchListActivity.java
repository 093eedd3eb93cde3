/*
 * Search screen with two modes picked by the TYPE intent extra: 11 queries clubs through the
 * SearchClub task and opens a club's detail on tap, while 12 filters an area list passed in the
 * "data" extra and returns the chosen name to the caller. Each text change copies the query into
 * the shared SearchClubPara c and calls refreshData, which dispatches by TYPE. Tapped results save
 * the query to a local history table, shown as tappable tags while the box is empty.
 */
package com.obnofen.device;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.SearchClub;
import com.obnofen.common.R;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.domain.SearchClubPara;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class SearchListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TextWatcher {

	private SearchAdapter adapter;
	private SearchClubPara c;

	private int TYPE;

	private MyData historyData = new MyData();

	/**
	 * Tapping a history tag puts it in the box with the cursor at its end; setText also fires
	 * onTextChanged, which reads the box back into c.seoname.
	 */
	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
		@Override
		public void onTagClick(String tag) {
			EditText et = (EditText) findViewById(R.id.search_text);
			c.seoname = tag;
			et.setText(tag);
			et.setSelection(tag.length());
			refreshData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.obnofen.hole19.R.layout.search_list);
		// Without a TYPE extra the screen falls back to club search (11).
		TYPE = getIntent().getIntExtra("TYPE", 11);
		
		initView();
		initHistory();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Asks for the soft keyboard to stay shown each time the screen starts, so typing can
		// begin at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
	}
	private MyData listdata;

	private void initView() {
		// c is shared by both modes: club search sends it to the SearchClub task, while area
		// filtering reads only its seoname.
		c = new SearchClubPara();
		c.PageSize = 100;
		c.type = 1;
		EditText search = (EditText) findViewById(R.id.search_text);
		search.addTextChangedListener(this);
		// Only area mode loads listdata; filterCity, which reads it, is reached only in that mode.
		if (TYPE == 12) {
			Bundle extra = getIntent().getExtras();
			listdata = U.getData(extra, "data");
		}

		adapter = new SearchAdapter(this, new MyData());
		ListView listView = (ListView) findViewById(com.obnofen.hole19.R.id.search_list);
		listView.setOnItemClickListener(this);
		switch (TYPE) {
		// 球场
		case 11:
			((EditText) findViewById(R.id.search_text))
					.setHint(com.obnofen.hole19.R.string.hint_seach_club);
			initList(listView, adapter, c, SearchClub.class,
					com.obnofen.hole19.R.string.no_data_tip_club);
			break;
		// 地区
		case 12:
			((EditText) findViewById(R.id.search_text))
					.setHint(com.obnofen.hole19.R.string.hint_seach_area);
			initList(listView, adapter, c, SearchClub.class,
					com.obnofen.hole19.R.string.no_data_tip_area);
			break;
		}

	}

	public void doWork(View v) {
		int vid = v.getId();
		if(vid == com.obnofen.hole19.R.id.area_back)
			finish();
	}

	public void SearchClub() {
		 new MyAsyncTask(this, SearchClub.class, false).execute(c);
	}

	public void SearchCity() {
		filterCity();
	}

	private void filterCity() {
		ViewHelper.hide(SearchListActivity.this, com.obnofen.hole19.R.id.no_data);
		ViewHelper.hide(SearchListActivity.this, com.obnofen.hole19.R.id.more_data);

		// Keeps rows whose name contains the query and whose parent is non-empty, e.g. with query
		// "Bay" a row named "Bay City" with a parent is kept, one with an empty parent is dropped.
		adapter.clear();
		for (int i = 0; i < listdata.size(); i++) {
			if (listdata.get(i).getString("name").contains(c.seoname)
					&& !listdata.get(i).getString("parent").equals("")) {
				adapter.add(listdata.get(i));
			}
		}

		adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0) {
			ViewHelper.show(SearchListActivity.this, com.obnofen.hole19.R.id.no_data);
			ViewHelper.hide(SearchListActivity.this, com.obnofen.hole19.R.id.more_data);
			ViewHelper.setEText(this, com.obnofen.hole19.R.id.no_data, com.obnofen.hole19.R.string.no_data_tip_area);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The current query is saved to history before either mode acts on the tap.
		addHistory(c.seoname);
		MyRow row = (MyRow) parent.getItemAtPosition(position);

		Bundle bundle = new Bundle();
		switch (TYPE) {
		// 球场
		case 11:
			bundle.putString("clubid", row.getString("ClubID"));
			openIntent(ClubDetailActivity.class, bundle);
			break;
		// 地区
		case 12:
			// Area mode hands the chosen name back as "areaName" and closes.
			Intent intent = new Intent();
			intent.putExtra("areaName", row.getString("name"));
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Only a successful club search replaces the list; a failed one leaves the earlier results
		// shown.
		if (op == SearchClub.class && result.code == RT.SUCCESS) {
			adapter.clear();
			for (MyRow row : result.data)
				adapter.add(row);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		switch (TYPE) {
		// 球场
		case 11:
			SearchClub();
			break;
		// 地区
		case 12:
			SearchCity();
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		c.seoname = ViewHelper.getEText(this, R.id.search_text);
		// An empty box shows the history panel and empties the list; any other text hides the
		// history and reruns the search on every keystroke.
		if (TextUtils.isEmpty(c.seoname)) {
			ViewHelper.show(this, com.obnofen.hole19.R.id.search_history_parent);
			adapter.clear();
		} else {
			ViewHelper.hide(this, com.obnofen.hole19.R.id.search_history_parent);
			refreshData();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void initHistory() {
		initHistoryDB();
		getHistoryDB();
		TagGroup mTagGroup = (TagGroup) findViewById(com.obnofen.hole19.R.id.search_history);
		List<String> tags = new ArrayList<String>();
		for (MyRow row : historyData) {
			tags.add(row.getString("SearchCode"));
		}
		mTagGroup.setTags(tags);
		mTagGroup.setOnTagClickListener(mTagClickListener);
	}

	private void addHistory(String code) {
		// Empty queries are never recorded; a known query is matched only against the history
		// loaded for this TYPE.
		if (!TextUtils.isEmpty(code)) {
			boolean flag = false;
			for (MyRow row : historyData) {
				if (code.equals(row.getString("SearchCode"))) {
					flag = true;
					break;
				}
			}
			if (flag) {
				// Single quotes are doubled so the query stays inside the SQL string literal; the
				// count rises by one and the time moves to now.
				String sql = " update T_SearchHistory "
						+ " set SearchCount = SearchCount + 1, "
						+ " UpdateTime = " + System.currentTimeMillis()
						+ " where SearchCode = '" + code.replace("'", "''") + "'";
				db.exec(sql);
			} else {
				// A new query is inserted with count 1 under the current TYPE, then historyData is
				// reloaded so later taps find it.
				initHistoryDB();
				ContentValues cv = new ContentValues();
				cv.put("SearchCode", code);
				cv.put("SearchType", TYPE);
				cv.put("SearchCount", 1);
				cv.put("UpdateTime", System.currentTimeMillis());
				db.insert("T_SearchHistory", cv);
				getHistoryDB();
			}
		}
	}

	private void getHistoryDB() {

		try {
			// Loads only this TYPE's history, newest first; if the query throws, historyData keeps
			// its earlier contents.
			String sql = "select SearchCode,SearchType,SearchCount,UpdateTime from T_SearchHistory "
					+ " where SearchType = "
					+ TYPE
					+ " order by UpdateTime desc";
			historyData = db.getData(sql);
		} catch (Exception ex) {
		}
	}

	private void initHistoryDB() {

		try {
			// Creates the table only when absent, so repeated calls leave stored rows intact.
			String sql = "CREATE TABLE IF NOT EXISTS T_SearchHistory"
					+ "("
					+ "SID INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ", SearchCode TEXT"
					+ ", SearchType INTEGER"
					+ ", SearchCount INTEGER"
					+ ", UpdateTime INTEGER " + ")";
			db.exec(sql);

		} catch (Exception ex) {
		}
	}

}
