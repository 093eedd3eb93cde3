/*
 * Runs a bank withdrawal in three server steps: the bank, account, name and amount are checked
 * locally and then by VerificationOfCurrentData, the inherited pay-password prompt is shown, and
 * once the parent reports the password result through paymentPasswordVerification the
 * WithdrawalApplication request is sent. The four withdraw_ fields are the state shared between
 * these steps; they are captured at submit time, so later edits to the inputs do not change what
 * is sent. A success dialog tagged 999 leads back to the wallet screen.
 */
package com.obnofen.module.mywallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.UserApi;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.VerifyPayPasswordActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyWalletWithdrawActivity extends VerifyPayPasswordActivity {
	private MyRow walletRow;
	private String withdraw_account;
	private String withdraw_name;
	private String withdraw_bank;
	private String withdraw_amount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_withdraw);
		initView();
	    biz.checkLogin(1001);
	}

	private void initView() {
		refreshData();
	}
	
	@Override
	public void logined(int mode) {
		super.logined(mode);
		showInfo();
	}
	
	private void showInfo() {		
	}


	@Override
	public void refreshData() {
		super.refreshData();
		UserApi.getInstance(this).MyWallet().compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			 @Override
			 public void call(Result result) {
			     if (result.code == RT.SUCCESS) {
			       walletRow = result.data.get(0);
			     } 
			 }
		}, new Action1<Throwable>() {
			 @Override
			 public void call(Throwable e) {
				 DialogHelper.showToast(sContext, e.getMessage());
			 }
		});
	}
	
	@Override
	public void doWork(View v) {
		super.doWork(v);
		switch (v.getId()) {
			case R.id.withdraw_submit:
				submitOrder();
				break;
			default:
				break;
		}
	}
	private void submitOrder() {
		withdraw_bank = ViewHelper.getEText(this, R.id.withdraw_bank);
		withdraw_account = ViewHelper.getEText(this, R.id.withdraw_account);
		withdraw_name = ViewHelper.getEText(this, R.id.withdraw_name);
		withdraw_amount = ViewHelper.getEText(this, R.id.withdraw_amount);
		
		// Fields are checked in the order bank, account, name, amount, and only the first empty
		// one is reported; for example a filled bank with an empty account shows the account
		// message and stops.
		if (TextUtils.isEmpty(withdraw_bank)) {
			DialogHelper.showToast(this, getString(R.string.withdraw_msg_bank));
			return;
		} else if (TextUtils.isEmpty(withdraw_account)) {
			DialogHelper.showToast(this, getString(R.string.withdraw_msg_account));
			return;
		} else if (TextUtils.isEmpty(withdraw_name)) {
			DialogHelper.showToast(this, getString(R.string.withdraw_msg_name));
			return;
		} else if (TextUtils.isEmpty(withdraw_amount)) {
			DialogHelper.showToast(this, getString(R.string.withdraw_msg_amount));
			return;
		}
		try {
			// Zero or negative amounts reuse the amount message: "0" and "-5" stop here, while
			// "100" goes on to the server check.
			if (Integer.valueOf(withdraw_amount) <= 0)
			{
				DialogHelper.showToast(this, getString(R.string.withdraw_msg_amount));
				return;
			}
		} catch (Exception e) {}
		
		
		UserApi.getInstance(this).VerificationOfCurrentData(
				withdraw_bank, withdraw_account, withdraw_name, withdraw_amount).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			 @Override
			 public void call(Result result) {
			     if (result.code == RT.SUCCESS) {
			         // The password prompt appears only after the server accepts the details,
			         // labelled with the amount; its outcome comes back through
			         // paymentPasswordVerification.
			         showPayPassword(withdraw_amount);
			     } else {
					 DialogHelper.showToast(sContext, result.msg);
			     }
			 }
		}, new Action1<Throwable>() {
			 @Override
			 public void call(Throwable e) {
				 DialogHelper.showToast(sContext, e.getMessage());
			 }
		});
	}
	
	@Override
	protected void paymentPasswordVerification(Result result) {
		// Receives the password check result; a failure shows the server message and sends no
		// withdrawal.
		if (result.code == RT.SUCCESS) {
			WithdrawalApplication();
		} else {
			DialogHelper.showToast(this, result.msg);
		}
	}
	
	private void WithdrawalApplication()
	{
		// input_password is the inherited field holding the password entered in the prompt, sent
		// along with the details captured in submitOrder.
		UserApi.getInstance(this).WithdrawalApplication(
				withdraw_bank, withdraw_account, withdraw_name, withdraw_amount, input_password).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			 @Override
			 public void call(Result result) {
			     if (result.code == RT.SUCCESS) {
			    	 // 999 is the dialog code that processDialogOK matches to leave this screen.
			    	 DialogHelper.showInfo(sContext, R.string.withdraw_msg_success, 999);
			     } else {
					 DialogHelper.showToast(sContext, result.msg);
			     }
			 }
		}, new Action1<Throwable>() {
			 @Override
			 public void call(Throwable e) {
				 DialogHelper.showToast(sContext, e.getMessage());
			 }
		});
	}
	

	@Override
	public void processDialogOK(int what, Object tag) {
		super.processDialogOK(what, tag);
		// Only the withdrawal success dialog uses 999; confirming it opens the wallet screen and
		// closes this one, so going back does not return to the form.
		if (what == 999) {
			openIntent(MyWalletActivity.class, R.string.my_wallet);
			finish();
		}
	}
}
