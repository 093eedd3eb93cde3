/*
 * Shows the wallet balance, points and coupon count, and routes taps to the coupon, recharge,
 * withdraw and bill screens. Each onStart asks biz to check login with request code 1001. Once
 * logined is called, the MyWallet task starts, and onPostExecute fills the three balances from the
 * first result row.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.MyWallet;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyWalletActivity extends BaseActivity {
	private MyRow myWalletRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		// The home icon is hidden and the wallet bill icon shown; the bill icon is also one of the
		// doWork targets.
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.show(this, R.id.ic_wallet_bill);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs in onStart, the balances are requested again each time the screen
		// returns to the foreground.
		biz.checkLogin(1001);// 检查登录
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void showInfo() {
		new MyAsyncTask(this, MyWallet.class).execute();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MyWallet.class && result.code == RT.SUCCESS) {
			// Only the first result row is read; it carries all three balance fields.
			myWalletRow = result.data.get(0);
			ViewHelper.setEText(this, R.id.balance_wallet,myWalletRow.getString("MyWallet"));
			ViewHelper.setEText(this, R.id.balance_point,myWalletRow.getString("MyIntegral"));
			ViewHelper.setEText(this, R.id.balance_coupon,myWalletRow.getString("MyCoupon"));
		}
		super.onPostExecute(op, result);
	}

	/**
	 * Click handler for the four action views; any other id is ignored.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.my_coupons:
			openIntent(MyCouponsActivity.class, R.string.balance_coupon);
			break;
		case R.id.mywallet_recharge:
			openIntent(MyWalletRechargeActivity.class, R.string.mywallet_recharge);
			break;
		case R.id.mywallet_withdraw:
			openIntent(MyWalletWithdrawActivity.class, R.string.mywallet_withdraw);
			break;
		case R.id.ic_wallet_bill:
			openIntent(MyWalletBillActivity.class, R.string.mywallet_bill);
			break;
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
	}

}
