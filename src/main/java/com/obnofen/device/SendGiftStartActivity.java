/*
 * Picks the gift recipient either by scanning a QR code or by typing a mobile number, then opens
 * the send screen with a "userid" extra. A scan returns its text through request code 10007 and is
 * passed on as is, while a mobile number is first checked and then resolved through
 * GetCustomerInfoByQrCode, whose QrCode field becomes the extra.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.GetCustomerInfoByQrCode;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import tpl.views.ScannerActivity;

public class SendGiftStartActivity extends BaseActivity {

	private String input_mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift_start);
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	private void showInfo() {
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetCustomerInfoByQrCode.class) {
			if (result.code == RT.SUCCESS) {
				sendGift(result.data.get(0).getString("QrCode"));
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.layout_sendgift:
			// The scanner opens only if the permission check passes; otherwise nothing is started
			// here.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(this, ScannerActivity.class);
				startActivityForResult(intent, 10007);
			}

			break;
		case R.id.submit_confirm:
			input_mobile = ViewHelper.getEText(this, R.id.input_mobile);
			if (TextUtils.isEmpty(input_mobile)) {
				DialogHelper.showInfo(this, getString(R.string.hint_sendgift_mobile));
			} else if (!U.checkMobile(input_mobile)) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
			} else if (input_mobile.equals(C.session.m.Mobile)) {
				DialogHelper.showInfo(this, getString(R.string.sendgift_msg_self));
			} else {
				// The lookup is by mobile, with the id argument left empty.
				new MyAsyncTask(this, GetCustomerInfoByQrCode.class).execute("", input_mobile);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10007) {
			if (resultCode == RESULT_OK) {
				// The scanner returns its text in the RESULT extra.
				String result = data.getStringExtra("RESULT");
				sendGift(result);
			} else if (resultCode == RESULT_CANCELED) {
				// Any result code other than OK or cancelled is reported as an abnormal scan.
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_cancelled);
			} else {
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_abnormal);
			}
		}
	}

	private void sendGift(String QrCode) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", QrCode);
		openIntent(SendGiftActivity.class, R.string.send_gift, bundle);
	}
}
