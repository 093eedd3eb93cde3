/*
 * Lets the user change either the login password or the pay password on one screen, with type
 * holding the active tab (0 login, 1 pay). Switching tabs through doWork sets type, highlights the
 * tab and swaps the two input layouts. Opening the pay tab also asks the server whether a pay
 * password exists, and the answer decides whether the old-password field is shown and required.
 * Each submit validates its fields locally before sending UpdatePassword, and onPostExecute routes
 * each finished task by its class. After a successful login-password change, confirming the dialog
 * starts LoginOut and closes the screen.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.IsExistPayPassword;
import com.obnofen.api.LoginOut;
import com.obnofen.api.UpdatePassword;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.ViewHelper;

public class ChangePwdActivity extends BaseActivity {
	private final static int REQUEST_MODIFY_SUCCEEDED = 200;
	/**
	 * 0 密码，1支付密码
	 */
	private int type = 0;
	private int ifclose = 0;
	private String old_pwd, new_pwd, new_pwd_confirm;
	/**
	 * True while the old pay password must be entered. setInputType resets it to true on every tab
	 * switch, and only an IsExistPayPassword reply of "false" clears it.
	 */
	private boolean isExistPayPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// The login tab is set up first so a plain launch shows it. Any "type" extra then switches
		// to the pay tab, which sets type to 1 whatever number the extra held.
		doWork(findViewById(R.id.forgotLoginPwd));
		if (getIntent().hasExtra("type")) {
			type = getIntent().getIntExtra("type", 0);
			ifclose = getIntent().getIntExtra("ifclose", 0);
			doWork(findViewById(R.id.forgotBookingPwd));
		}
	}

	/**
	 * Dispatches on the clicked view's id; onCreate also passes the tab views in directly.
	 */
	public void doWork(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.forgotLoginPwd:
			type = 0;
			setInputType(129);
			setClickColor(R.id.forgotLoginPwd);
			ViewHelper.hide(this,R.id.layout_pay);
			ViewHelper.show(this,R.id.layout_load);
			break;
		case R.id.forgotBookingPwd:
			type = 1;
			setInputType(18);
			setClickColor(R.id.forgotBookingPwd);
			// The existence check runs asynchronously, so until its reply arrives the old-password
			// field stays visible and required.
			new MyAsyncTask(this, IsExistPayPassword.class).execute();
			ViewHelper.show(this,R.id.layout_pay);
			ViewHelper.hide(this,R.id.layout_load);
			break;
		case R.id.load_submit:
			old_pwd = ViewHelper.getEText(this,R.id.load_old_password);
			new_pwd = ViewHelper.getEText(this,R.id.load_new_password);
			new_pwd_confirm = ViewHelper.getEText(this,R.id.load_new_password_confirm);
			if (old_pwd.equals("")) {
				DialogHelper.showError(this,R.string.msg_data_required);
				return;
			}
			if (new_pwd.equals("")||new_pwd_confirm.equals("")) {
				DialogHelper.showError(this,R.string.msg_data_required);
				return;
			}
			// Only the login password has a minimum length: 5 characters is rejected, 6 passes.
			if (new_pwd.length()<6) {
				DialogHelper.showInfo(this,R.string.msg_password_load_tip6);
				return;
			}
			if (!new_pwd.equals(new_pwd_confirm)) {
				DialogHelper.showError(this,R.string.password_not_match);
				return;
			}
			// type is 0 here because the login tab set it; the server receives it along with both
			// passwords.
			new MyAsyncTask(this, UpdatePassword.class, true).run(old_pwd,
					new_pwd, type);
			break;
		case R.id.pay_submit:
			old_pwd = ViewHelper.getEText(this,R.id.pay_old_password);
			new_pwd = ViewHelper.getEText(this,R.id.pay_new_password);
			new_pwd_confirm = ViewHelper.getEText(this,R.id.pay_new_password_confirm);
			// The old pay password may be blank only when the server reported that none exists
			// yet.
			if (isExistPayPassword && old_pwd.equals("")) {
				DialogHelper.showError(this,R.string.msg_data_required);
				return ;
			}
			if (new_pwd.equals("")||new_pwd_confirm.equals("")) {
				DialogHelper.showError(this,R.string.msg_data_required);
				return;
			}
			if (!new_pwd.equals(new_pwd_confirm)) {
				DialogHelper.showError(this,R.string.password_not_match);
				return;
			}
			if(type==1){
				// This runs after the equality test, so both new fields must be exactly 6
				// characters; "12345" or "1234567" is rejected.
				if(new_pwd_confirm.length()!=6){
					DialogHelper.showError(this,R.string.pwdlength);
					return;
				}
			}
			new MyAsyncTask(this, UpdatePassword.class, true).run(old_pwd,
					new_pwd, type);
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
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == UpdatePassword.class) {
			if (result.code == RT.SUCCESS) {
				// REQUEST_MODIFY_SUCCEEDED is handed back as the dialog type, so pressing OK
				// reaches processDialogOK below.
				DialogHelper.showInfo(this,R.string.change_password_success, REQUEST_MODIFY_SUCCEEDED);
			} else {
				DialogHelper.showError(this,result.msg);
			}
		}else if(op==IsExistPayPassword.class){
			if (result.code == RT.SUCCESS) {
				// Reads the first row's "data" field as a string, and only the exact text "false"
				// hides the old-password field. On a failed request the flag keeps the value
				// setInputType gave it.
				if (result.data.get(0).getString("data").equals("false")) {
					ViewHelper.hide(this,R.id.layout_old);
					isExistPayPassword = false;
				}else{
					isExistPayPassword = true;
				}
			}
		}else if(op==LoginOut.class){
			if(result.code == RT.SUCCESS) {
				// Success drops the in-memory session and the saved token before sending the user
				// to the login screen.
				C.session.clear();
				PreferenceHelper.getInstance(this).saveParam("token", "");
				biz.openLoginActivity();
				finish();
			}
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		if (type == REQUEST_MODIFY_SUCCEEDED) {
			// this.type is the active tab, not the dialog type parameter that shadows it; only a
			// login-password change forces a logout.
			if (this.type==0) {
				new MyAsyncTask(this,LoginOut.class).execute();
			}
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	public void setClickColor(int viewid){
		// The two arrays are parallel: index 0 holds the login tab and its underline, index 1 the
		// pay tab and its underline.
		int clickTextId[]=new int[]{R.id.forgotLoginPwd,R.id.forgotBookingPwd};
		int clickLineId[]=new int[]{R.id.forgotLoginPwd_line,R.id.forgotBookingPwd_line};
		// The chosen tab and its line turn blue, and the other tab is reset to gray text with a
		// white line.
		for(int i=0;i<clickTextId.length;i++){
			if(viewid==clickTextId[i]){
				ViewHelper.setEColor(this,viewid, R.color.blue_cb);
				ViewHelper.setVColor(this,clickLineId[i], R.color.blue_cb);
			}else{
				ViewHelper.setEColor(this,clickTextId[i], com.obnofen.common.R.color.gray);
				ViewHelper.setVColor(this,clickLineId[i], com.obnofen.common.R.color.white);
			}
		}
	}
	/**
	 * Re-shows the old-password field and marks the old password as required each time a tab is
	 * opened.
	 */
	public void setInputType(int inputtype){
		ViewHelper.show(this,R.id.layout_old);
		isExistPayPassword = true;
	}

}
