/*
 * Shows the signed-in user's wallet balance, points and coupon count, and routes taps to the
 * coupon, recharge, withdraw and bill screens. onStart asks for a login check with request code
 * 1001. The logined override then calls showInfo, which fetches the wallet summary and fills three
 * text fields from the first result row. doWork opens the matching screen for each tapped view.
 */
package com.obnofen.module.mywallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.mycoupon.MyCouponsActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyWalletActivity extends BaseActivity {
	private MyRow myWalletRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.show(this, R.id.ic_wallet_bill);

	}

	@Override
	protected void onStart() {
		super.onStart();
		C.mySkin.setWalletColor(this);
		// Android calls onStart every time the activity becomes visible, so the login check runs
		// again when the user comes back from a screen opened here.
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();
	}

	private void showInfo() {
		// compose(bindToLifecycle()) ties the subscription to this activity's lifecycle, so
		// results are no longer delivered once that lifecycle event has passed.
		UserApi.getInstance(this).MyWallet()
				.compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// Only the first row of the result is read, and it is kept in
							// myWalletRow; a result with any other code leaves the fields
							// unchanged and shows nothing.
							myWalletRow = result.data.get(0);
							ViewHelper.setEText((Activity) sContext,
									R.id.balance_wallet,
									myWalletRow.getString("MyWallet"));
							ViewHelper.setEText((Activity) sContext,
									R.id.balance_point,
									myWalletRow.getString("MyIntegral"));
							ViewHelper.setEText((Activity) sContext,
									R.id.balance_coupon,
									myWalletRow.getString("MyCoupon"));
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						// A failed request only shows the error message as a toast, and the fields
						// keep their earlier values.
						DialogHelper.showToast(sContext, e.getMessage());
					}

				});
	}

	/**
	 * Each case passes the target activity and its title string resource to openIntent; any other
	 * view id does nothing.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.my_coupons:
			openIntent(MyCouponsActivity.class, R.string.balance_coupon);
			break;
		case R.id.mywallet_recharge:
			openIntent(MyWalletRechargeActivity.class,
					R.string.mywallet_recharge);
			break;
		case R.id.mywallet_withdraw:
			openIntent(MyWalletWithdrawActivity.class,
					R.string.mywallet_withdraw);
			break;
		case R.id.ic_wallet_bill:
			openIntent(MyWalletBillActivity.class, R.string.mywallet_bill);
			break;

		}
	}

	@Override
	public void processDialogOK(int requestCode, Object data) {
		super.processDialogOK(requestCode, data);
	}

}
