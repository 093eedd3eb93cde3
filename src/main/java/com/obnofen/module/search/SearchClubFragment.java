/*
 * Shows club search results in a list and opens a club's detail screen on tap. onActivityCreated
 * builds the shared query object and adapter, so doSearch, clear and onItemClick only work after
 * it has run. Each search reuses the same query and overwrites its seoname, and a tap records that
 * last searched text as history.
 */
package com.obnofen.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BookingApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import rx.functions.Action1;

public class SearchClubFragment extends SearchBaseFragment implements
		AdapterView.OnItemClickListener {
	private View root;
	private SearchAdapter adapter;
	/**
	 * Holds the shared query parameters; seoname keeps the most recent search text, which
	 * onItemClick saves to history.
	 */
	private SearchClubPara c;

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

		c = new SearchClubPara();
		c.PageSize = 100;
		c.type = 1;

		adapter = new SearchAdapter(sActivity, new MyData());
		ListView listView = (ListView) root.findViewById(R.id.search_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c, R.string.no_data_tip_club);
	}

	@Override
	public void doSearch(String searchText) {
		c.seoname = searchText;
		BookingApi.getInstance(sActivity).SearchClub(c)
				.compose(this.<Result> bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						// Only a success code replaces the list, so any other code leaves the
						// previous results showing.
						if (result.code == RT.SUCCESS) {
							MyData clubdata = result.data;
							// Old rows are removed before the new ones are added, then a single
							// notify refreshes the list.
							adapter.clear();
							for (MyRow row : clubdata) {
								adapter.add(row);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}

	/**
	 * 清空列表
	 */
	@Override
	public void clear() {
		adapter.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addSearchHistory(c.seoname);
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The detail screen receives the row's ClubID under "clubid", with the row's name passed
		// to openIntent.
		bundle.putString("clubid", row.getString("ClubID"));
		((BaseActivity) sActivity).openIntent(ClubDetailActivity.class,
				row.getString("name"), bundle);
	}
}
