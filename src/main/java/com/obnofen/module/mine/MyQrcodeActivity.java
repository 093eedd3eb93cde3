/*
 * Shows the signed-in user's photo, name and a QR code whose content comes from the server. After
 * logined is invoked, MyQrCode is requested. On success, showInfo encodes the string stored under
 * "data" in the first returned row into a bitmap; a failure code or a thrown error shows a toast
 * instead.
 */
package com.obnofen.module.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyQrcodeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);

		biz.checkLogin(1001);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		UserApi.getInstance(this).MyQrCode().compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							showInfo(result.data.get(0).getString("data"));
						} else {
							DialogHelper.showToast(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	/**
	 * Both photos and the name come from C.session.m and are set before encoding, so they still
	 * appear if createQRCode throws. In that case the exception message is toasted and the QR
	 * image stays unset.
	 */
	private void showInfo(String contentString) {
		ViewHelper.setImageRound(this, R.id.profile_photo,
				C.session.m.SmallImgUrl);
		ViewHelper.setImageRound(this, R.id.profile_photo2,
				C.session.m.SmallImgUrl);
		ViewHelper.setEText(this, R.id.profile_name, C.session.m.Name);

		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString,
					500);
			ImageView qrcode = (ImageView) findViewById(R.id.profile_qrcode);
			qrcode.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			DialogHelper.showToast(this, e.getMessage());
		}

	}

}
