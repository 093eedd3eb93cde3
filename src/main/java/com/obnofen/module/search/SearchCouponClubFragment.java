/*
 * Lists the clubs where a coupon can be used and hands the chosen club to tee-time booking. Once
 * the view exists, it reads the coupon id from the arguments, hides the list area and requests the
 * clubs. If exactly one club comes back, booking starts at once. Otherwise the rows are cached in
 * clubdata and filtered locally by doSearch as the host activity passes typed keys. Each booking
 * path ends by finishing the host activity.
 */
package com.obnofen.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.TeeBookingHandler;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class SearchCouponClubFragment extends SearchBaseFragment implements AdapterView.OnItemClickListener {

	private View root;
	private String CouponsID;
	private SearchCouponClubAdapter adapter;
	/**
	 * Full club list from the last successful request. doSearch filters this copy, so typed keys
	 * never cause a new request.
	 */
	private MyData clubdata = new MyData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.fragment_coupon_club, container, false);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SearchCouponClubAdapter(sActivity, new MyData());
		ListView listView = (ListView) root.findViewById(R.id.search_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, new Criteria(),
				R.string.no_data_tip_club);

		ViewHelper.hide(sActivity, R.id.search_history_parent);
		
		// SearchListActivity copies this from its intent when the intent carries it.
		CouponsID = getArguments().getString("CouponsID");
		// These views stay hidden until initClub decides a list is needed, so an unsuccessful or
		// failed request leaves them hidden.
		ViewHelper.hide(sActivity, R.id.coupon);
		ViewHelper.hide(sActivity, R.id.seach_list);
		
		initData();
	}

	private void initData() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(sActivity));

		UserApi.getInstance(sActivity)
				.GetCouponsClub(CouponsID)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initClub(result.data);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}
	
	private void initClub(MyData data) {
		this.clubdata = data;
		// A single club leaves nothing to choose, so booking starts right away and the search
		// screen closes.
		if (data.size() == 1) {
			ttime(data.get(0));
			sActivity.finish();
		} else {
			doSearch("");
			ViewHelper.show(sActivity, R.id.coupon);
			ViewHelper.show(sActivity, R.id.seach_list);
		}
	}
	

	@Override
	public void doSearch(String key) {
		adapter.clear();
		for (MyRow r : this.clubdata) {
			// An empty key keeps every row. Otherwise the match is a case-sensitive substring
			// test: key "Lake" keeps "Pine Lake" but drops "pine lake".
			if (!key.isEmpty() && !r.getString("ClubName").contains(key))
				continue;
			adapter.add(r);
		}	
		adapter.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		doSearch("");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		ttime(row);
	}
	
	private void ttime(MyRow row){
		TeeBookingHandler handler = new TeeBookingHandler(sActivity);
		handler.teetime(row.getString("ClubID"));	
		sActivity.finish();
	}

}
