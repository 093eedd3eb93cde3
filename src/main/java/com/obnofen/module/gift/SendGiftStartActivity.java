/*
 * Starts a gift by finding the recipient in one of two ways. A typed mobile number is checked and
 * then looked up on the server to get the recipient's QrCode. A scanned QR code is used directly,
 * with no lookup. Both paths end in sendGift, which opens SendGiftActivity with the code as
 * "userid".
 */
package com.obnofen.module.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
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
 * 赠送礼品
 * 
 */
public class SendGiftStartActivity extends BaseActivity {
	/**
	 * The last submitted number, read later by GetCustomerInfoByQrCode.
	 */
	private String input_mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift_start);
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();
	}

	private void showInfo() {
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.submit_confirm:
			input_mobile = ViewHelper.getEText(this, R.id.input_mobile);
			// Checks run in order: empty, then U.checkMobile, then equality with
			// C.session.m.Mobile. The first check that fails shows its message and stops.
			if (TextUtils.isEmpty(input_mobile)) {
				DialogHelper.showInfo(this, getString(R.string.hint_sendgift_mobile));
				break;
			}
			if (!U.checkMobile(input_mobile)) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
				break;
			}
			if(input_mobile.equals(C.session.m.Mobile)){
				DialogHelper.showInfo(this, getString(R.string.sendgift_msg_self));
				break;
			}
			GetCustomerInfoByQrCode();
			break;
		case R.id.layout_sendgift:// 二维码
			// The scanner opens only when PermissionUtil.checkSelfPermission returns true;
			// otherwise this click does nothing here.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(this, ScannerActivity.class);
				startActivityForResult(intent, 10007);
			}
			break;
		default:
			break;
		}
	}

	private void GetCustomerInfoByQrCode() {
		// Empty id plus the mobile number; on success the first row's QrCode is forwarded to
		// sendGift.
		UserApi.getInstance(this).GetCustomerInfoByQrCode("", input_mobile).compose(
				bindToLifecycle()).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					sendGift(result.data.get(0).getString("QrCode"));
				} else {
					// Lookup failure shows a dialog and stays on this screen so the number can be
					// corrected.
					DialogHelper.showInfo(sContext, result.msg);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描结果回调
		super.onActivityResult(requestCode, resultCode, data);
		// 10007 matches the request code used to start ScannerActivity in doWork.
		if (requestCode == 10007) {
			if (resultCode == RESULT_OK) {
				String result = data
						.getStringExtra("RESULT");
				// The scanned text is forwarded unchanged as the recipient id.
				sendGift(result);
			} else if (resultCode == RESULT_CANCELED) {
				DialogHelper.showToast(this,
						com.obnofen.common.R.string.scan_cancelled);
			} else {
				DialogHelper.showToast(this,
						com.obnofen.common.R.string.scan_abnormal);
			}
		}
	}

	private void sendGift(String QrCode) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", QrCode);
		openIntent(SendGiftActivity.class, R.string.send_gift, bundle);
	}
}
