/*
 * Runs a two-step reset of the payment password: first the server must accept an SMS-style
 * verification code, then a new password is sent together with that code. The screen opens with
 * the code section shown, the password section hidden and the session's mobile number filled in.
 * getVerifyCode asks the server to send a code, askVerifyCode checks the typed code and on success
 * swaps the two sections, and the changer_password branch of doWork submits the reset. The reset
 * depends on askVerifyCode having run first, because only it fills input_code. A success dialog
 * tagged 20 reaches processDialogOK, which closes the activity.
 */
package com.obnofen.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnofen.api.UserApi;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class ForgetPayPasswordActivity extends MyVerifyCodeActivity {

    /**
     * Code typed at the verify step; the reset request reuses it, so it stays null until
     * askVerifyCode has run at least once.
     */
    String input_code;
    String input_mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pay_password);
        // verifyCode and btnAsk are inherited fields; they are filled here before any click can
        // use them.
        verifyCode = (EditText) findViewById(R.id.txtcheckcode);
        ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
        btnAsk = (Button) findViewById(R.id.get_verify_code);
        // Step one: only the code-entry section is visible until the server accepts a code in
        // askVerifyCode.
        ViewHelper.hide(this, R.id.change_password_layout);
        ViewHelper.show(this, R.id.verify_code_layout);
        setHeaderTitle(R.string.forget_pay_password2);
        // The mobile field is filled from the logged-in session, so C.session.m must be set when
        // this screen opens.
        ViewHelper.setEText(this, R.id.input_mobile, C.session.m.Mobile);
    }

    /**
     * Click handler shared by the screen's buttons, chosen by view id; btn_next checks the typed
     * code and get_verify_code requests a new one.
     */
    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                askVerifyCode();
                break;

            case R.id.get_verify_code:
                getVerifyCode();
                break;

            case R.id.changer_password:
                // Rules checked in order: both fields non-empty, then at least 6 characters, then
                // equal; for example "12345" fails on length and "123456" against "123465" fails
                // as a mismatch.
                String new_password1 = ViewHelper.getEText(this, R.id.new_password1);
                String new_password2 = ViewHelper.getEText(this, R.id.new_password2);
                if (TextUtils.isEmpty(new_password1) || TextUtils.isEmpty(new_password2)) {
                    DialogHelper.showInfo(this, getString(R.string.account_password));
                    return;
                } else if (new_password1.length() < 6) {
                    DialogHelper.showInfo(this, R.string.msg_password_load_tip6);
                    return;
                } else if (!new_password1.equals(new_password2)) {
                    DialogHelper.showInfo(this, getString(R.string.hint_password));
                    return;
                }
                // bindToLifecycle is applied before the waiting dialog, so the subscription ends
                // with the activity and the dialog covers the request while it runs.
                Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
                // Sends the code stored at the verify step, not a fresh read of the code field.
                UserApi.getInstance(this).ForgetPayPassword(input_code, new_password2)
                        .compose(this.<Result>bindToLifecycle())
                        .compose(networkingIndicator)
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(final Result result) {
                                if (result.code == RT.SUCCESS) {
                                    // The tag 20 is what processDialogOK checks to close the
                                    // activity after the user confirms.
                                    DialogHelper.showInfo(sContext, R.string.profile_success, 20);
                                } else {
                                    DialogHelper.showToast(sContext, result.msg);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network or stream errors only show the exception message; the
                                // screen stays on the password step.
                                DialogHelper.showToast(sContext, throwable.getMessage());
                            }
                        });
                break;
        }
    }

    private void getVerifyCode() {
        btnAsk = (Button) findViewById(R.id.get_verify_code);
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
        UserApi.getInstance(this).AskCheckCodeForForgetPay()
                .compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(final Result result) {
                        if (result.code == RT.SUCCESS) {
                            // Only a successful request calls disableAskButton; a server refusal
                            // just shows its message.
                            disableAskButton();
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

    private void askVerifyCode() {
        // The field is assigned before the empty check, so an empty value is stored too, but the
        // sections only swap once the server accepts a non-empty code.
        input_code = ViewHelper.getEText(this, R.id.txtcheckcode);
        if (TextUtils.isEmpty(input_code)) {
            DialogHelper.showToast(this, getString(R.string.register_request_checkcode));
        } else {
            Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
            UserApi.getInstance(this).AuditVerificationCodeForgetPay(input_code)
                    .compose(this.<Result>bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(final Result result) {
                            if (result.code == RT.SUCCESS) {
                                // sContext is cast to Activity here, so it must refer to an
                                // Activity; step two shows the password fields and hides the code
                                // section.
                                ViewHelper.show((Activity) sContext, R.id.change_password_layout);
                                ViewHelper.hide((Activity) sContext, R.id.verify_code_layout);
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
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        // The parent handles the dialog first; type 20 comes only from the successful reset
        // dialog.
        super.processDialogOK(type, tag);
        if (type == 20) {
            finish();
        }
    }
}
