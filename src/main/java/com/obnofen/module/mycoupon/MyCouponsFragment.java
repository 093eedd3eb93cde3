/*
 * Lists the user's coupons from UserApi in one of three modes set by the "type" argument: 1 asks
 * for valid coupons, 2 for invalid ones, 3 for coupons usable on a given order. Results go to the
 * adapter, and a coupon passed in as "couponRow" is matched by Id and preselected. In mode 1 a row
 * tap, or OK in the detail dialog, can open a search list for that coupon. In mode 3 a tap toggles
 * the selection and hands it back to the host activity as its result, finishing it.
 */
package com.obnofen.module.mycoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyCouponsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private MyCouponsAdapter adapter;
	private int type;
	private ListView listView;
	private View root;
	private MyRow couponRow = null;
	private String orderid = "";
	private String ordertype = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mycoupons, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must be set before this runs; a missing "type" reads as 0, which
		// refreshData ignores, so no request is made.
		type = getArguments().getInt("type");
		if(getArguments().containsKey("couponRow")){
			couponRow = U.getRow(getArguments(), "couponRow");
		}
		if(getArguments().containsKey("orderid")){
			orderid = getArguments().getString("orderid");
		}
		if(getArguments().containsKey("ordertype")){
			ordertype = getArguments().getString("ordertype");
		}
		listView = (ListView) root.findViewById(R.id.mycoupons_listView);
		listView.setOnItemClickListener(this);
		// Starts with empty data; rows arrive only through initCoupon once the request succeeds.
		adapter = new MyCouponsAdapter(sActivity, new MyData(), type);
		// Passes the adapter's view clicks, such as the detail link, to this fragment's onClick.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				MyCouponsFragment.this.onClick(v);
			}
		});
		initList(listView, adapter, new GolfCriteria(), R.string.no_data_tip_coupon);
		refreshData();
	}
	
	@Override
	public void refreshData() {
		super.refreshData();
		// Type 1 sends isvalid "1" and type 2 sends "0". Type 3 sends no isvalid flag but the
		// order id and type instead.
		switch (type) {
		case 1:
			MyCoupons("1","","");
			break;
		case 2:
			MyCoupons("0","","");
			break;
		case 3:
			MyCoupons("",orderid, ordertype);
			break;
		default:
			break;
		}
	}

	/**
	 * A waiting dialog shows while the request runs, and bindToLifecycle ties the subscription to
	 * this fragment. A result code other than SUCCESS does nothing; a thrown error shows its
	 * message as a toast.
	 */
	private void MyCoupons(String isvalid, String orderid, String ordertype) {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(sActivity));
		UserApi.getInstance(sActivity).MyCoupons(isvalid, orderid, ordertype)
			.compose(bindToLifecycle())
			.compose(networkingIndicator)
			.subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					if(result.code == RT.SUCCESS){
						initCoupon(result.data);
						displayFooter(result);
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
	 * Adds every row to the adapter and marks each with a "selected" flag. If couponRow has Id 42
	 * and the third row has Id 42, selected becomes 2.
	 */
	public void initCoupon(MyData data) {
		for (int i = 0; i < data.size(); i++) {
			MyRow row = data.get(i);
			if(couponRow != null && row.getInt("Id") == couponRow.getInt("Id")){
				adapter.selected = i;
				row.put("selected", true);
			}else{
				row.put("selected", false);
			}
			adapter.add(row);
		}
		// Only types 1 and 2 toggle the empty-list tip; type 3 leaves it as it is.
		switch (type) {
		case 1:
			if(data.size() <=0){
				ViewHelper.show(root, R.id.coupon_tips);
			}else{
				ViewHelper.hide(root, R.id.coupon_tips);
			}
			break;
		case 2:
			if(data.size() <=0){
				ViewHelper.show(root, R.id.coupon_tips);
			}else{
				ViewHelper.hide(root, R.id.coupon_tips);
			}
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (type) {
		case 1:
			couponUsed(adapter.getItem(position));
			break;
		case 3:
			// Tapping the selected row again clears the selection to -1. In either case
			// confirmCoupon then ends the activity at once, so each tap returns a result.
			if(adapter.selected == position){
				adapter.selected = -1;
			}else{
				adapter.selected = position;
			}
			adapter.notifyDataSetChanged();
			confirmCoupon();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_coupon_detail:
			if(type == 1){
				// The tag is the position set in MyCouponsAdapter.display.
				int position = (Integer) view.getTag();
				MyRow row = adapter.getItem(position);
				showCouponDetail(row);
			}
			break;

		default:
			break;
		}
	}

	private void showCouponDetail(MyRow row) {
		View view = LayoutInflater.from(sActivity).inflate(R.layout.coupon_detail_dialog, null);
		// Dialog id 999 with the row as its tag brings OK back to processDialogOK, which uses the
		// coupon. The dialog view's fields are filled after it is shown.
		DialogHelper.showOKCustomDialog((BaseActivity)sActivity, view, 999, row);
		ViewHelper.setEText(view, R.id.coupon_name, row.getString("UseRangeStr"));
		ViewHelper.setEText(view, R.id.coupon_range, row.getString("ClubRange"));
		ViewHelper.setEText(view, R.id.coupon_status, row.getString("UseStatusStr"));
		String dates = U.getDateString(row.getString("ValidFrom")) + "~" + U.getDateString(row.getString("ValidTo"));
		ViewHelper.setEText(view, R.id.coupon_date, dates);
		ViewHelper.setEText(view, R.id.coupon_description, row.getString("CouponRemarks"));		
		// This is the same test couponUsed applies, so the button says "use" only when OK will
		// act.
		if(row.getString("UseStatusDiff").equals("0") && row.getString("UseRange").equals("1")){
			ViewHelper.setEText(view, R.id.btn_ok, R.string.coupon_btn_use);
		}		
	}

	private void confirmCoupon() {
		Intent intent = new Intent(); 
		// With no selection the result is still RESULT_OK, but the intent has no couponRow extra.
		if(adapter.selected >=0)
		{
			MyRow row = adapter.getItem(adapter.selected);
			intent.putExtra("couponRow",row);
		}
		sActivity.setResult(Activity.RESULT_OK,intent);
		sActivity.finish();
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if(type == 999){
			MyRow row = (MyRow)tag ;
			couponUsed(row);
		}
	}

	private void couponUsed(MyRow row) {
		// Compares as strings, so UseStatusDiff must be exactly "0" and UseRange exactly "1"; any
		// other row does nothing. Otherwise it opens SearchListActivity with the coupon's
		// CouponsID and TYPE 14.
		if(row.getString("UseStatusDiff").equals("0") && row.getString("UseRange").equals("1")){
			Bundle bundle = new Bundle();
			bundle.putString("CouponsID", row.getString("CouponsID"));
			bundle.putInt("TYPE", 14);
			((BaseActivity)sActivity).openIntent(SearchListActivity.class, bundle);
		}
	}
}
