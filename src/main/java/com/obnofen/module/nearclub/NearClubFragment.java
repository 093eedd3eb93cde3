/*
 * Fills a club list by running one of two server queries, chosen by a "sort" argument, and
 * appending the returned rows to the list adapter. onActivityCreated wires the list and the
 * adapter, copies the current location into the shared search parameters and triggers the first
 * load. refreshData picks the query, and initClub appends each result row. Tapping a row opens the
 * club detail screen. Buttons inside rows reach onClick through the adapter's work listener and
 * start a booking or open navigation. Scroll callbacks record the visible window that getClubData
 * later reads.
 */
package com.obnofen.module.nearclub;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BookingApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.C;
import com.obnofen.domain.MapPoint;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.ClubNaviActivity;
import com.obnofen.module.ttime.TeeBookingHandler;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class NearClubFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private NearClubListAdapter adapter;
	private ListView listView;
	private View root;
	private NearClubListActivity ba;
	private int sort;
	private String cityName;
	private int visibleItemCount;
	private int firstVisibleItem;
	/**
	 * Search parameters shared by every load: location and page size are set once, while city and
	 * seo fields are rewritten on each non-3 refresh.
	 */
	private SearchClubPara c = new SearchClubPara();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_near_club, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ba = (NearClubListActivity) sActivity;
		listView = (ListView) root.findViewById(R.id.near_club_listView);
		listView.setOnItemClickListener(this);
		adapter = new NearClubListAdapter(ba, new MyData());
      	adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
		   @Override
		   public void onClicked(View v) {
			 NearClubFragment.this.onClick(v);
		   }
		});
        setOnRefreshListener(root, R.id.swipe_refresh_layout);
		
		// Without a known location, Latitude and Longitude keep whatever values the parameter
		// object starts with, and both queries send those.
		if(C.location != null){
			c.Latitude= C.location.getLatitude();
			c.Longitude= C.location.getLongitude();
			Log.e("123", "onActivityCreated: "+c.Latitude+c.Longitude);
		}
		// The sort arrives as a string and is parsed here; a missing or non-numeric value throws
		// NumberFormatException.
		sort = Integer.valueOf(getArguments().getString("sort"));
		cityName = getArguments().getString("cityname");
        c.PageSize=15;
		initList(listView, adapter, c);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Sort 3 calls the customer-club endpoint with only the coordinates and ignores the city
		// and seo fields. Every other sort sends the whole parameter object to SearchClub.
		if(sort == 3){
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(sActivity));
			UserApi.getInstance(sActivity).CommonCustomerClub(c.Latitude, c.Longitude)
			.compose(bindToLifecycle())
			.compose(networkingIndicator)
			.subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					// Non-success codes are dropped without feedback; only thrown errors reach the
					// toast below.
					if (result.code == RT.SUCCESS) {
						initClub(result.data);
						displayFooter(result);
					}
				}
			}, 
			new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {
					DialogHelper.showToast(sActivity, e.getMessage());
				}
			});
		}else{
	   	 if(sort == 2){
	   		// The all-clubs label is sent as an empty city name, and any other label is sent as
	   		// the city. Sorts other than 2 leave cityname as it was last set.
	   		if(cityName.equals(getString(R.string.all_club))){
	   			c.cityname="";
	   		}else{
	   		c.cityname=cityName;
	   		}
	   	 }
	   	 c.seotype=sort;
	   	 c.seosort=1;
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(sActivity));
	   	 BookingApi.getInstance(sActivity).SearchClub(c)
	   	 .compose(bindToLifecycle())
	   	 .compose(networkingIndicator)
	   	 .subscribe(new Action1<Result>() {
	   	 @Override
	   	 public void call(Result result) {
	   	 if (result.code == RT.SUCCESS) {
	   			initClub(result.data);
					displayFooter(result);
	   	 }
	   	 }
	   	 }, 
	   	 new Action1<Throwable>() {
	   	 @Override
	   	 public void call(Throwable e) {
	   			DialogHelper.showToast(sActivity, e.getMessage());
	   	 }
		   });
		}
	}
	
	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();
	}
	

	/**
	 * Appends rather than replaces, so rows from earlier loads stay in the list. The adapter is
	 * notified once, after the loop.
	 */
	public void initClub(MyData data){
		for (MyRow myRow: data){
			adapter.add(myRow);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString("clubid", row.getString("ClubID"));
		ba.openIntent(ClubDetailActivity.class, row.getString("ClubName"),bundle);
	}

	@Override
	public void onClick(View view) {
		// Each clickable view's tag must hold its row position as an Integer, or this cast fails.
		int position = (Integer) view.getTag();
		MyRow row = adapter.getItem(position);
	    switch (view.getId()) {
	    case R.id.booking_ttime:    
	    	//点击预定按钮开始预定    	
	    	TeeBookingHandler handler = new TeeBookingHandler(sActivity);
	    	handler.teetimeSpecialAgent(row);
	    	break;
	    case R.id.btn_navi:
			Bundle bundle = new Bundle();
			MapPoint point = new MapPoint(row.getDouble("Latitude"), row.getDouble("Longitude"), row.getString("ClubName"), R.drawable.navigation);
			bundle.putSerializable("point", point);
			bundle.putBoolean("isNavigation", true);
			ba.openIntent(ClubNaviActivity.class, bundle);
	    	break;
		}
		
	}

	@Override
	public void specificOnScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogHelper.d(firstVisibleItem + "---" + visibleItemCount);
		// Keeps the latest visible window for getClubData, which expands it into a range of rows.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}
	
	/**
	 * Returns rows from five before the first visible row to five past the last visible row,
	 * clamped to the adapter's bounds. Example: firstVisibleItem 2, visibleItemCount 6 and 10 rows
	 * give s 0 and e 13, and e is clamped to 9, so rows 0 through 9 are returned. With an empty
	 * adapter, e becomes -1 and the result is empty.
	 */
	public MyData getClubData() {
		MyData data = new MyData();
		int indent = 5;
		int s = firstVisibleItem - indent;
		if (s < 0) {
			s=0;
		}
		int e = firstVisibleItem + visibleItemCount + indent;
		if (e >= adapter.getCount()) {
			e = adapter.getCount()-1;
		}
		for (int j = s; j <= e; j++) {
			MyRow row = adapter.getItem(j);
			if (row != null) {
				data.add(row);
			}			
		}
		LogHelper.d(s + "---" + e);
		return data;
	}

}
