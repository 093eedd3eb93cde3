/*
 * Login screen that fills in the last stored mobile, checks that both fields are set, and sends
 * user code, password, the value from U.getUdid and "android" to a MyAsyncTask running Login. On
 * RT.SUCCESS the entered user code is saved under login_mobile for next time. A registration that
 * returns a mobile and pw fills both fields and logs in right away. Back goes to biz.goMain
 * instead of the default.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.Login;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class LoginActivity extends BaseActivity {
	EditText editUserCode;
	EditText password;
	ImageView clear1;
	ImageView clear2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();
		editUserCode = (EditText) findViewById(R.id.usercode);
		password = (EditText) findViewById(R.id.password);
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
                boolean handled = false;
				// The Send IME action or an Enter key submits the form. A hardware Enter sends
				// both down and up events, so the login runs only on the down event, or when no
				// event is given. Both events are still reported as handled.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        LoginAction();
                    handled = true;
                }
                return handled;
            }
        });

	}

	private void initView() {
		String login_mobile = PreferenceHelper.getInstance(this).getString(
				"login_mobile", "");
		// With no saved mobile, the user code field gets focus; otherwise it is filled and focus
		// moves to the password.
		if (TextUtils.isEmpty(login_mobile))
			findViewById(R.id.usercode).requestFocus();
		else {
			ViewHelper.setEText(this, R.id.usercode, login_mobile);
			findViewById(R.id.password).requestFocus();
		}
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	private void LoginAction() {
		String usercode = ViewHelper.getEText(this, R.id.usercode);
		String password = ViewHelper.getEText(this, R.id.password);
		// Both fields are required; if either is empty, a dialog is shown and no request is sent.
		if (TextUtils.isEmpty(usercode) || TextUtils.isEmpty(password)) {
			DialogHelper.showInfo(this, getString(R.string.login_info_null));
		} else {
			new MyAsyncTask(this, Login.class).execute(usercode, password,
					U.getUdid(this), "android");
		}
	}

	public void doWork(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.login_forgetpassword:
			openIntent(ForgetPasswordActivity.class,
					R.string.forget_password);
			break;
		case R.id.Login_signup:
			// Request code 10010 is the one onActivityResult checks for a finished registration.
			openIntent(RegisterActivity.class, R.string.Login_signup, null,
					10010);
			break;
		case R.id.login_confirm:
			LoginAction();
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// onPostExecute compares op with Login.class to handle only the result of the login task.
		if (op == Login.class) {
			if (result.code == RT.SUCCESS) {
				// The current text of the user code field is saved, and only on success, so
				// initView can fill it in on the next visit.
				PreferenceHelper.getInstance(this).saveParam("login_mobile",
						editUserCode.getText().toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and goes to biz.goMain instead of closing the screen the default
		// way; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			biz.goMain();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void back() {
		biz.goMain();
		super.back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is used only for request 10010 with RESULT_OK and a mobile extra. The pw
		// extra fills the password field before the login starts.
		if(requestCode == 10010 && resultCode==RESULT_OK && data.hasExtra("mobile")) {
			ViewHelper.setEText(this, R.id.usercode, data.getStringExtra("mobile"));
			ViewHelper.setEText(this, R.id.password, data.getStringExtra("pw"));
			LoginAction();
		}
	}
}
