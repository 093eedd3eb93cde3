/*
 * Resets a forgotten password in two steps on one screen. First the user enters a mobile number
 * and requests a code, then submits that code for checking. When the server accepts it, the
 * code-entry layout is swapped for the password layout. The mobile and code kept from the check
 * are then sent with the new password. A success dialog of type 20 leads through processDialogOK
 * to a login check, and logined then opens the main screen.
 */
package com.obnofen.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnofen.api.UserApi;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends MyVerifyCodeActivity {
	/**
	 * input_mobile is set by getVerifyCode and askVerifyCode, and input_code only by
	 * askVerifyCode. ForgetLoginPassword sends whatever these held at the code check, not the
	 * current field text.
	 */
	String input_mobile;
	String input_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass);
		verifyCode = (EditText) findViewById(R.id.txtcheckcode);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		btnAsk = (Button) findViewById(R.id.get_verify_code);
		ViewHelper.hide(this, R.id.change_password_layout);
		ViewHelper.show(this, R.id.verify_code_layout);
	}

	/**
	 * Each failed check shows a message and breaks out of the switch, so no request is sent for
	 * that click.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			askVerifyCode();
			break;
		case R.id.get_verify_code:// 获取验证码
			getVerifyCode();
			break;
		case R.id.changer_password:// 完成
			String new_password1 = ViewHelper
					.getEText(this, R.id.new_password1);
			String new_password2 = ViewHelper
					.getEText(this, R.id.new_password2);
			if (TextUtils.isEmpty(new_password1)
					|| TextUtils.isEmpty(new_password2)) {
				DialogHelper.showInfo(this,
						getString(R.string.account_password));
				break;
			}

			// Only the first entry is length-checked, since the equality test below rejects any
			// differing second entry; for example "12345" (5 characters) is refused here.
			if (new_password1.length() < 6) {
				DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
				break;
			}
			if (!new_password1.equals(new_password2)) {
				DialogHelper.showInfo(this, getString(R.string.hint_password));
				break;
			}
			// Passing new_password2 is the same as new_password1, because both were just found
			// equal.
			ForgetLoginPassword(new_password2);
			break;

		default:
			break;
		}
	}

	private void ForgetLoginPassword(String new_password2) {
		UserApi.getInstance(this)
				.ForgetLoginPassword(input_mobile, input_code, new_password2)
				.compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// The type 20 tags this dialog so processDialogOK can tell its
							// confirmation apart and start the login check.
							DialogHelper.showInfo(sContext,
									R.string.profile_success, 20);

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

	private void getVerifyCode() {
		btnAsk = (Button) findViewById(R.id.get_verify_code);
		input_mobile = ViewHelper.getEText(this, R.id.input_mobile);
		// An empty number gets a toast and a malformed one an info dialog; only a number passing
		// U.checkMobile reaches the server.
		if (TextUtils.isEmpty(input_mobile)) {
			DialogHelper.showToast(this, getString(R.string.register_mobile));
		} else if (!U.checkMobile(input_mobile)) {
			DialogHelper.showInfo(this, R.string.hint_correct_mobile);
		} else
			UserApi.getInstance(this)
					.AskCheckCodeForForgetLogin(input_mobile)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// The ask button is disabled only after the server accepts the
								// request, so a failed request leaves it usable for a retry.
								disableAskButton();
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

	private void askVerifyCode() {
		input_mobile = ViewHelper.getEText(this, R.id.input_mobile);
		if (TextUtils.isEmpty(input_mobile)) {
			DialogHelper.showToast(this, getString(R.string.register_mobile));
		} else {
			// The code is read only once a mobile number is present, so input_code keeps its old
			// value when the number is empty.
			input_code = ViewHelper.getEText(this, R.id.txtcheckcode);
			if (TextUtils.isEmpty(input_code)) {
				DialogHelper.showToast(this,
						getString(R.string.register_request_checkcode));
			} else
				UserApi.getInstance(this)
						.AuditVerificationCode(input_mobile, input_code)
						.compose(bindToLifecycle())
						.subscribe(new Action1<Result>() {
							@Override
							public void call(Result result) {
								// On success the password layout replaces the code layout and the
								// title changes, so the changer_password button becomes reachable.
								if (result.code == RT.SUCCESS) {
									ViewHelper.show(
											(Activity) sContext,
											R.id.change_password_layout);
									ViewHelper.hide(
											(Activity) sContext,
											R.id.verify_code_layout);
									setHeaderTitle(R.string.forget_password_input);
								} else {
									DialogHelper.showToast(sContext,
											result.msg);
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

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Only the type 20 success dialog triggers the login check; other dialog types are handled
		// by the base class alone.
		if (type == 20) {
			biz.checkLogin(1001);
		}
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		biz.goMain();
	}

}
