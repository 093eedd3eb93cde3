/*
 * Shows the clubs bound to the signed-in member as a list, loaded with UserApi.BindMemerClubList
 * when the activity is created and on every refreshData call. Tapping a row opens
 * BillMonthlyListActivity for that row's ClubID. Tapping a row's remove image saves that ClubID in
 * clubid and opens an OK/Cancel dialog with id 4. When the user confirms, processDialogOK
 * (forwarded by SelfServiceActivity) sends UnbundlingMember and reloads the list on success.
 * HomePayment keeps the rows from the last successful load, so the positions of the remove buttons
 * index into it.
 */
package com.obnofen.module.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.bill.BillMonthlyListActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class SelfHomeFragment extends BaseFragment implements
		android.widget.AdapterView.OnItemClickListener {
	private ListView listView;
	private HomePaymentAdapter adapter;
	private SelfServiceActivity ba;
	private View root;
	/**
	 * Null until the first successful load; onClick reads it by row position, so it must match
	 * what the adapter shows.
	 */
	private MyData HomePayment;
	/**
	 * Holds the ClubID picked in onClick until dialog 4 is confirmed in processDialogOK.
	 */
	private String clubid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_self_home, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnRefreshListener(root,R.id.swipe_refresh_layout);
		// The host must be a SelfServiceActivity, or this cast throws ClassCastException.
		ba=((SelfServiceActivity) sActivity);
		adapter = new HomePaymentAdapter(ba, new MyData());
		// Clicks on views inside a row, such as the remove image, reach onClick here and not
		// onItemClick.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable(){

			@Override
			public void onClicked(View v) {
				SelfHomeFragment.this.onClick(v);
			}
			
		});
		listView = (ListView) root.findViewById(R.id.home_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, new GolfCriteria());
		// Loads the list on first display; the adapter starts with an empty MyData.
		refreshData();
	}

	@Override
	public void refreshData() {
	    super.refreshData();
	    // Wraps the request in a WaitingDialog through RxNetworking.bindConnecting.
	    Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(sActivity));
		UserApi.getInstance(sActivity).BindMemerClubList()
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>() {

			@Override
			public void call(Result t) {
				initHomeClub(t);
				displayFooter(t);
			}
		},new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				// On failure only a toast is shown, and the rows already loaded stay in place.
				DialogHelper.showToast(sActivity, t.getMessage());
			}
		});
	}

	/**
	 * A result with a code other than RT.SUCCESS is ignored, so the list and HomePayment keep
	 * their last values.
	 */
	private void initHomeClub(Result result) {

		if (result.code == RT.SUCCESS) {
			if (result.code == RT.SUCCESS) {
				HomePayment = result.data;
				// The adapter is cleared before the rows are added again, so a refresh does not
				// add the same rows twice.
				adapter.clear();
				for (MyRow row : HomePayment) {
					adapter.add(row);
				}
				// An empty result shows the no_data and selfservice_tips views, which are looked
				// up in the host activity and not in root.
				if (HomePayment.size() <= 0) {
					ViewHelper.show(ba, R.id.no_data);
					ViewHelper.show(ba, R.id.selfservice_tips);
				}else{
					ViewHelper.hide(ba, R.id.no_data);
					ViewHelper.hide(ba, R.id.selfservice_tips);
				}
				adapter.notifyDataSetChanged();
			}
			displayFooter(result);
		}
	}

	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bund = new Bundle();
		// BillMonthlyListActivity receives the club under the key "clubid".
		bund.putString("clubid", row.getString("ClubID"));
		ba.openIntent(BillMonthlyListActivity.class, bund);
	}

    @Override
    public void processDialogOK(int id, Object object) {
        super.processDialogOK(id, object);
        // Id 4 is the id onClick gives showOKCancel; other ids go only to the superclass.
        if (id == 4) {
			UserApi.getInstance(sActivity).UnbundlingMember(clubid)
			.compose(this.<Result>bindToLifecycle())
			.subscribe(new Action1<Result>() {

				@Override
				public void call(Result t) {
					if (t.code == RT.SUCCESS) {
						// Reloading after a successful unbind drops the removed club from the
						// list; on failure the server's msg is shown instead.
						refreshData();
						DialogHelper.showToast(ba, R.string.remove_success);
					} else {
						DialogHelper.showToast(ba, t.msg);
					}
				}
			},new Action1<Throwable>() {

				@Override
				public void call(Throwable t) {
					DialogHelper.showToast(ba, t.getMessage());
				}
			});
		}
    }
    
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove_image:
			// The tag must be an Integer row position, and it indexes HomePayment, not the
			// adapter.
			int position = (Integer) v.getTag();
			MyRow row = HomePayment.get(position);
			clubid = row.getString("ClubID");
			DialogHelper.showOKCancel(ba, 4,R.string.remove_home_msg, R.string.confirm);
			break;
		}
	}
}
