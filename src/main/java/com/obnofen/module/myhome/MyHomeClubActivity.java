/*
 * Shows the clubs the member is bound to, with per-row actions to set the default club, unbind, or
 * open sales or monthly bills. refreshData clears the adapter and reloads the list, and initClub
 * keeps the returned MyData in clubData so that row positions from the adapter map back to rows.
 * Row clicks reach doAdapterWork, which stores the chosen ClubID in clubid. The default and unbind
 * requests then read that field; unbind runs only after the confirm dialog reaches
 * processDialogOK. Adding a club opens MyHomeAddActivity, and the list reloads on return.
 */
package com.obnofen.module.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.bill.BillListActivity;
import com.obnofen.module.bill.BillMonthlyListActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyHomeClubActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	/**
	 * This is the same MyData the adapter was filled from in this load, so index i here is the row
	 * shown at position i.
	 */
	private MyData clubData;
	private ListView listView;
	private MyHomeClubAdapter adapter;
	private GolfCriteria criteria;
	/**
	 * ClubID of the last row acted on; it is set before a confirm dialog so that processDialogOK
	 * knows which club to unbind.
	 */
	private String clubid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome_club);
		initView();
	}
	private void initView(){
		criteria = new GolfCriteria();
		adapter = new MyHomeClubAdapter(this, new MyData());
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		listView=(ListView) findViewById(R.id.myhome_listView);
		initList(listView, adapter, criteria, R.string.no_data_tip_homeclub);
		refreshData();
	}
	@Override
	public void refreshData() {
		super.refreshData();
		// Clearing first keeps a reload after set-default or unbind from showing rows twice.
		adapter.clear();	
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(sContext)
				.BindMemerClubList()
				.compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initClub(result.data);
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
	 public void initClub(MyData data) {
	     clubData=data;
	     for (MyRow row : data) {
	            adapter.add(row);
	    }
	    // An empty list shows the myhome_tips view, and any row hides it again.
	    if(data.isEmpty()){
	      ViewHelper.show(this, R.id.myhome_tips);	
	    }
	    else{
	      ViewHelper.hide(this, R.id.myhome_tips);
	    }
	    adapter.notifyDataSetChanged();
	}
	 @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	public void doWork(View v) {
	    switch (v.getId()) {
            case R.id.myhome_add:
                // the list is reloaded when the add screen returns with this request code
                openIntent(MyHomeAddActivity.class,null, 10010);
                break;
        }
	}
	
	public 	void doAdapterWork(View v){
		Bundle bundle=new Bundle();
		// the tag of each clicked view holds the row position
		switch (v.getId()) {
		case R.id.remove_image:
		   // Example: tapping remove on the third row reads tag 2 and targets clubData.get(2).
		   clubid=clubData.get((Integer)v.getTag()).getString("ClubID");
		   // Type 4 ties this confirmation to the unbind branch in processDialogOK.
		   DialogHelper.showOKCancel(this,4,R.string.remove_home_msg,R.string.confirm);
			break;
		case R.id.default_image:
			clubid=clubData.get((Integer)v.getTag()).getString("ClubID");
            // Runs at once, with no confirmation.
            DefaultMemberClub();
            break;
		case R.id.sale_bills:
			clubid=clubData.get((Integer)v.getTag()).getString("ClubID");
			// Both bill screens receive the club under the key "clubid".
			bundle.putString("clubid", clubid);
			openIntent(BillListActivity.class,bundle);
			break;
		case R.id.account_bills:
			clubid=clubData.get((Integer)v.getTag()).getString("ClubID");
			bundle.putString("clubid", clubid);
			openIntent(BillMonthlyListActivity.class,bundle);
			break;
		}
	}
	private void DefaultMemberClub(){

		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this)
				.DefaultMemberClub(clubid)
				.compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// Reloading redraws every row, so the old default loses its highlight
							// and the new one gains it.
							refreshData();
							DialogHelper.showToast(sContext, R.string.set_default_success);
						} else {
							DialogHelper.showToast(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {	
				
					}
				});
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever the add screen returns, whatever its resultCode, so that clubs bound
		// there appear.
		if(requestCode==10010){
			refreshData();
		}
	}
	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if(type==4){
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
			.bindConnecting(new WaitingDialog(this));
			UserApi.getInstance(this)
			.UnbundlingMember(clubid)
			.compose(this.<Result> bindToLifecycle())
			.compose(networkingIndicator)
			.subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					if (result.code == RT.SUCCESS) {
						// The removed club is dropped by reloading the list rather than by editing
						// it in place.
						refreshData();
						DialogHelper.showToast(sContext, R.string.remove_success);
					} else {
						DialogHelper.showToast(sContext, result.msg);
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {	
			
				}
			});
		}
	}

}
