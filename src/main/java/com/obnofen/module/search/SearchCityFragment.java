/*
 * Filters the session's full area list in memory by the search text and shows the matches. No
 * network request is made. Picking a match records the search text in history and returns the area
 * name to the host activity as "areaName" with RESULT_OK, then closes it. SearchClubPara carries
 * the search text and the list settings handed to initList.
 */
package com.obnofen.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.domain.C;
import com.obnofen.hole19.R;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class SearchCityFragment extends SearchBaseFragment implements
		AdapterView.OnItemClickListener {
	private View root;
	private SearchAdapter adapter;
	private SearchClubPara c;
	private MyData listdata;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Here we inflate the layout from our XML file
		root = inflater.inflate(R.layout.fragment_search_list, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// filterCity expects this list to be non-null. AreaSearchActivity opens the search screen
		// only after C.session.allAreaList has loaded.
		listdata = C.session.allAreaList;

		c = new SearchClubPara();
		c.PageSize = 100;
		c.type = 1;

		adapter = new SearchAdapter(sActivity, new MyData());
		ListView listView = (ListView) root.findViewById(R.id.search_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c, R.string.no_data_tip_area);
	}

	@Override
	public void doSearch(String searchText) {
		c.seoname = searchText;
		SearchCity();
	}

	/**
	 * 清空列表
	 */
	@Override
	public void clear() {
		adapter.clear();
	}

	public void SearchCity() {
		filterCity();
	}

	private void filterCity() {
		ViewHelper.hide(sActivity, R.id.no_data);
		ViewHelper.hide(sActivity, R.id.more_data);
		adapter.clear();
		for (int i = 0; i < listdata.size(); i++) {
			// Matching is a case-sensitive substring test on "name". Rows with an empty "parent"
			// are skipped even when their name matches.
			if (listdata.get(i).getString("name").contains(c.seoname)
					&& !listdata.get(i).getString("parent").equals(""))
				adapter.add(listdata.get(i));
		}
		adapter.notifyDataSetChanged();
		// When nothing matches, the no-data tip is shown and the more-data footer stays hidden.
		if (adapter.getCount() == 0) {
			ViewHelper.show(sActivity, R.id.no_data);
			ViewHelper.hide(sActivity, R.id.more_data);
			ViewHelper.setEText(sActivity, R.id.no_data, R.string.no_data_tip_area);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// History records the typed query, not the chosen area name.
		addSearchHistory(c.seoname);
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("areaName", row.getString("name"));
		sActivity.setResult(Activity.RESULT_OK, intent);
		sActivity.finish();
	}
}
