/*
 * Shows the user's coupons, either for browsing or for picking one for an order. The "type"
 * argument picks the mode. Types 1 and 2 request MyCoupons with a first parameter of 1 or 0, and
 * type 3 requests coupons for the given order id and order type. onPostExecute hands successful
 * data to initCoupon, which flags each row against the optional couponRow argument and appends it
 * to the adapter. In types 1 and 2 a tap opens a detail dialog. In type 3 a tap toggles the
 * selection and immediately returns it to the calling activity.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.MyCoupons;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyCouponsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MyCouponsAdapter adapter;
	private View root;
	private ListView listView;
	private int type;
	private MyRow couponRow = null;
	/**
	 * Empty defaults let a type 3 request still send both order values when the arguments omit
	 * them.
	 */
	private String orderid = "", ordertype = "";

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
		// The arguments bundle is dereferenced without a null check, so the fragment must be
		// created with one. A missing "type" reads as 0, which matches no case in refreshData or
		// onItemClick.
		type = getArguments().getInt("type");
		if (getArguments().containsKey("couponRow")) {
			couponRow = U.getRow(getArguments(), "couponRow");
		}
		if (getArguments().containsKey("orderid")) {
			orderid = getArguments().getString("orderid");
		}
		if (getArguments().containsKey("ordertype")) {
			ordertype = getArguments().getString("ordertype");
		}
		
		listView = (ListView) root.findViewById(R.id.mycoupons_listView);
		listView.setOnItemClickListener(this);
		adapter = new MyCouponsAdapter(sActivity, new MyData(), type);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				onClick(v);
			}
		});
		initList(listView, adapter, new Criteria(), MyCoupons.class, R.string.no_data_tip_coupon);
		refreshData();
	}

	public void refreshData() {
		super.refreshData();
		// Any type other than 1, 2 or 3 sends no request.
		switch (type) {
		case 1:
			new MyAsyncTask(this, MyCoupons.class).execute(1, "", "");
			break;
		case 2:
			new MyAsyncTask(this, MyCoupons.class).execute(0, "", "");
			break;
		case 3:
			new MyAsyncTask(this, MyCoupons.class).execute("", orderid, ordertype);
			break;
		}
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MyCoupons.class) {
			if (result.code == RT.SUCCESS) {
				initCoupon(result.data);
			}
		}
		super.onPostExecute(op, result);
	}

	public void initCoupon(MyData data) {
		for (int i=0;i<data.size();i++) {
			MyRow row = data.get(i);
			if (couponRow != null) {
				// Example: if couponRow has Id 7 and the third row has Id 7, adapter.selected
				// becomes 2 and only that row is flagged true. With no couponRow, every row is
				// flagged false.
				if (row.getInt("Id")==couponRow.getInt("Id")) {
					adapter.selected = i;
					row.put("selected", true);
				}
				else{
					row.put("selected", false);
				}
			}
			else{
				row.put("selected", false);
			}
			// Rows are appended to whatever the adapter already holds.
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (type) {
		case 1:
		case 2:
			MyRow row = adapter.getItem(position);
			showCouponDetail(row);
			break;
		case 3:
			//位置相同变成反选
			if (adapter.selected==position) {
				// A value of -1 means no selection. confirmCoupon then returns an intent without a
				// couponRow extra.
				adapter.selected = -1;
			}
			else{
				adapter.selected = position;
			}
			adapter.notifyDataSetChanged();
			// Every tap in this mode finishes the host activity, so a deselect returns at once
			// with an empty result.
			confirmCoupon();
			break;
		}
	}

	@Override
	public void onClick(View v) {}

	private void showCouponDetail(MyRow row) {
		View view = LayoutInflater.from(sActivity).inflate(R.layout.coupon_detail_dialog, null);
		// The dialog is shown before its fields are filled. The held view reference is then
		// updated by the setEText calls that follow.
		DialogHelper.showOKCustomDialog((BaseActivity) sActivity, view, 3, 0);
		ViewHelper.setEText(view, R.id.coupon_name, row.getString("UseRangeStr"));
		ViewHelper.setEText(view, R.id.coupon_range, row.getString("ClubRange"));
		ViewHelper.setEText(view, R.id.coupon_status, row.getString("UseStatusStr"));
		// Validity appears as two formatted dates joined by "~".
		String dates = U.getDateString(row.getString("ValidFrom")) + "~" + U.getDateString(row.getString("ValidTo"));
		ViewHelper.setEText(view, R.id.coupon_date, dates);
	}
	
	private void confirmCoupon() {
		Intent intent = new Intent();
		if (adapter.selected>=0) {
			//如果有选中的优惠券返回选中的优惠券信息
			MyRow row = adapter.getItem(adapter.selected);
			intent.putExtra("couponRow", row);
		}
		// RESULT_OK is set even when nothing is selected. The caller tells the two cases apart by
		// whether the couponRow extra is present.
		sActivity.setResult(sActivity.RESULT_OK,intent);
		sActivity.finish();
	}
}
