/*
 * Resets the pay password in two stages on one layout. First the verification-code section is
 * shown with the session's mobile number; once the server accepts the code, the change-password
 * section replaces it. getVerifyCode requests a code, and askVerifyCode submits the typed code.
 * That code is kept in input_code and sent again with the new password. Replies are dispatched in
 * onPostExecute by request class, and the final success dialog uses type 20, which closes the
 * screen when confirmed.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnofen.api.AskCheckCodeForForgetPay;
import com.obnofen.api.AuditVerificationCodeForgetPay;
import com.obnofen.api.ForgetPayPassword;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.ViewHelper;

public class ForgetPayPasswordActivity extends MyVerifyCodeActivity {
	String input_mobile;
	String input_code;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pay_password);
		// Binds the parent class's verifyCode and btnAsk fields to this layout's views.
		verifyCode = (EditText) findViewById(R.id.txtcheckcode);
		ViewHelper.invisible(this,com.obnofen.common.R.id.ic_home);
		btnAsk = (Button)findViewById(R.id.get_verify_code);

		ViewHelper.hide(this, R.id.change_password_layout);
		ViewHelper.show(this, R.id.verify_code_layout);
		setHeaderTitle(R.string.forget_pay_password2);
		ViewHelper.setEText(this, R.id.input_mobile, C.session.m.Mobile);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			askVerifyCode();
			break;
		case R.id.get_verify_code:
			getVerifyCode();
			break;
		case R.id.changer_password:
			String new_password1 = ViewHelper.getEText(this,R.id.new_password1);
			String new_password2 = ViewHelper.getEText(this,R.id.new_password2);
			if (!TextUtils.isEmpty(new_password1) && !TextUtils.isEmpty(new_password2)) {
				// Both fields must be non-empty, the first at least six characters long, and the
				// two must match before anything is sent.
				if(new_password1.length() < 6){
	        		DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
	        		return;
	        	}
				if (!new_password1.equals(new_password2)) {
					DialogHelper.showInfo(this, getString(R.string.hint_password));
					return;
				}else{
					// Sends the code saved by askVerifyCode, so this only makes sense after the
					// code stage succeeded.
					new MyAsyncTask(this,ForgetPayPassword.class,true).execute(input_code,new_password2);
				}
			} else {
				DialogHelper.showInfo(this, getString(R.string.account_password));
				return;
			}
			break;
		}
	}
	
	private void getVerifyCode() {
			btnAsk = (Button)findViewById(R.id.get_verify_code);
			new MyAsyncTask(this,AskCheckCodeForForgetPay.class).execute();
	}
	
	private void askVerifyCode() {		
			input_code = ViewHelper.getEText(this,R.id.txtcheckcode);
			if (TextUtils.isEmpty(input_code)) {
				DialogHelper.showToast(this,getString(R.string.register_request_checkcode));
				return;
			} else {
				new MyAsyncTask(this,AuditVerificationCodeForgetPay.class).execute(input_code);
			}
	}
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == AskCheckCodeForForgetPay.class) {
			
			if (result.code == RT.SUCCESS) {
				// Only a successful request disables the ask button; on failure the user can ask
				// again at once.
				disableAskButton();
			}else{
				DialogHelper.showToast(this,result.msg);
			}
		} else if (op == AuditVerificationCodeForgetPay.class) {
			
			if (result.code == RT.SUCCESS) {
				// Moves to the password stage only after the server accepts the code.
				ViewHelper.show(this, R.id.change_password_layout);
				ViewHelper.hide(this, R.id.verify_code_layout);
			} else {
				DialogHelper.showToast(this,result.msg);
			}
		} else if (op == ForgetPayPassword.class) {
			
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.profile_success,20);
			} else {
				DialogHelper.showToast(this,result.msg);
			}
		} 
	}
	
	@Override
	public void processDialogOK(int type,Object tag){
		super.processDialogOK(type, tag);
		// Type 20 is the dialog shown after a successful password change.
		if(type == 20){
			finish();
		}
	}
}
