/*
 * Changes either the login password (type 0) or the payment password (type 1), with the two forms
 * switched by tabs. onCreate always selects the login tab first. It then moves to the payment tab
 * if the intent has a "type" extra. Opening the payment tab asks the server whether a payment
 * password exists. If none exists, the old-password field is hidden and isExistPayPassword is
 * cleared so validation skips it. After a successful change a dialog tagged
 * REQUEST_MODIFY_SUCCEEDED appears. Its OK logs out after a login-password change and just closes
 * after a payment-password change.
 */
package com.obnofen.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

/**
 * 账户登录密码 预订账户密码
 */
public class ChangePwdActivity extends BaseActivity {
	/**
	 * Dialog tag matched in processDialogOK, not a request code for another activity.
	 */
	private static final int REQUEST_MODIFY_SUCCEEDED = 200;
	private String old_pwd;
	private String new_pwd;
	private String new_pwd_confirm;
	/**
	 * Sent to both update calls and checked in processDialogOK to choose logout or close.
	 */
	private int type = 0;// 0:登录密码 1：支付密码
	private int ifclose = 0;
	/**
	 * When true, the payment form requires the old password; setInputType sets it true and the
	 * server check may clear it.
	 */
	private boolean isExistPayPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// Reuses the tab click handling to set the initial visible form.
		doWork(findViewById(R.id.forgotLoginPwd));
		if (getIntent().hasExtra("type")) {
			type = getIntent().getIntExtra("type", 0);
			ifclose = getIntent().getIntExtra("ifclose", 0);
			// The forgotBookingPwd case sets type to 1, so the extra's value read above is
			// replaced; only its presence matters.
			doWork(findViewById(R.id.forgotBookingPwd));
		}
	}

	public void doWork(View view) {
		int id = view.getId();
		switch (id) {
		// 登录密码
		case R.id.forgotLoginPwd:
			type = 0;
			setInputType(129);
			setClickColor(R.id.forgotLoginPwd);
			ViewHelper.hide(this, R.id.layout_pay);
			ViewHelper.show(this, R.id.layout_load);
			break;
		// 预订账户密码
		case R.id.forgotBookingPwd:
			type = 1;
			setInputType(18);
			setClickColor(R.id.forgotBookingPwd);
			// 判断是否设置支付密码，没有设置则隐藏原始密码
			UserApi.getInstance(this).getIsExistPayPassword()
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								if (result.data.get(0).getString("data")
										.equals("false")) {
									ViewHelper.hide((Activity) sContext,
											R.id.layout_old);
									isExistPayPassword = false;
								} else {
									isExistPayPassword = true;
								}
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
			ViewHelper.show(this, R.id.layout_pay);
			ViewHelper.hide(this, R.id.layout_load);
			break;
		// 提交-登录密码-修改成功
		case R.id.load_submit:
			old_pwd = ViewHelper.getEText(this, R.id.load_old_password);
			new_pwd = ViewHelper.getEText(this, R.id.load_new_password);
			new_pwd_confirm = ViewHelper.getEText(this,
					R.id.load_new_password_confirm);
			// Login form order: old required, both new fields required, new at least 6 characters,
			// then both must match. For example, "abc12" has length 5 and shows
			// msg_password_load_tip6.
			if (old_pwd.equals("")) {
				DialogHelper.showError(this, R.string.msg_data_required);
				break;
			}
			if (new_pwd.equals("") || new_pwd_confirm.equals("")) {
				DialogHelper.showError(this, R.string.msg_data_required);
				break;
			}

			if (new_pwd.length() < 6) {
				DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
				break;
			}
			if (!new_pwd.equals(new_pwd_confirm)) {
				DialogHelper.showError(this, R.string.password_not_match);
				break;
			}
			UserApi.getInstance(this)
					.getUpdatePassword(old_pwd, new_pwd, type)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								DialogHelper.showInfo(sContext,
										R.string.change_password_success,
										REQUEST_MODIFY_SUCCEEDED);
							} else {
								DialogHelper.showError(sContext, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
			break;
		// 提交-预订密码-修改成功
		case R.id.pay_submit:
			old_pwd = ViewHelper.getEText(this, R.id.pay_old_password);
			new_pwd = ViewHelper.getEText(this, R.id.pay_new_password);
			new_pwd_confirm = ViewHelper.getEText(this,
					R.id.pay_new_password_confirm);

			// The old password is required only when the server reported an existing payment
			// password.
			if (isExistPayPassword && old_pwd.equals("")) {
				DialogHelper.showError(this, R.string.msg_data_required);
				break;
			}
			if (new_pwd.equals("") || new_pwd_confirm.equals("")) {
				DialogHelper.showError(this, R.string.msg_data_required);
				break;
			}

			if (!new_pwd.equals(new_pwd_confirm)) {
				DialogHelper.showError(this, R.string.password_not_match);
				break;
			}
			// Payment passwords must be exactly 6 characters: "12345" and "1234567" are both
			// rejected. Checking the confirmation is enough because it already equals new_pwd.
			if (type == 1 && new_pwd_confirm.length() != 6) {
				DialogHelper.showError(this, R.string.pwdlength);
				break;
			}
			UserApi.getInstance(this)
					.getUpdatePayPassword(old_pwd, new_pwd, type)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								DialogHelper.showInfo(sContext,
										R.string.change_password_success,
										REQUEST_MODIFY_SUCCEEDED);
							} else {
								DialogHelper.showError(sContext, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
			break;
		case R.id.tv_forget_pay_password:
			openIntent(ForgetPayPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		// The parameter is the dialog tag; this.type is the password kind.
		if (type == REQUEST_MODIFY_SUCCEEDED) {
			if (this.type == 0) {
				// 更新密码成功后，退出登录
				UserApi.getInstance(this).getLoginOut()
						.compose(bindToLifecycle())
						.subscribe(new Action1<Result>() {
							@Override
							public void call(Result result) {
								if (result.code == RT.SUCCESS) {
									C.session.clear();
									PreferenceHelper.getInstance(sContext)
											.saveParam("token", "");
									biz.openLoginActivity();
									finish();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								DialogHelper.showToast(sContext, e.getMessage());
							}
						});
			} else
				finish();
		}
	}

	/**
	 * 设置顶部2个按钮的颜色。选中的字变蓝色，未选中的变灰色。
	 */
	public void setClickColor(int id) {
		// The two arrays are index-matched: each tab's text id pairs with its underline id.
		int[] clickTextId = { R.id.forgotLoginPwd, R.id.forgotBookingPwd };
		int[] clickLineId = { R.id.forgotLoginPwd_line,
				R.id.forgotBookingPwd_line };
		// The selected tab gets blue_1 text and underline; the other gets gray text and a white
		// underline.
		for (int i = 0; i < clickTextId.length; i++) {
			if (id == clickTextId[i]) {
				ViewHelper.setEColor(this, id, R.color.blue_1);
				ViewHelper.setVColor(this, clickLineId[i], R.color.blue_1);
			} else {
				ViewHelper.setEColor(this, clickTextId[i], R.color.gray);
				ViewHelper.setVColor(this, clickLineId[i], com.obnofen.common.R.color.white);
			}
		}
	}

	public void setInputType(int inputType) {
		// Resets the payment form to require the old password on each tab switch, until the server
		// check says otherwise.
		ViewHelper.show(ChangePwdActivity.this, R.id.layout_old);
		isExistPayPassword = true;
	}
}
