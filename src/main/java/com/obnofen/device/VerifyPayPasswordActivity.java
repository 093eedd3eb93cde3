/*
 * Checks whether a payment password exists, then asks for it in a dialog with six digit slots and
 * verifies it. showPayPassword stores the amount and starts the IsExistPayPassword task.
 * onPostExecute then either shows the dialog or shows a prompt with tag 6, whose OK opens
 * ChangePwdActivity. Typed text is mirrored into six dot views. At six characters,
 * PasswordVerification dismisses the dialog and starts PaymentPasswordVerification.
 * displayPayPassword must run before the text, tap or tag-5 handlers, because they use aDialog,
 * input_code and passArray.
 */
package com.obnofen.device;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.api.IsExistPayPassword;
import com.obnofen.api.PaymentPasswordVerification;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.ViewHelper;

/**
 * 通用的支付密码验证
 */
public class VerifyPayPasswordActivity extends BaseActivity implements
		TextWatcher {
	private AlertDialog aDialog;
	private EditText input_code;
	private TextView[] passArray;
	private String payAmount;
	protected String input_password;
	private View view;

	/**
	 * The amount is kept in a field because the existence check is asynchronous and the amount is
	 * only needed once its result arrives.
	 */
	protected void showPayPassword(String amount) {
		this.payAmount = amount;
		new MyAsyncTask(this, IsExistPayPassword.class).execute();
	}
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == IsExistPayPassword.class) {
			if (result.code == RT.SUCCESS) {
				// A value of "true" in the first row's data field opens the dialog; any other
				// value leads to the set-password prompt.
				if (result.data.get(0).getString("data").equals("true")) {
					displayPayPassword(payAmount);
				} else {
					DialogHelper.showOKCancel(this, 6,
							R.string.paypassword_msg_null, R.string.confirm);
				}
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
	}
	private void displayPayPassword(String amount) {
		view = LayoutInflater.from(this).inflate(
				R.layout.paypassword_verify_dialog, null);
		ViewHelper.setEText(view, R.id.money_amount, amount);
		input_code = (EditText) view.findViewById(R.id.password);
		input_code.requestFocus();
		input_code.addTextChangedListener(this);
		// The slots are found by the names input_code1 through input_code6, so the layout must
		// define those ids.
		passArray = new TextView[6];
		for (int i = 0; i < 6; i++) {
			passArray[i] = (TextView) view.findViewById(this.getId(view,
					"input_code" + (i + 1), "id"));
		}
		aDialog = new AlertDialog.Builder(this).create();
		aDialog.setView(view);
		aDialog.show();
		// 强制显示密码框
		aDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	 /**
	  * Resolves an id by name at runtime; getIdentifier returns 0 when no resource of that name
	  * and type exists.
	  */
	 public int getId(View view, String resCode, String type) {
			int resId = view.getResources().getIdentifier(resCode, type,
					getPackageName());
			return resId;
		}
	/**
	 * Tapping the first slot asks again for the soft keyboard on the already open dialog.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.input_code1:
			aDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		}
	}
	@Override
	public void processDialogOK(int tag, Object data) {
		super.processDialogOK(tag, data);
		// Tag 5 re-runs verification on the current input. Tag 6 opens ChangePwdActivity with type
		// and ifclose both set to 1.
		if (tag == 5) {
			PasswordVerification();
		} else if (tag == 6) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putInt("ifclose", 1);
			openIntent(ChangePwdActivity.class, R.string.change_password,
					bundle);
		}
	}
	private void PasswordVerification() {
		// Empty input only shows a prompt. Otherwise the dialog is closed before the typed
		// password is sent for verification.
		if (TextUtils.isEmpty(input_password.toString())) {
			DialogHelper.showToast(this, getString(R.string.paypassword_msg_pls));
		} else {
			aDialog.dismiss();
			new MyAsyncTask(this, PaymentPasswordVerification.class).execute(input_password.toString());
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole field is reread on each change, so deletions clear dots too. For example, with
		// 3 characters, slots 0–2 show a dot and slots 3–5 are blank.
		input_password = input_code.getText().toString();
		for (int i = 0; i < passArray.length; i++) {
			if (i < input_password.length()) {
				passArray[i].setText(".");
			} else {
				passArray[i].setText("");
			}
		}
		if (input_password.length() == 6) {
			// 自动验证密码
			PasswordVerification();
		}
	}
	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		}
		return super.dispatchKeyEvent(event);
	}

}
