/*
 * Collects feedback text and a contact phone, prefilled from the session's mobile number, and
 * submits them through ClubApi. doWork rejects empty content with a hint; otherwise it sends the
 * request and reports success or failure in a dialog. A successful submit opens its dialog with
 * response code 10, which processDialogOK uses to close the activity.
 */
package com.obnofen.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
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

public class MyFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        ViewHelper.setEText(this, R.id.phone, C.session.m.Mobile);
    }

    public void doWork(View view) {
        String content = ViewHelper.getEText(this, R.id.feedback_content);
        // TextUtils.isEmpty treats both null and "" as empty, so no request is sent for blank
        // input.
        if (TextUtils.isEmpty(content)) {
            DialogHelper.showInfo(this, R.string.msg_hint_feedback);
        } else {
            Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                    .bindConnecting(new WaitingDialog(this));
            // The phone is read from the field at submit time, so a number the user edited is sent
            // instead of the prefilled session value.
            ClubApi.getInstance(this)
                    .Feedback(content, ViewHelper.getEText(this, R.id.phone))
                    .compose(this.<Result>bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                DialogHelper.showInfo(sContext, R.string.submit_sucess, 10);
                            } else {
                                DialogHelper.showInfo(sContext, R.string.submit_fail);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A network error shows the same failure message as a non-success
                            // code, without the error text.
                            DialogHelper.showInfo(sContext, R.string.submit_fail);
                        }
                    });

        }
    }

    @Override
    public void processDialogOK(int responseCode, Object object) {
        super.processDialogOK(responseCode, object);
        // The success dialog opens with code 10, so confirming it closes this screen; other
        // dialogs leave it open.
        if (responseCode == 10) {
            finish();
        }
    }
}
