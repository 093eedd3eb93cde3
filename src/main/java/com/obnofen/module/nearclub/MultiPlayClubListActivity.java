/*
 * Lists clubs returned by CommonCustomerClub for the device's last known position and opens a
 * club's detail screen when its row is tapped. initView fills in the coordinates, wires the
 * adapter into the list and then triggers refreshData, whose results are appended to the adapter.
 * A waiting dialog is bound to the request while it runs, and the request is tied to the activity
 * lifecycle.
 */
package com.obnofen.module.nearclub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MultiPlayClubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GolfCriteria c;
    private MultiPlayClubListAdapter adapter;
    private ListView listView;

    /**
     * Holds the coordinates sent with the request; if no location is known they keep the defaults
     * of SearchClubPara.
     */
    private SearchClubPara s = new SearchClubPara();
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_multiplay_club_list);
        ViewHelper.setEText(this, R.id.header_title, getString(R.string.ofen_club));
        initView();

    }

    private void initView() {

        c = new GolfCriteria();
        if (C.location != null) {
            s.Latitude = C.location.getLatitude();
            s.Longitude = C.location.getLongitude();
        }
        adapter = new MultiPlayClubListAdapter(this, new MyData());
        listView = (ListView) findViewById(R.id.near_multiplay_listView);
        listView.setOnItemClickListener(this);
        initList(listView, adapter, c);
        refreshData();
    }
    
    @Override
    public void refreshData() {
        super.refreshData();
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).CommonCustomerClub(s.Latitude, s.Longitude)
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				// A non-success code leaves the list as it is and shows nothing; only thrown
				// errors produce a toast.
				if (result.code == RT.SUCCESS) {
					initClub(result.data);
					displayFooter(result);
				}
			}
		}, 
		new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
    }


    /**
     * Appends each row to the adapter's existing contents and notifies once after the loop rather
     * than once per row.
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
        // The detail screen receives the ClubID under "clubid" and uses the ClubName as its title.
        bundle.putString("clubid", row.getString("ClubID"));
        openIntent(ClubDetailActivity.class, row.getString("ClubName"), bundle);
    }

}
