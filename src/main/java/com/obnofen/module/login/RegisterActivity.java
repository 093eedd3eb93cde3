/*
 * Drives phone-number registration through staged panels. The shared doWork click handler checks
 * the form fields for each button, then calls one of three UserApi requests. Asking for a code
 * sends the mobile number. Verifying the code swaps the first panel for the password panel.
 * Submitting creates the account and returns the mobile and password to the calling activity.
 * Every request is bound to the activity lifecycle, and a scan screen can fill the referral field.
 */
package com.obnofen.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.api.UserApi;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

import tpl.views.ScannerActivity;

/**
 * 注册
 */
public class RegisterActivity extends MyVerifyCodeActivity {

	/**
	 * Panels of the form; step3 starts hidden and is shown only after the server accepts the check
	 * code.
	 */
	LinearLayout step1, step2, step3;
	Button btnAskCode;
	CheckBox chkAgree;
	/**
	 * The last values read from the form; the async callbacks read these fields, so they hold
	 * whatever the click that started the request read.
	 */
	String mobile, pwd, recommendcode, checkcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// verifyCode and btnAsk are fields inherited from MyVerifyCodeActivity, assigned here to
		// this layout's views.
		verifyCode = (EditText) findViewById(R.id.txtcheckcode);
		step1 = (LinearLayout) findViewById(R.id.step1);
		step2 = (LinearLayout) findViewById(R.id.step2);
		step3 = (LinearLayout) findViewById(R.id.step3);
		btnAsk = (TextView) findViewById(R.id.btn_register);
		btnAskCode = (Button) findViewById(R.id.btn_register);
		chkAgree = (CheckBox) findViewById(R.id.chkAgree);
		// Only the first panel is visible at start; the password panel waits for a verified code.
		ViewHelper.hide(this, R.id.step3);
	}

	/**
	 * Single click handler for the layout's buttons; each form branch rechecks the agreement box
	 * first, so no request is sent while it is unchecked.
	 */
	public void doWork(View v) {
		switch (v.getId()) {

		case R.id.btn_register: // 注册按钮
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				return;
			}

			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			if (TextUtils.isEmpty(mobile)) {
				DialogHelper.showInfo(this, getString(R.string.register_mobile));
				return;
			} else if (!U.checkMobile(mobile)) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
				return;
			} else {
				// Reached only for a non-empty mobile that also passed the format check above.
				AskCheckCodeForRegister();
			}

			break;

		case R.id.btn_checkcode:
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				return;
			}

			// Both fields are reread here, so the verify request uses the number currently in the
			// form rather than the one used to ask for the code.
			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			checkcode = ViewHelper.getEText(this, R.id.txtcheckcode);
			if (TextUtils.isEmpty(mobile)) {
				DialogHelper.showInfo(this, getString(R.string.register_mobile));
				return;
			} else if (TextUtils.isEmpty(checkcode)) {
				DialogHelper.showInfo(this, getString(R.string.register_request_checkcode));
				return;
			} else {
				AuditVerificationCode();
			}

			break;

		case R.id.btn_submit:
			if (!ViewHelper.getCheck(this, R.id.chkAgree).isChecked()) {
				DialogHelper.showInfo(this, R.string.register_contract3);
				return;
			}

			recommendcode = ViewHelper.getEText(this, R.id.txtreferee);
			mobile = ViewHelper.getEText(this, R.id.txtmobileno);
			checkcode = ViewHelper.getEText(this, R.id.txtcheckcode);
			pwd = ViewHelper.getEText(this, R.id.txtpassword);
			String pwd2 = ViewHelper.getEText(this, R.id.txtpassword2);
			// Only length and equality are checked locally; for example, a five-character password
			// shows the six-character tip, and mismatched entries stop before any request.
			if (pwd.length() < 6) {
				DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
			} else if (!pwd.equals(pwd2)) {
				DialogHelper.showInfo(this, R.string.password_not_match);
			} else {
				RegisterCustomer();
			}
			break;
		case R.id.orcode:
			// The scanner starts only if the permission check passes; request code 10007 ties its
			// result back in onActivityResult.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(this, ScannerActivity.class);
				startActivityForResult(intent, 10007);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned scan fills the referral field; cancel and any other result code only show a
		// toast.
		if (requestCode == 10007)
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("RESULT");
				ViewHelper.setEText(this, R.id.txtreferee, result);
			} else if (resultCode == RESULT_CANCELED) {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_cancelled);
			} else {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_abnormal);
			}
	}

	/**
	 * 提交注册信息
	 */
	private void RegisterCustomer() {
		// On success the mobile and password go into the result intent for the caller, and the
		// screen closes; a server failure shows its message and keeps the form open.
		UserApi.getInstance(this).RegisterCustomer(mobile, checkcode, pwd, recommendcode)
				.compose(this.<Result>bindToLifecycle()).subscribe(new Action1<Result>() {
					@Override
					public void call(final Result result) {
						if (result.code == RT.SUCCESS) {
							Intent intent = new Intent();
							intent.putExtra("mobile", mobile);
							intent.putExtra("pw", pwd);
							RegisterActivity.this.setResult(RESULT_OK, intent);
							finish();
						} else {
							DialogHelper.showInfo(sContext, result.msg);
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
	 * 用手机号换取验证码
	 */
	private void AskCheckCodeForRegister() {
		UserApi.getInstance(this).AskCheckCodeForRegister(mobile).compose(this.<Result>bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(final Result result) {
						if (result.code == RT.SUCCESS) {
							// Puts the last four characters of the number into the button text;
							// for an 11-character number this is substring(7, 11).
							// disableAskButton from the parent class then runs.
							String txt = mobile.substring(mobile.length() - 4, mobile.length());
							txt = String.format(getString(R.string.register_title_checkcode2), txt);
							ViewHelper.setEText((Activity) sContext, R.id.btn_register, txt);

							disableAskButton();
						} else {
							DialogHelper.showInfo(sContext, result.msg);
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
	 * 检验验证码是否正确
	 */
	private void AuditVerificationCode() {
		UserApi.getInstance(this).AuditVerificationCode(mobile, checkcode).compose(this.<Result>bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(final Result result) {
						if (result.code == RT.SUCCESS) {
							// Verification success swaps the first panel for the password panel;
							// step2 is never shown by this class.
							ViewHelper.hide(step1);
							ViewHelper.show(step3);
						} else {
							DialogHelper.showInfo(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						DialogHelper.showToast(sContext, throwable.getMessage());
					}
				});

	}
}
