/*
 * Lets a logged-in user top up the wallet. onCreate requests a login check with code 1001, and
 * doWork maps three preset buttons or a typed amount onto recharge. recharge validates the amount
 * string, submits a recharge order through ProductApi and, on success, opens PayActivity with the
 * order number the server returned.
 */
package com.obnofen.module.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.ProductApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyWalletRechargeActivity extends BaseActivity {

	/**
	 * Kept in a field so the success callback can put the same amount into the payment row.
	 */
	private String recharge_amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_recharge);
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();
	}

	private void showInfo() {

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
			// The typed text is passed exactly as entered; recharge is the only place it is
			// checked.
			recharge(ViewHelper.getEText(this, R.id.recharge_amount));
			break;
		}
	}

	private void recharge(String amount) {
		recharge_amount = amount;
		// Only the string is checked here, not its numeric value: empty input is rejected, and
		// more than 7 characters counts as too big. For example, "12345678" (8 characters) fails
		// while "5000" passes.
		if (TextUtils.isEmpty(recharge_amount)) {
			DialogHelper.showToast(this, R.string.recharge_msg_amount);
		} else if (recharge_amount.length() > 7) {
			DialogHelper.showToast(this, R.string.recharge_msg_bigamount);
		} else {
			ProductApi
					.getInstance(this)
					.SubmitRechargeOrder(recharge_amount, "", 1, "")
					.compose(bindToLifecycle())
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								MyRow order = new MyRow();
								order.put(
										"orderName",
										getString(R.string.mywallet_recharge));
								order.put("TotalAmount", recharge_amount);
								// The order number comes from the "data" key of the first returned
								// row, so a success reply must carry at least one row.
								order.put("orderNo", result.data.get(0)
										.getString("data"));
								// The value 0 sets recharge apart from the order payments, which
								// use 1, 2, 5 and 7.
								order.put("payCallback", 0);
								Bundle bundle = new Bundle();
								bundle.putSerializable("row", order);
								openIntent(PayActivity.class, "", bundle);
							} else {
								// A server failure shows its message, and a thrown error shows the
								// exception's message.
								DialogHelper
										.showToast(sContext, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
		}
	}
}
