/*
 * Adds a payment-password check that subclasses start with showPayPassword and finish in
 * paymentPasswordVerification. It first asks the server whether a payment password exists. If one
 * does, a dialog with six digit boxes opens; if not, an OK/Cancel dialog of type 6 leads to
 * ChangePwdActivity. A text watcher on the hidden input shows typed characters as dots and sends
 * the password once six are entered; dialog type 5 sends it too.
 */
package com.obnofen.module.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class VerifyPayPasswordActivity extends BaseActivity implements TextWatcher {
	private EditText input_code;
	/**
	 * Six display boxes, found by the names input_code1 to input_code6 in the dialog layout.
	 */
	private TextView[] passArray;

	private AlertDialog aDialog;
	private String payAmount;
	private View view;

	/**
	 * Stores the amount so the success callback can show it in the dialog.
	 */
	protected void showPayPassword(String amount) {
		payAmount = amount;
		UserApi.getInstance(this).getIsExistPayPassword()
		.compose(this.<Result>bindToLifecycle())
		.subscribe(new Action1<Result>() {
			@Override
			public void call(final Result result) {
				if (result.code == RT.SUCCESS) {
					// The first data item's "data" string must be exactly "true"; any other value
					// opens the prompt to set a password.
					if (result.data.get(0).getString("data").equals("true")) {
						displayPayPassword(payAmount);
					} else {
						DialogHelper.showOKCancel(VerifyPayPasswordActivity.this, 6, R.string.paypassword_msg_null, R.string.confirm);
					}
				} else {
					DialogHelper.showToast(sContext, result.msg);
				}

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				DialogHelper.showToast(sContext, throwable.getMessage());
			}
		});
	}

	/**
	 * Latest text of the hidden input, updated on each change; it stays null until the dialog
	 * input is typed into.
	 */
	protected String input_password;

	private void displayPayPassword(String amount) {
		// A new view and dialog are built on every call, replacing the earlier references held in
		// the fields.
		view = LayoutInflater.from(this).inflate(R.layout.paypassword_verify_dialog, null);
		ViewHelper.setEText(view, R.id.money_amount, amount);
		input_code = (EditText) view.findViewById(R.id.password);
		input_code.requestFocus();
		input_code.addTextChangedListener(this);
		passArray = new TextView[6];
		for (int i = 0; i < passArray.length; i++) {
			// Ids are looked up by name at run time, so the dialog layout must define input_code1
			// through input_code6.
			int id = getId(view, "input_code" + (i + 1), "id");
			passArray[i] = (TextView) view.findViewById(id);
		}
		aDialog = new AlertDialog.Builder(this).create();
		aDialog.setView(view);
		aDialog.show();
		Window dialogWindow = aDialog.getWindow();
		// Keeps the soft keyboard open so typing goes to the focused hidden input.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Resolves a resource id by name within this app's package; getIdentifier returns 0 when no
	 * such resource exists.
	 */
	public int getId(View view, String resCode, String type) {
		int resId = view.getResources().getIdentifier(resCode, type, getPackageName());
		return resId;
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.input_code1:
			// Tapping the first box forces the keyboard visible again.
			aDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		}

	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Type 5 sends the typed password. Type 6 is the no-password prompt from showPayPassword
		// and opens the password-change screen with type 1 and ifclose 1.
		if (type == 5) {
			PasswordVerification();
		} else if (type == 6) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putInt("ifclose", 1);
			openIntent(ChangePwdActivity.class, R.string.change_password, bundle);
		}
	}

	private void PasswordVerification() {
		if (TextUtils.isEmpty(input_password.toString())) {
			DialogHelper.showToast(this, getString(R.string.paypassword_msg_pls));
		} else {
			// The entry dialog closes before the request, and a waiting dialog is bound to the
			// request while it runs.
			aDialog.dismiss();
			
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
			UserApi.getInstance(this).GetPaymentPasswordVerificationApi(input_password.toString())
					.compose(this.<Result>bindToLifecycle())
					.compose(networkingIndicator)
					.subscribe(new Action1<Result>() {
						@Override
						public void call(final Result result) {
							paymentPasswordVerification(result);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							DialogHelper.showToast(sContext, throwable.getMessage());
						}
					});
		}
	}

	/**
	 * Empty hook that subclasses override to act on the server's verification result.
	 */
	protected void paymentPasswordVerification(Result result) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		input_password = input_code.getText().toString();
		for (int i = 0; i < passArray.length; i++) {
			// Boxes up to the typed length show a dot and the rest are cleared; for example, three
			// characters fill boxes 0 to 2.
			if (i < input_password.length()) {
				passArray[i].setText(".");
			} else {
				passArray[i].setText("");
			}
		}
		// Reaching six characters sends the verification automatically, with no confirm button.
		if (input_password.length() == 6) {
			PasswordVerification();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

		}
		return super.dispatchKeyEvent(event);
	}

}
