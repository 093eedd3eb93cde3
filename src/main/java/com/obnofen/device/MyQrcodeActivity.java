/*
 * Shows the logged-in user's QR code: once the login check reports back, a background request
 * runs, and the "data" string from its first record is encoded as a QR bitmap beside the session
 * user's photo and name. Request and encoding failures appear as toasts.
 */
package com.obnofen.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.obnofen.api.MyQrCode;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.ViewHelper;

public class MyQrcodeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);
		// The QR request starts only from logined, so nothing loads until this check succeeds.
		biz.checkLogin(1001);// 检查登录
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		// Runs off the UI thread; the result returns through onPostExecute, tagged with
		// MyQrCode.class.
		new MyAsyncTask(this, MyQrCode.class).execute();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MyQrCode.class) {
			if (result.code == RT.SUCCESS) {
				// On success this expects at least one record in data.
				showInfo(result.data.get(0).getString("data"));
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
	}

	private void showInfo(String contentString) {
		ViewHelper.setImageRound(this, R.id.profile_photo, C.session.m.SmallImgUrl);
		ViewHelper.setImageRound(this, R.id.profile_photo2, C.session.m.SmallImgUrl);
		ViewHelper.setEText(this, R.id.profile_name, C.session.m.Name);
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 500);
			ImageView qrcode = (ImageView) findViewById(R.id.profile_qrcode);
			qrcode.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			// The photos and name set above stay visible even when encoding fails.
			DialogHelper.showToast(this, e.getMessage());
		}
	}

}
