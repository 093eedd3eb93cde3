/*
 * Dialog that binds the member to one club through a verification code. onCreateView takes the
 * club row from the "clubRow" argument and prefills the mobile field from the session. doWork
 * routes the two buttons: one requests a code, and the other submits the mobile, the code and the
 * club's ClubID. Both requests read clubRow, so the dialog must be shown with that argument.
 */
package com.obnofen.module.myhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseDialogFragment;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyCountDownTimer;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyHomeAddDialog extends BaseDialogFragment{
	/**
	 * Inflated layout, kept so later handlers can read and write its fields.
	 */
	private View root;
	private MyRow clubRow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			setNoneTitle();
			// The key must match the one the caller puts into the arguments Bundle.
			clubRow=U.getRow(getArguments(), "clubRow");
			root =inflater.inflate(R.layout.members_verify_dialog, container);
			ViewHelper.setEText(root, R.id.input_mobile, C.session.m.Mobile);
		return root;
	}
	@Override
	public	void doWork(View v){
		int vid = v.getId();
		switch (vid) {
		// Only these two ids are handled; clicks on any other view do nothing.
		case R.id.btn_ok:
		    doMembersBinding();
		    break;
		case R.id.get_verify_code:
		    getVerifyCode();
		    break;
		}	
	}
	private void getVerifyCode(){
	    String input_mobile = ViewHelper.getEText(root, R.id.input_mobile);
        // An empty mobile stops here with a toast and sends no request.
        if (TextUtils.isEmpty(input_mobile)) {
        	DialogHelper.showToast(sActivity, getString(R.string.register_mobile));
        } else {
        	UserApi.getInstance(sActivity)
			.MembersBindingSendCode(input_mobile,clubRow.getString("ClubID")).compose(this.<Result>bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// The button is looked up only after a successful request, so a
								// failed request leaves it untouched.
								Button btn = (Button) root.findViewById(R.id.get_verify_code);
								// 60 second countdown on the button before another code can be requested
								MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000,
										btn, getString(R.string.register_checkcode));
								myCountDownTimer.start();
							} else {
								DialogHelper.showToast(sActivity, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sActivity, e.getMessage());
						}
					});
        	}
	}
	private void doMembersBinding(){
	    String input_mobile = ViewHelper.getEText(root, R.id.input_mobile);
        if (TextUtils.isEmpty(input_mobile)) {
        	DialogHelper.showToast(sActivity, getString(R.string.register_mobile));
        } else {
        	String input_code = ViewHelper.getEText(root, R.id.txtcheckcode);
    		// The code is checked only once the mobile is present, so the user sees one
    		// missing-field toast at a time.
    		if (TextUtils.isEmpty(input_code)) {
    				DialogHelper.showToast(sActivity,
    						getString(R.string.register_request_checkcode));
    			}
    		else {
    				// Unlike the code request, binding shows a waiting dialog while the call runs.
    				Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
    				.bindConnecting(new WaitingDialog(sActivity));
    				UserApi.getInstance(sActivity)
    				.MembersBinding(input_mobile,input_code,clubRow.getString("ClubID")).compose(this.<Result>bindToLifecycle())
    				.compose(networkingIndicator)
    				.subscribe(new Action1<Result>() {
    					@Override
    					public void call(Result result) {
    					    endMembersBinding(result);
    					}
    				}, new Action1<Throwable>() {
    					@Override
    					public void call(Throwable e) {
    						DialogHelper.showToast(sActivity, e.getMessage());
    					}
    				});
    			}
        	}
	}
	/**
	 * Success clears the code field, closes the dialog and calls confirmDialogListener with null
	 * if one is set; failure keeps the dialog open with the server message so the user can retry.
	 */
	private void endMembersBinding(Result result){
	    if(result.code==RT.SUCCESS){
            DialogHelper.showToast(sActivity, R.string.add_success);
            ViewHelper.setEText(root, R.id.txtcheckcode, "");
            dismiss();
            if (confirmDialogListener != null) {
                confirmDialogListener.confirmDialog(null);
            }
        }
        else{
            DialogHelper.showToast(sActivity,result.msg);
        }
	}
}
