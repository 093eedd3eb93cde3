/*
 * Shows the screen that follows a sent gift. onCreate keeps the order id from the launching intent
 * and asks for a login check. Once the base class reports a login through logined, fixed amount
 * and name texts are shown.
 */
package com.obnofen.module.gift;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class SendGiftSuccessActivity extends BaseActivity {
	private String orderid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift_success);
		// The intent must carry extras: getExtras() returns null when there are none, and this
		// chain would then throw.
		orderid = getIntent().getExtras().getString("orderid");
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();
	}

	private void showInfo() {
		
		ViewHelper.setEText(this, R.id.money_amount, "100");
		ViewHelper.setEText(this, R.id.money_name, "小广告");
	}

	private void initData(MyData data) {
		MyRow row = data.get(0);
		ViewHelper.setEText(this, R.id.money_amount, row.getString("Name"));
		ViewHelper.setEText(this, R.id.money_name, row.getString("Name"));
	}
}
