/*
 * Drives a phone-number signup through three buttons that share one click handler: ask for a code,
 * verify the code, then submit a password. Each click checks the agreement box and the inputs,
 * stores mobile, checkcode and pwd in fields, and starts a MyAsyncTask keyed by an API class. The
 * result comes back through onPostExecute with that same class, which picks the branch. A verified
 * code swaps step1 for step3, and a successful registration hands the mobile and password back to
 * the caller before finishing.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.api.AskCheckCodeForRegister;
import com.obnofen.api.AuditVerificationCode;
import com.obnofen.api.RegisterCustomer;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class RegisterActivity extends MyVerifyCodeActivity {
	LinearLayout step1, step2, step3;
	CheckBox chkAgree;
	Button btnAskCode;
	String mobile, checkcode;
	String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or each lookup would return
		// null.
		setContentView(R.layout.activity_register);
		// Assigns the verifyCode field inherited from MyVerifyCodeActivity.
		verifyCode = (EditText) findViewById(R.id.txtcheckcode);
		step1 = (LinearLayout) findViewById(R.id.step1);
		step2 = (LinearLayout) findViewById(R.id.step2);
		step3 = (LinearLayout) findViewById(R.id.step3);
		btnAsk = (TextView) findViewById(R.id.btn_register);
		btnAskCode = (Button) findViewById(R.id.btn_register);
		chkAgree = (CheckBox) findViewById(R.id.chkAgree);
		// step3 holds the password fields and stays hidden until AuditVerificationCode succeeds in
		// onPostExecute.
		ViewHelper.hide(this, R.id.step3);
		
	}

	/**
	 * Each case runs its checks in order and breaks at the first failure, so no task starts unless
	 * every check passes.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				break;
			}
			// Kept in a field because onPostExecute later takes its last four digits for the
			// button text.
			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			if (TextUtils.isEmpty(mobile)) {
				DialogHelper.showInfo(this, getString(R.string.register_mobile));
				break;
			}
			if (!U.checkMobile(mobile)) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
				break;
			}

			// The API class names the operation, and onPostExecute gets that same class back to
			// tell which request finished.
			new MyAsyncTask(this,
					AskCheckCodeForRegister.class).execute(mobile);
			break;
		case R.id.btn_checkcode:
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				break;
			}
			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			checkcode = ViewHelper.getEText(this, R.id.txtcheckcode);
			if (TextUtils.isEmpty(mobile)) {
				DialogHelper.showInfo(this, getString(R.string.register_mobile));
				break;
			}

			if (TextUtils.isEmpty(checkcode)) {
				DialogHelper.showInfo(this,
						getString(R.string.register_request_checkcode));
				break;
			}

			new MyAsyncTask(this,
					AuditVerificationCode.class).execute(mobile, checkcode);
			break;
		// Mobile and code are read again here, so whatever the fields hold at submit time is what
		// gets sent.
		case R.id.btn_submit:
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				break;
			}
			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			checkcode = ViewHelper.getEText(this, R.id.txtcheckcode);
			pwd = ViewHelper.getEText(this, R.id.txtpassword);
			String pwd2 = ViewHelper.getEText(this, R.id.txtpassword2);
			// Passwords shorter than six characters are refused; for example "12345" stops here.
			if (pwd.length() < 6) {
				DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
				break;
			}
			// pwd2 is only compared and is never sent; only pwd goes to RegisterCustomer.
			if (!pwd.equals(pwd2)) {
				DialogHelper.showInfo(this, R.string.password_not_match);
				break;
			}
			new MyAsyncTask(this, RegisterCustomer.class).execute(mobile,
					checkcode, pwd);
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// The three checks are separate ifs, and each one matches only its own operation class.
		if (op == AskCheckCodeForRegister.class) {
			if (result.code == RT.SUCCESS) {
				// show the last four digits of the mobile number on the button
				String txt = mobile.substring(mobile.length()-4, mobile.length());
				// For mobile "13812345678" the substring is "5678", which fills the placeholder in
				// the format string.
				txt =  String.format(getString(R.string.register_title_checkcode2), txt);
				ViewHelper.setEText(this, R.id.btn_register,
						txt );
				disableAskButton();
			} else
				DialogHelper.showInfo(this, result.msg);
		}

		if (op == AuditVerificationCode.class) {
			if (result.code == RT.SUCCESS) {
				ViewHelper.hide(step1);
				ViewHelper.show(step3);
			} else
				DialogHelper.showInfo(this, result.msg);
		}

		if (op == RegisterCustomer.class) {
			if (result.code == RT.SUCCESS) {
				Intent intent = new Intent();
				// The caller reads the new credentials from these "mobile" and "pw" extras.
				intent.putExtra("mobile", mobile);
				intent.putExtra("pw", pwd);
				setResult(RESULT_OK, intent);
				finish();
			} else
				DialogHelper.showInfo(this, result.msg);

		}

	}

}
