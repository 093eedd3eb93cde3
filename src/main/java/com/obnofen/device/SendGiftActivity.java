/*
 * Lets the user send a monetary gift to another customer identified by the "userid" extra. After
 * login it loads that customer's profile, and submitting an amount creates a recharge order that
 * is handed to the payment screen. Request code 10010 ties the payment result back here, and
 * dialog type 999 ties the success message to closing the screen.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.GetCustomerInfoByQrCode;
import com.obnofen.api.SubmitRechargeOrder;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class SendGiftActivity extends BaseActivity {

	private String userid;
	private String input_money;
	private MyRow userRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift);
		Bundle bund = getIntent().getExtras();
		userid = bund.getString("userid");
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void showInfo() {
		// The id goes in the first argument with an empty second one; the start screen uses the
		// reverse order to look up by mobile.
		new MyAsyncTask(this, GetCustomerInfoByQrCode.class).execute(userid, "");
	}

	private void initData(MyData data) {
		// Only the first returned row is used; its Id is what the order request later sends.
		userRow = data.get(0);
		ViewHelper.setImage(this, R.id.profile_photo, userRow.getString("LargeImgUrl"));
		ViewHelper.setEText(this, R.id.profile_name, userRow.getString("Name"));
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetCustomerInfoByQrCode.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data);
			} else {
				DialogHelper.showToast(this, result.msg);
				// Without a recipient nothing can be sent, so the screen closes.
				finish();
			}
		} else if (op == SubmitRechargeOrder.class) {
			if (result.code == RT.SUCCESS) {
				MyRow order = new MyRow();
				order.put("orderName", getString(R.string.send_gift));
				order.put("TotalAmount", input_money);
				// The order number comes from the "data" field of the first result row, and
				// payCallback 8 is passed through to the payment screen.
				order.put("orderNo", result.data.get(0).getString("data"));
				order.put("payCallback", 8);
				Bundle bundle = new Bundle();
				bundle.putSerializable("row", order);
				openIntent(PayActivity.class, "", bundle, 10010);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.send_submit:
			input_money = ViewHelper.getEText(this, R.id.input_money);
			if (TextUtils.isEmpty(input_money)) {
				DialogHelper.showInfo(this, getString(R.string.sendgift_msg_amount));
			} else if (userRow != null) {
				new MyAsyncTask(this, SubmitRechargeOrder.class).execute(input_money, "", 2,
						userRow.getString("Id"));

			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				DialogHelper.showInfo(this, R.string.sendgift_msg_success, 999);
			}
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 999) {
			finish();
		}
	}
}
