/*
 * Shows a user found by a QR-code id and lets the current user add that user as a friend under an
 * edited name. onCreate reads the id and asks for login. The logined callback loads the profile
 * into userRow and the views. The add button's success dialog (code 999) returns the friend's Id
 * to the calling activity.
 */
package com.obnofen.module.myfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyFriendQrcodeActivity extends BaseActivity {

	private MyRow userRow;
	private String userid;
	private String et_profile_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_qrcode);
		// The launching intent must carry extras with a "userid" string.
		userid = getIntent().getExtras().getString("userid");
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		showInfo();
	}

	/**
	 * Sends the id with an empty second argument. A failed result shows its message and closes the
	 * screen, while a thrown error only shows a toast.
	 */
	private void showInfo() {
		UserApi
				.getInstance(this)
				.GetCustomerInfoByQrCode(userid, "").compose(bindToLifecycle())
				.compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initData(result.data);
						} else {
							DialogHelper.showToast(sContext, result.msg);
							finish();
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
	 * Only the first returned row is used; it fills the photo and the editable name field.
	 */
	private void initData(MyData data) {
		userRow = data.get(0);
		ViewHelper.setImage(this, R.id.profile_photo,
				userRow.getString("LargeImgUrl"));
		ViewHelper.setEText(this, R.id.et_profile_name,
				userRow.getString("Name"));
	}

	/**
	 * Adding needs a non-empty name and a loaded userRow, which stays null until showInfo
	 * succeeds. The friend is created with the row's Id and the name as typed.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_myfriend_add:
			et_profile_name = ViewHelper.getEText(this, R.id.et_profile_name);
			if (TextUtils.isEmpty(et_profile_name)) {
				DialogHelper.showInfo(this,
						getString(R.string.myfriend_add_name_empty));
				break;
			}
			if (userRow == null)
				break;
			UserApi
					.getInstance(this)
					.CreateFriend(userRow.getString("Id"), et_profile_name)
					.compose(bindToLifecycle()).compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								DialogHelper.showInfo(sContext,
										R.string.myfriend_add_success, 999);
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
			break;
		}
	}

	@Override
	public void processDialogOK(int code, Object tag) {
		super.processDialogOK(code, tag);
		// Code 999 comes from the success dialog. The result intent carries the friend's Id as
		// "fid" before the screen closes.
		if (code == 999) {
			Intent intent = new Intent();
			intent.putExtra("fid", userRow.getString("Id"));
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}
}
