/*
 * Lists a booking's unpaid club bills, grouped by check-in, and checks out the selected groups.
 * Loading is a chain: NoCheckoutBillsTotal fills groups, then NoCheckoutBills fetches the bill
 * lines. getGroupData splits those lines into one child list per group before the adapter is
 * bound. Paying runs Checkout, then SubmitClubCheckout if the server allows it, using the data
 * built by getCheckoutjson. A positive total then opens PayActivity, while a zero total submits a
 * payment directly. Every reply arrives in onPostExecute and is dispatched on the request class.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.obnofen.api.Checkout;
import com.obnofen.api.NoCheckoutBills;
import com.obnofen.api.NoCheckoutBillsTotal;
import com.obnofen.api.SubmitClubCheckout;
import com.obnofen.api.SumbitPaymentInfo;
import com.obnofen.domain.C;
import com.obnofen.domain.ClubCheckoutInfo;
import com.obnofen.domain.PayInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConsumeListActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener {
	private String clubid;
	private String OrderID;
	private ExpandableListView listView;
	private ConsumeAdapter adapter;
	private List<MyData> childs;
	private MyData groups;
	/**
	 * Used as the type of the pay-success dialog and as PayActivity's payCallback; processDialogOK
	 * reacts to it.
	 */
	private static final int PAY_SUCCESS = 3;
	/**
	 * Club and booking ids are set once in initView; the selection fields are rebuilt by
	 * getCheckoutjson before each payment.
	 */
	private ClubCheckoutInfo checkoutInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_list);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.consume_bills));
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView() {
		clubid = getIntent().getStringExtra("clubid");
		OrderID = getIntent().getStringExtra("OrderID");

		checkoutInfo = new ClubCheckoutInfo();
		checkoutInfo.clubid = clubid;
		checkoutInfo.bookingid = OrderID;

		adapter = new ConsumeAdapter(this);
		listView = (ExpandableListView) findViewById(R.id.consume_list);
		listView.setOnGroupClickListener(this);

		refreshData();

	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Starts the load chain; the detail request is sent only after this succeeds, because
		// getGroupData iterates groups.
		new MyAsyncTask(this, NoCheckoutBillsTotal.class).execute(OrderID);
	}
	@Override
	public void swipeRefreshData() {
		refreshData();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so a group whose BillCount is 0 or less cannot be
		// expanded; groups with bills expand normally.
		return groups.get(groupPosition).getInt("BillCount") > 0 ? false : true;
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.payment:
			if(adapter.getGroupCount() > 0){
				if(!getCheckoutjson()){
					DialogHelper.showInfo(this, R.string.checkout_msg_noselect);
				}else{
					// checkinids was just filled by getCheckoutjson, so only the selected
					// check-ins are checked.
					new MyAsyncTask(this, Checkout.class).execute(OrderID, checkoutInfo.checkinids);
				}
			}
			break;
		}
	}

	/**
	 * Builds a JSON array of Name/Amount/CheckOutID objects for the selected groups, plus
	 * comma-separated check-in ids and the summed amount. When nothing is selected it clears those
	 * fields and returns false.
	 */
	private boolean getCheckoutjson() {
		boolean hasBills = true;
		String checkinids = "";
		int totalamount = 0;
		String str = "";
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (MyRow player : groups) {
			if (player.getBoolean("selected")) {
				// JSONObject.quote escapes each value and wraps it in double quotes, so every
				// field in the object is a JSON string.
				str = String.format(
						"{\"Name\":%1$s,\"Amount\":%2$s,\"CheckOutID\":%3$s}",
						JSONObject.quote(player.getString("GuestName")) ,
						JSONObject.quote(player.getString("NoPayPrice")),
						JSONObject.quote(player.getString("CheckinID")));
				sb.append(str);
				sb.append(",");
				
				checkinids += player.getString("CheckinID") + ",";
				// Example: two selected rows with CheckinIDs A and B leave checkinids as "A,B,"
				// and sb as "[{...},{...},"; the trailing commas are handled below.
				totalamount += U.formatPrice(player.getString("NoPayPrice"));
			}
		}
		// With no selection sb holds only "[" (length 1); any selected row makes it longer. The
		// last comma becomes "]" in the JSON and is cut from the id list, giving "A,B".
		if (sb.length() > 2) {
			checkoutInfo.checkoutjson = sb.substring(0, sb.length() - 1) + "]";
			// The JSON is stored URL-encoded, as it will be sent.
			checkoutInfo.checkoutjson = U.encodeUrl(checkoutInfo.checkoutjson);
			checkoutInfo.checkinids = checkinids.substring(0,checkinids.length() - 1);
			checkoutInfo.totalamount = totalamount;
		} else {
			checkoutInfo.checkoutjson = "";
			checkoutInfo.checkinids = "";
			checkoutInfo.totalamount = 0;
			hasBills = false;
		}
		return hasBills;
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == NoCheckoutBillsTotal.class) {
			if (result.code == RT.SUCCESS) {
				groups = result.data;
				new MyAsyncTask(this, NoCheckoutBills.class).execute(OrderID);
			}			
		} else if(op == NoCheckoutBills.class){
			if (result.code == RT.SUCCESS) {
				getGroupData(result.data);
				adapter.clear();
				adapter.setData(groups, childs);
				listView.setAdapter(adapter);
			}
		}else if (op == Checkout.class) {
			if (result.code == RT.SUCCESS) {
				// The first row's IsAllowPay decides whether checkout is submitted; otherwise the
				// server's message is shown.
				if (result.data.get(0).getString("IsAllowPay").equals("1")) {
					new MyAsyncTask(this, SubmitClubCheckout.class).execute(checkoutInfo);
				} else {
					DialogHelper.showInfo(this, result.msg);
				}
			}
		} else if (op == SubmitClubCheckout.class) {
			if (result.code == RT.SUCCESS) {				
				checkout(result.data);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (op == SumbitPaymentInfo.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.pay_success,PAY_SUCCESS);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		}		
	}

	private void checkout(MyData data) {
		// The checkout id is read from the "data" field of the first returned row and becomes the
		// order number.
		String checkoutid = data.get(0).getString("data");
		// Only a positive total goes through PayActivity; a zero total is settled straight away
		// with empty detail, remark and password.
		if(checkoutInfo.totalamount > 0){
			MyRow order = new MyRow();
			order.put("orderName", getIntent().getStringExtra("orderName"));
			order.put("TotalAmount", checkoutInfo.totalamount);
			order.put("orderNo", checkoutid);
			order.put("payCallback", PAY_SUCCESS);
			Bundle bundle = new Bundle();
	    	bundle.putSerializable("row", order);
	    	openIntent(PayActivity.class, "",bundle);
		}else{
			PayInfo payinfo = new PayInfo();
			payinfo.ordertype = 3;
			payinfo.orderid = checkoutid;
			payinfo.totalamount = 0;
			payinfo.remark = "";
			payinfo.paydetailjson = "";
			payinfo.paypassword = "";		
			// Its reply is handled under SumbitPaymentInfo in onPostExecute.
			new MyAsyncTask(this, SumbitPaymentInfo.class).run(payinfo);
		}		
	}

	/**
	 * Keeps childs index-aligned with groups for the adapter: entry i holds copies of the bill
	 * rows whose CheckinID matches group i, and is empty if none match.
	 */
	private void getGroupData(MyData data) {
		childs = new ArrayList<MyData>();
		for (MyRow groupRow : groups) {
			String CheckinIDOld = groupRow.getString("CheckinID");
			String CustomerID = groupRow.getString("CustomerID");
			groupRow.put("selected", false);
			// Preselects only groups that are not yet checked out and belong to the signed-in
			// member; all others start unselected.
			if(!groupRow.getBoolean("IsCheckout") && CustomerID.equals(C.session.m.Id)){
				groupRow.put("selected", true);
			}
			MyData newData = new MyData();
			for (MyRow row : data) {
				String CheckinID = row.getString("CheckinID");
				if (CheckinID.equals(CheckinIDOld)) {
					MyRow newRow = new MyRow();
					newRow.putAll(row);
					newData.add(newRow);
				}
			}
			childs.add(newData);
		}
	}
	@Override
	public void processDialogOK(int type,Object tag){
		super.processDialogOK(type, tag);
		switch (type) {
		case PAY_SUCCESS:
        	Bundle bundle = new Bundle();
        	// Opens self-service with "active" set to 2 and closes this list, so back does not
        	// return to paid bills.
        	bundle.putInt("active", 2);	
        	openIntent(SelfServiceActivity.class,R.string.self_service, bundle);
        	finish();
			break;
		}
	}
}
