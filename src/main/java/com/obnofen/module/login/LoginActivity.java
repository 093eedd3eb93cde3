/*
 * Logs a user in with mobile number and password, then hands the server's answer to
 * biz.processAsyncResult under BaseBiz.LOGIN. The mobile of the last successful login is kept in
 * preferences under "login_mobile" and filled in on the next launch. A login can start from the
 * confirm button, from the send or Enter key on the password field, or right after registration
 * returns a mobile and password through onActivityResult. The back key and the header back action
 * both go to the main screen through biz.
 */
package com.obnofen.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseBiz;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

/**
 * 用户登录 (输入号码及密码)
 */
public class LoginActivity extends BaseActivity {
    /**
     * The password field is shadowed by a local in LoginAction; these fields serve the key
     * listener and the save of the mobile number.
     */
    EditText editUserCode, password;
    ImageView clear1, clear2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeaderTitle(R.string.login);
        initView();
        editUserCode = (EditText) findViewById(R.id.usercode);
        password = (EditText) findViewById(R.id.password);

        // Hardware Enter sends both a down and an up event, so login runs only on ACTION_DOWN or
        // on an IME action with a null event; returning true consumes both events so nothing is
        // submitted twice.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        LoginAction();
                    return true;
                }
                return false;
            }
        });

    }

    private void initView() {
        // Empty default means no earlier successful login, so focus starts on the mobile field
        // instead of the password.
        String login_mobile = PreferenceHelper.getInstance(this).getString("login_mobile", "");
        if (!TextUtils.isEmpty(login_mobile)) {
            ViewHelper.setEText(this, R.id.usercode, login_mobile);
            findViewById(R.id.password).requestFocus();
        } else {
            findViewById(R.id.usercode).requestFocus();
        }
        refreshData();

    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    private void LoginAction() {
        final String usercode = ViewHelper.getEText(this, R.id.usercode);
        final String password = ViewHelper.getEText(this, R.id.password);
        // Only emptiness is checked here; the format of the mobile number is left to the server.
        if (TextUtils.isEmpty(usercode) || TextUtils.isEmpty(password)) {
            DialogHelper.showInfo(this, getString(R.string.login_info_null));
            return;
        } else {

            Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
            // Along with the credentials, the device id from U.getUdid and the fixed platform
            // string "android" are sent.
            UserApi.getInstance(sContext).Login(usercode, password, U.getUdid(this), "android")
                    .compose(this.<Result>bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(final Result result) {
                            if (result.code == RT.SUCCESS) {
                                // Only a successful login stores the mobile, which initView reads
                                // on the next launch.
                                PreferenceHelper.getInstance(sContext).saveParam("login_mobile", editUserCode.getText().toString());
                            }
                            // Every server answer, successful or not, goes to biz under LOGIN;
                            // stream errors skip biz and only show a toast.
                            biz.processAsyncResult(BaseBiz.LOGIN, result);
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DialogHelper.showToast(sContext, throwable.getMessage());

                        }
                    });
        }
    }

    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.Login_signup:
                // Request code 10010 is what onActivityResult matches to log in with the new
                // account.
                openIntent(RegisterActivity.class, R.string.Login_signup, null, 10010);
                break;

            case R.id.login_confirm:
                LoginAction();
                break;

            case R.id.login_forgetpassword:
                openIntent(ForgetPasswordActivity.class, R.string.forget_password);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and leads to the main screen instead of the default back
            // behaviour.
            biz.goMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back() {
        biz.goMain();
        super.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration returns "mobile" and "pw" extras; both are filled in and the login starts
        // right away without a tap.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            if (data.hasExtra("mobile")) {
                ViewHelper.setEText(this, R.id.usercode, data.getStringExtra("mobile"));
                ViewHelper.setEText(this, R.id.password, data.getStringExtra("pw"));
                LoginAction();
            }
        }
    }

}
