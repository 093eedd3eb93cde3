/*
 * Lets the user pick an area name and returns it to the caller as "areaName" with RESULT_OK. The
 * hot areas and the grouped area list are read from C.session. When either is missing, one fetch
 * is started; on success the loader runs again with isFirst false, so it only reads the cache. A
 * pick can come from the current city, a hot label, a list child, or SearchListActivity.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obnofen.api.GetAreaList;
import com.obnofen.api.HotArea;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.search.AreaSearchAdapter;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class AreaSearchActivity extends BaseActivity implements
		TextView.OnEditorActionListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	private AreaSearchAdapter adapter;
	private MyData citylist;
	private ExpandableListView listView;
	private MyData citydata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_search);
		initView();
	}

	private void initView() {
		String areaName = getIntent().getStringExtra("areaName");
		ViewHelper.setEText(this, R.id.seach_area_current, areaName);
		ViewHelper.setEText(this, R.id.local_current, C.session.city);

		listView = (ExpandableListView) findViewById(R.id.area_listView);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);

		adapter = new AreaSearchAdapter(this);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		getHotArea(true);
		getAllArea(true);
	}

	private void getHotArea(boolean isFirst) {
		// When the cache is still empty after a fetch, isFirst is false and nothing more is
		// requested, so fetches cannot repeat.
		if (C.session.hotArea != null) {
			initHotArea(C.session.hotArea);
		} else {
			if (isFirst) {
				new MyAsyncTask(this, HotArea.class).execute();
			}
		}
	}

	private void getAllArea(boolean isFirst) {
		if (C.session.allAreaList != null) {
			// allAreaList is the data handed to the search screen. allAreaMap holds groups with
			// "child" lists and feeds the adapter.
			citydata = C.session.allAreaList;
			citylist = C.session.allAreaMap;
			if (citylist != null) {
				adapter.clear();
				adapter.setData(citylist);
				// The adapter is attached only here, so the list stays empty until the grouped map
				// exists.
				listView.setAdapter(adapter);
			}
		} else {
			if (isFirst) {
				new MyAsyncTask(this, GetAreaList.class).execute();
			}
		}
	}

	public void initHotArea(MyData data) {
		final String colName = "name";
		// Fills up to six labels in order; with fewer rows, the remaining labels keep their
		// current text.
		if (data.size() > 0) {
			ViewHelper.setEText(this, R.id.seach_area_hot1, data.get(0).getString(colName));
		}
		if (data.size() > 1) {
			ViewHelper.setEText(this, R.id.seach_area_hot2, data
					.get(1).getString(colName));
		}
		if (data.size() > 2) {
			ViewHelper.setEText(this, R.id.seach_area_hot3, data
					.get(2).getString(colName));
		}
		if (data.size() > 3) {
			ViewHelper.setEText(this, R.id.seach_area_hot4, data
					.get(3).getString(colName));
		}
		if (data.size() > 4) {
			ViewHelper.setEText(this, R.id.seach_area_hot5, data
					.get(4).getString(colName));
		}
		if (data.size() > 5) {
			ViewHelper.setEText(this, R.id.seach_area_hot6, data
					.get(5).getString(colName));
		}
	}

	public void doWork(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.area_back:
			finish();
			break;
		case R.id.search_area:
			if (citydata != null) {
				bundle = new Bundle();
				bundle.putInt("TYPE", 12);
				bundle.putSerializable("data", citydata);
				// Request code 12 is matched in onActivityResult, which passes the searched name
				// straight back.
				openIntent(SearchListActivity.class, bundle, 12);
			}
			break;
		case R.id.local_current:
			setReturnResult(C.session.city);
			break;
		case R.id.seach_area_hot1:
		case R.id.seach_area_hot2:
		case R.id.seach_area_hot3:
		case R.id.seach_area_hot4:
		case R.id.seach_area_hot5:
		case R.id.seach_area_hot6:
			// The returned value is the label's own text, so it is whatever initHotArea last wrote
			// there.
			setReturnResult(ViewHelper.getEText(this, v.getId()));
			break;
		}
	}
	private void setReturnResult(String areaName) {
		Intent intent = new Intent();
		intent.putExtra("areaName", areaName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			ViewHelper.getEText(this, R.id.search_area);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		MyData reData = (MyData) citylist.get(groupPosition).get("child");
		// Returning true consumes the click, so groups with no children neither expand nor
		// collapse.
		return reData.size() > 0 ? false : true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child index is looked up in the same "child" list the group click checked.
		MyData reData = (MyData) citylist.get(groupPosition).get("child");
		setReturnResult(reData.get(childPosition).getString("name"));
		return false;
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == HotArea.class) {
			if (result.code == RT.SUCCESS) {
				getHotArea(false);
			}
		} else if (op == GetAreaList.class) {
			if (result.code == RT.SUCCESS) {
				getAllArea(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12) {// 搜索
			if (resultCode == RESULT_OK) {
				setReturnResult(data.getExtras().getString("areaName"));
			}
		}
	}

}
