/*
 * Paged, searchable list of matches. onCreate chooses the mode: with a "clubDetail" extra, the
 * list is limited to that club's clubid, showover becomes 2 and the search bar is hidden;
 * otherwise clubid is empty and showover is 0. Every query goes through doSearchMatch, which sends
 * clubid, the paging fields of GolfCriteria, the keyword and showover to GetMatchList. Results are
 * appended to the adapter in onPostExecute.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetMatchList;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MatchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private MatchAdapter adapter;

	private GolfCriteria c;

	private ListView listView;

	private String clubid;

	private int showover;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		this.setOnRefreshListener(R.id.swipe_refresh_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("clubDetail")) {
			boolean isClubDetail = intent.getBooleanExtra("clubDetail", false);
			if (isClubDetail) {

			}
			clubid = intent.getStringExtra("clubid");
			showover = 2;
			ViewHelper.hide(this, R.id.search_layout);
		} else {
			clubid = "";
			showover = 0;
		}
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		SearchConditionFragment fragmentSearch = new SearchConditionFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_search,
				fragmentSearch).commit();

		// A new search clears the list and resets PageIndex to 0, so results start again from the
		// first page.
		fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {

				@Override
				public void onSearch(String condition) {
					adapter.clear();
					c.PageIndex = 0;
					doSearchMatch(condition);
				}

		});
		Bundle bundle = new Bundle();
		bundle.putString("hint_search_type",
				getString(R.string.hint_seach_match));
		fragmentSearch.setArguments(bundle);

		c = new GolfCriteria();

		adapter = new MatchAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.match_listView);
		listView.setOnItemClickListener(this);
		// Hands the list, adapter, criteria, request class and empty-list tip to the base class.
		initList(listView, adapter, c, GetMatchList.class,
				R.string.no_data_tip_match);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// A refresh reloads with an empty keyword, so any search text is dropped.
		doSearchMatch("");
	}

	@Override
	public void swipeRefreshData() {
		// Clears first because initMatch appends rather than replaces. PageIndex is left unchanged
		// here.
		adapter.clear();
		doSearchMatch("");
	}

	private void doSearchMatch(String key) {
		new MyAsyncTask(this, GetMatchList.class).execute(clubid, c.PageIndex,
				c.PageSize, key, "", showover);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {

		// Only successful GetMatchList results are appended; a failure adds nothing here and goes
		// on to the base handler.
		if (op == GetMatchList.class) {
			if (result.code == RT.SUCCESS) {
				initMatch(result.data);
			}
		}
		super.onPostExecute(op, result);
	}

	public void initMatch(MyData data) {
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row is passed whole, as a Serializable, to the detail screen.
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", row);
		openIntent(MatchDetailActivity.class, R.string.match_detail, bundle);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void back() {
		// When opened from a club detail screen, back just finishes this activity instead of using
		// the base back behaviour.
		boolean isClubDetail = getIntent().getBooleanExtra("clubDetail", false);
		if (!isClubDetail) {
			super.back();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		boolean isClubDetail = getIntent().getBooleanExtra("clubDetail", false);
		// Only the back key in club-detail mode is intercepted; all other keys, and back in the
		// normal mode, go to the base class.
		if (!isClubDetail || keyCode != KeyEvent.KEYCODE_BACK) {
			handled = super.onKeyDown(keyCode, event);
		} else {
			finish();
			handled = true;
		}
		return handled;
	}

}
