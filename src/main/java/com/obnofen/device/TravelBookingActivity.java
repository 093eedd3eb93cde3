/*
 * Takes a travel package passed in the intent extras under "row" and turns it into a submitted
 * order, then hands off to payment. Once the login check succeeds, the contact name and mobile are
 * prefilled from the session. Pressing submit validates the form and shows a confirmation dialog
 * tagged 3. Confirming it runs SubmitShoppingOrder in the background, and a successful reply shows
 * an info dialog tagged RELEASE_SUCCESS that carries the returned order id. Confirming that dialog
 * opens PayActivity and closes this screen.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.GetProductDetailByID;
import com.obnofen.api.SubmitShoppingOrder;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class TravelBookingActivity extends BaseActivity {
	/**
	 * Product row from the intent; its "Pid", "ProName" and "Price" are read when the form is
	 * filled, the order is submitted and payment is opened.
	 */
	private MyRow rowDetail;
	/**
	 * Captured in submitOrder and sent later from processDialogOK, so the order uses the form as
	 * it was when submit was pressed, not when the dialog was confirmed.
	 */
	private String input_name, input_mobile, input_remarks;

	private int RELEASE_FRIEND = 1002;
	/**
	 * Tag for the success dialog; processDialogOK matches it to start payment with the order id
	 * the dialog hands back.
	 */
	private int RELEASE_SUCCESS = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_booking);
		rowDetail = U.getRow(getIntent().getExtras(), "row");
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();
		// The contact fields are prefilled only through logined, so without a successful login
		// they stay empty for the user to type.
		biz.checkLogin(1001);
	}

	private void initView() {
		refreshData();
	}

	@Override
	public void logined(int loginType) {
		super.logined(loginType);
		showInfo();
	}

	private void showInfo() {
		ViewHelper.setEText(TravelBookingActivity.this, R.id.input_name,
				C.session.m.Name);
		ViewHelper.setEText(TravelBookingActivity.this, R.id.input_mobile,
				C.session.m.Mobile);
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The form is filled from the row passed in the intent; no network fetch is started here.
		initData(rowDetail);

	}

	public void initData(MyRow row) {
		ViewHelper.setEText(TravelBookingActivity.this, R.id.package_name,
				row.getString("ProName"));
		// Builds the validity range as begin~end from the two formatted dates.
		String dates = U.getDateString(row.getString("ValidBeginTime")) + "~"
				+ U.getDateString(row.getString("ValidEndTime"));
		ViewHelper.setEText(TravelBookingActivity.this,
				R.id.package_order_dates, dates);
		ViewHelper.setEText(TravelBookingActivity.this, R.id.package_content2,
				R.string.package_warn);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.package_submit:
			submitOrder();
			break;
		}
	}

	private void submitOrder() {
		input_name = ViewHelper.getEText(TravelBookingActivity.this,
				R.id.input_name);
		input_mobile = ViewHelper.getEText(TravelBookingActivity.this,
				R.id.input_mobile);
		input_remarks = ViewHelper.getEText(TravelBookingActivity.this,
				R.id.input_remarks);
		// Name is checked before mobile, and only the first failing check is reported; the
		// confirmation dialog opens only when both pass.
		if (U.isEmpty(input_name)) {
			DialogHelper.showInfo(this, getString(R.string.package_msg_name));
		} else if (!U.checkMobile(input_mobile)) {
			DialogHelper.showInfo(this, R.string.hint_correct_mobile);
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.travel_booking_dialog, null);
			// Tag 3 links this dialog's OK to the submit branch in processDialogOK; the inflated
			// view is filled after showing through the view reference.
			DialogHelper.showOKCustomDialog(this, view, 3, 0);
			// The summary copies what is on screen rather than re-reading rowDetail.
			ViewHelper.setEText(view, R.id.package_name2, ViewHelper.getEText(
					TravelBookingActivity.this, R.id.package_name));
			ViewHelper.setEText(view, R.id.package_order_dates2,
					ViewHelper.getEText(TravelBookingActivity.this,
							R.id.package_order_dates));
			ViewHelper.setEText(view, R.id.input_name2, ViewHelper.getEText(
					TravelBookingActivity.this, R.id.input_name));
			ViewHelper.setEText(view, R.id.input_mobile2, ViewHelper.getEText(
					TravelBookingActivity.this, R.id.input_mobile));
		}

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetProductDetailByID.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data.get(0));
			}
		} else if (op == SubmitShoppingOrder.class) {
			if (result.code == RT.SUCCESS) {
				// The first result row's "data" string becomes the dialog's data and returns
				// through processDialogOK as the order id for payOrder.
				DialogHelper.showInfo(this,
						getString(R.string.booking_success), RELEASE_SUCCESS,
						result.data.get(0).getString("data"));
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
	}

	/**
	 * payCallback 2 is passed through unexplained; finish() removes the booking form so going back
	 * from payment does not return to it.
	 */
	private void payOrder(String orderid) {
		MyRow order = new MyRow();
		order.put("orderName", rowDetail.getString("ProName"));
		order.put("TotalAmount", rowDetail.getString("Price"));
		order.put("orderNo", orderid);
		order.put("payCallback", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		openIntent(PayActivity.class, "", bundle);
		finish();
	}

	@Override
	public void processDialogOK(int tag, Object data) {
		super.processDialogOK(tag, data);
		if (tag == 3) {
			// Arguments go in the order product id, name, mobile, remarks.
			new MyAsyncTask(TravelBookingActivity.this,
					SubmitShoppingOrder.class).execute(rowDetail
					.getString("Pid"), input_name, input_mobile, input_remarks);
		}
		if (tag == RELEASE_SUCCESS) {
			payOrder((String) data);
		}

	}
}
