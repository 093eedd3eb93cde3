/*
 * Runs a wallet withdrawal as a chain of asynchronous steps, each started from onPostExecute when
 * the one before succeeds. submitOrder reads bank, account, name and amount into fields and runs
 * VerificationOfCurrentData. Success shows the pay-password prompt inherited from
 * VerifyPayPasswordActivity. A PaymentPasswordVerification success then sends
 * WithdrawalApplication with the same four values and input_password. A final success shows a
 * dialog of type 999, whose OK reopens the wallet screen. A failed verification or application
 * step shows its message as a toast and stops the chain.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.MyWallet;
import com.obnofen.api.PaymentPasswordVerification;
import com.obnofen.api.VerificationOfCurrentData;
import com.obnofen.api.WithdrawalApplication;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyWalletWithdrawActivity extends VerifyPayPasswordActivity {
	private MyRow walletRow;
	/**
	 * These fields carry the form values across the asynchronous steps; they are read once in
	 * submitOrder and reused for WithdrawalApplication, so edits made after submitting are not
	 * sent.
	 */
	private String withdraw_bank, withdraw_account, withdraw_name, withdraw_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_withdraw);
		initView();
		biz.checkLogin(1001);// 检查登录
	}

	private void initView() {
		// The wallet is requested from onCreate, before the login check is started.
		refreshData();
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void showInfo() {

	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, MyWallet.class).execute();
	}

	@Override
	public void doWork(View v) {
		// The base doWork runs first so its own clicks are still handled; only withdraw_submit is
		// added here.
		super.doWork(v);
		switch (v.getId()) {
		case R.id.withdraw_submit:
			submitOrder();
			break;

		}
	}

	private void submitOrder() {
		withdraw_bank = ViewHelper.getEText(this, R.id.withdraw_bank);
		withdraw_account = ViewHelper.getEText(this, R.id.withdraw_account);
		withdraw_name = ViewHelper.getEText(this, R.id.withdraw_name);
		withdraw_amount = ViewHelper.getEText(this, R.id.withdraw_amount);

		// Fields are checked in form order and only the first empty one is reported; the amount is
		// checked only for emptiness here.
		if (TextUtils.isEmpty(withdraw_bank)) {
			DialogHelper.showToast(MyWalletWithdrawActivity.this, getString(R.string.withdraw_msg_bank));
		} else if (TextUtils.isEmpty(withdraw_account)) {
			DialogHelper.showToast(MyWalletWithdrawActivity.this, getString(R.string.withdraw_msg_account));
		} else if (TextUtils.isEmpty(withdraw_name)) {
			DialogHelper.showToast(MyWalletWithdrawActivity.this, getString(R.string.withdraw_msg_name));
		} else if (TextUtils.isEmpty(withdraw_amount)) {
			DialogHelper.showToast(MyWalletWithdrawActivity.this, getString(R.string.withdraw_msg_amount));
		} else {
			new MyAsyncTask(this, VerificationOfCurrentData.class).execute(withdraw_bank, withdraw_account,
					withdraw_name, withdraw_amount);
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MyWallet.class) {
			if (result.code == RT.SUCCESS) {
				walletRow = result.data.get(0);
			}
		} else if (op == VerificationOfCurrentData.class) {
			if (result.code == RT.SUCCESS) {
				// The amount is passed to the inherited prompt, which collects the password later
				// sent as input_password.
				showPayPassword(withdraw_amount);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == PaymentPasswordVerification.class) {
			if (result.code == RT.SUCCESS) {
				new MyAsyncTask(this, WithdrawalApplication.class).execute(withdraw_bank, withdraw_account,
						withdraw_name, withdraw_amount, input_password);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		} else if (op == WithdrawalApplication.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(MyWalletWithdrawActivity.this, R.string.withdraw_msg_success, 999);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// 999 is the type given to the success dialog above; after OK, the wallet screen is opened
		// and this one finished, so Back does not return to the filled form.
		if (type == 999) {
			openIntent(MyWalletActivity.class, R.string.my_wallet);
			finish();
		}
	}

}
