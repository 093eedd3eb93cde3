/*
 * Shows one trade record in full, using the row the list screen put into the launching intent's
 * extras under "row".
 */
package com.obnofen.device;

import android.os.Bundle;

import com.obnofen.hole19.R;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MySelfBillDetailActivity extends BaseActivity {
	private MyRow billRow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bill_detail);
		// initData reads fields from this row, so it must be loaded before initView runs.
		billRow = U.getRow(getIntent().getExtras(), "row");
		initView();
	}
	private void initView() {
		initData(billRow);
	}
	@Override
	public void refreshData() {
		super.refreshData();
	}
	/**
	 * Fills each detail field once from the row; refreshData adds nothing to the base class, so
	 * the screen is not reloaded later. Unlike the list item, the trade time here goes through
	 * U.getDateTimeString instead of fixed substrings.
	 */
	public void initData(MyRow row){
		ViewHelper.setEText(this, R.id.club_name, row.getString("ClubNameStr"));
		String amount = U.getSimplePrice(row.getString("TotalAmount"));
		ViewHelper.setEText(this, R.id.bill_price, amount);
		ViewHelper.setEText(this, R.id.tv_Refund, row.getString("Refund"));
		
		ViewHelper.setEText(this, R.id.trade_info_name, row.getString("OrderTypeStr"));
		ViewHelper.setEText(this, R.id.myself_bill_pay, row.getString("PayTypeStr"));
		String time = U.getDateTimeString(row.getString("TradeTime"));
		ViewHelper.setEText(this, R.id.myself_bill_time, time);
		ViewHelper.setEText(this, R.id.myself_bill_pay_id, row.getString("PayNo"));
		
		ViewHelper.setImageRound(this, R.id.profile_photo, row.getString("LogoUrl"));
	}

}
