/*
 * Loads one shopping order by the "orderid" intent extra and shows its details, keeping the layout
 * hidden until the data arrives. The order's OrderStatus and AllowCancel decide which sections and
 * buttons are visible. Pay opens PayActivity with the order's name, price and number. Share first
 * fetches a content URL and then builds a share link from it. Cancel shows a reason dialog tagged
 * 4; confirming it submits CancelShoppingOrder, and a successful reply reloads the order. Pay and
 * share read orderRow, so both rely on a detail load having succeeded first.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.CancelShoppingOrder;
import com.obnofen.api.GetContentUrl;
import com.obnofen.api.GetShoppingOrderDetail;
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

public class TravelOrderDetailActivity extends BaseActivity {

	/**
	 * Set by initData on each successful load; payOrder and shareOrder read it.
	 */
	private MyRow orderRow;
	private String orderid;
	/**
	 * Keeps the inflated cancel dialog so processDialogOK can read its reason fields after OK.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_order_detail);
		orderid = getIntent().getExtras().getString("orderid");
		initView();
	}

	private void initView() {
		refreshData();

	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Hidden before every load and shown only at the end of initData, so a failed load leaves
		// the details invisible.
		ViewHelper.invisible(this, R.id.layout_detail);
		new MyAsyncTask(this, GetShoppingOrderDetail.class).execute(orderid);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetShoppingOrderDetail.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data);
			}
		} else if (op == CancelShoppingOrder.class) {
			if (result.code == RT.SUCCESS) {
				// Reloading after cancelling refreshes the status text and button visibility.
				refreshData();
			} else {
				DialogHelper.showInfo(TravelOrderDetailActivity.this,
						result.msg);
			}
		} else if (op == GetContentUrl.class) {
			if (result.code == RT.SUCCESS) {
				// The first row's "data" is the base URL that shareOrder appends the order id to.
				shareOrder(result.data.get(0).getString("data"));
			} else {
				DialogHelper.showInfo(TravelOrderDetailActivity.this,
						result.msg);
			}
		}
	}

	public void initData(MyData data) {
		MyRow row = data.get(0);
		orderRow = row;
		ViewHelper.setEText(this, R.id.package_name,
				row.getString("ProName"));
		ViewHelper.setEText(this, R.id.package_order_no, row.getString("Sid"));
		String dates = U.getDateString(row.getString("ValidBeginTime")) + "~"
				+ U.getDateString(row.getString("ValidEndTime"));
		ViewHelper.setEText(this, R.id.package_order_dates, dates);
		ViewHelper.setEText(this, R.id.package_contactsname,
				row.getString("ContactsName"));
		ViewHelper.setEText(this, R.id.package_mobile,
				row.getString("ContactsTel"));
		String Price = U.getSimplePrice(row.getString("Price"));
		ViewHelper.setEText(this, R.id.package_order_price, Price);
		ViewHelper.setEText(this, R.id.package_order_time,
				U.getDateTimeString(row.getString("CreateTime")));
		ViewHelper.setEText(this, R.id.package_remarks,
				row.getString("Remark"));
		ViewHelper.setEText(this, R.id.package_order_usecode,
				row.getString("ShoppingCode"));
		// Only UseStatus 1 counts as used; any other value shows the unused text.
		if (row.getInt("UseStatus") == 1) {
			ViewHelper.setEText(this, R.id.package_order_usestate,
					R.string.order_used);
		} else {
			ViewHelper.setEText(this, R.id.package_order_usestate,
					R.string.order_unuse);
		}
		ViewHelper.setEText(this, R.id.package_order_paymethod,
				row.getString("PayMethodStr"));
		ViewHelper.setEText(this, R.id.package_order_state,
				row.getString("OrderStatusStr"));
		int order_status = row.getInt("OrderStatus");
		// Status 0 hides the usage, payment method and share items but keeps pay and cancel.
		// Status 1 hides only pay. Statuses 2 and 3 hide all of these, including pay and cancel.
		// Any other status hides nothing. Nothing here shows these views again, so a view hidden
		// by one load stays hidden after refreshData.
		if (order_status == 0) {
			ViewHelper.hide(this, R.id.layout_order_usecode);
			ViewHelper.hide(this, R.id.layout_order_usestate);
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.package_order_share);
		} else if (order_status == 1) {
			ViewHelper.hide(this, R.id.package_order_pay);
		} else if (order_status == 2) {
			ViewHelper.hide(this, R.id.layout_order_usecode);
			ViewHelper.hide(this, R.id.layout_order_usestate);
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.package_order_share);
			ViewHelper.hide(this, R.id.package_order_pay);
			ViewHelper.hide(this, R.id.package_order_cancel);
		} else if (order_status == 3) {
			ViewHelper.hide(this, R.id.layout_order_usecode);
			ViewHelper.hide(this, R.id.layout_order_usestate);
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.package_order_share);
			ViewHelper.hide(this, R.id.package_order_pay);
			ViewHelper.hide(this, R.id.package_order_cancel);
		}
		// AllowCancel has the last word on the cancel button; for example, status 2 hides it
		// above, but AllowCancel 1 shows it again.
		if (row.getInt("AllowCancel") == 1) {
			ViewHelper.show(this, R.id.package_order_cancel);
		} else {
			ViewHelper.hide(this, R.id.package_order_cancel);
		}
		ViewHelper.show(this, R.id.layout_detail);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.package_order_pay:
			payOrder();
			break;
		case R.id.package_order_share:
			new MyAsyncTask(this, GetContentUrl.class)
					.execute(6);
			break;
		case R.id.package_order_cancel:
			cancelOrder();
			break;
		case R.id.package_order_list:
			listOrder();
			break;
		}
	}

	private void payOrder() {
		MyRow order = new MyRow();
		order.put("orderName", orderRow.getString("ProName"));
		order.put("TotalAmount", orderRow.getString("Price"));
		// The order number sent to payment is the order's Sid; unlike the booking screen, this one
		// stays open underneath.
		order.put("orderNo", orderRow.getString("Sid"));
		order.put("payCallback", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		openIntent(PayActivity.class, "", bundle);
	}

	private void shareOrder(String url) {
		String title = getString(R.string.share_travel_title);
		String content = orderRow.getString("ProName");
		String imageurl = "http://app.example/logo.png";
		// "%1s" is a width of one, not a position, so the arguments fill in order; url "u" with
		// Sid "S1" gives "u?orderid=S1".
		String frdurl = String.format("%1s?orderid=%2s", url,
				orderRow.getString("Sid"));
		biz.shareShow(title, content, imageurl, frdurl);
	}

	private void cancelOrder() {
		view = LayoutInflater.from(this).inflate(
				R.layout.cancel_booking_dialog, null);
		// Tag 4 routes this dialog's OK to the cancel branch of processDialogOK.
		DialogHelper.showOKCustomDialog(this, view, 4, 0);
	}

	private void listOrder() {
		Bundle bundle = new Bundle();
		bundle.putInt("search_type", 2);
		// search_type 2 is passed to the order list as given.
		openIntent(MyOrderActivity.class, R.string.my_order, bundle);
	}

	@Override
	public void processDialogOK(int tag, Object data) {
		super.processDialogOK(tag, data);
		if (tag == 4) {
			String input_reason = ViewHelper.getEText(view, R.id.input_reason);
			String reason1 = ViewHelper.getEText(view, R.id.reason1);
			String reason2 = ViewHelper.getEText(view, R.id.reason2);
			String reason3 = ViewHelper.getEText(view, R.id.reason3);
			String reason4 = ViewHelper.getEText(view, R.id.reason4);
			// The cancel request uses the intent's order id, not the loaded Sid. The reason is the
			// free text followed by reason1 to reason4, joined with no separator; for example, "",
			// "A", "", "", "" gives "A".
			new MyAsyncTask(this, CancelShoppingOrder.class).execute(orderid,
					input_reason + reason1 + reason2 + reason3 + reason4);
		}
	}
}
