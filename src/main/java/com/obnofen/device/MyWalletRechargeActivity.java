/*
 * Starts a wallet recharge. doWork takes one of three fixed amounts or the typed amount, and
 * recharge checks it and submits SubmitRechargeOrder. A successful reply opens PayActivity with an
 * order row built from the stored amount and the returned order number. Login is checked once in
 * onCreate with request code 1001; logined then calls showInfo, which does nothing.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.SubmitRechargeOrder;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyWalletRechargeActivity extends BaseActivity {
	private String recharge_amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_recharge);
		biz.checkLogin(1001);// 检查登录
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void showInfo() {
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == SubmitRechargeOrder.class) {
			if (result.code == RT.SUCCESS) {
				MyRow order = new MyRow();
				order.put("orderName", getString(R.string.mywallet_recharge));
				order.put("TotalAmount", recharge_amount);
				// The order number is the "data" field of the first result row, and the amount
				// comes from recharge_amount, set when the order was submitted.
				order.put("orderNo", result.data.get(0).getString("data"));
				order.put("payCallback", 0);
				Bundle bundle = new Bundle();
				bundle.putSerializable("row", order);
				openIntent(PayActivity.class, "",bundle);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.recharge_1:
			recharge("5000");
			break;
		case R.id.recharge_2:
			recharge("1000");
			break;
		case R.id.recharge_3:
			recharge("500");
			break;
		case R.id.recharge_submit:
			recharge(ViewHelper.getEText(this, R.id.recharge_amount));
			break;

		}
	}

	private void recharge(String amount) {
		// The amount is stored before validation, so a rejected entry still overwrites the
		// previous value.
		recharge_amount = amount;
		if (TextUtils.isEmpty(recharge_amount)) {
			DialogHelper.showToast(MyWalletRechargeActivity.this, R.string.recharge_msg_amount);
		} else if (recharge_amount.length() > 7) {
			DialogHelper.showToast(MyWalletRechargeActivity.this, R.string.recharge_msg_bigamount);
		} else {
		// The amount is the first task argument; the other three are fixed at "", 1 and "".
		new MyAsyncTask(this, SubmitRechargeOrder.class).execute(recharge_amount, "", 1,"");
		}
	}
}
