/*
 * Shows the profile of a user found by a scanned code and adds them as a friend under a name the
 * user can edit. onCreate reads the userid and requires login; the lookup only starts in logined.
 * A failed lookup closes the screen, while a successful one fills the photo and name. A successful
 * add shows info dialog 999, whose OK returns the new friend's Id as "fid" with RESULT_OK.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.CreateFriend;
import com.obnofen.api.GetCustomerInfoByQrCode;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyFriendQrcodeActivity extends BaseActivity {
	private MyRow userRow;
	private String userid;
	private String et_profile_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend_qrcode);
		// userid is the scanned text that MyFriendActivity passes under "userid".
		userid = getIntent().getExtras().getString("userid");
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		// The profile lookup waits for this callback, so it runs only after login is confirmed.
		showInfo();
	}

	private void showInfo() {
		new MyAsyncTask(this, GetCustomerInfoByQrCode.class).execute(userid, "");
	}

	private void initData(MyData data) {
		// Only the first returned row is used; its Id is later sent with CreateFriend.
		userRow = data.get(0);
		ViewHelper.setImage(this, R.id.profile_photo,
				userRow.getString("LargeImgUrl"));
		ViewHelper.setEText(this, R.id.et_profile_name,
				userRow.getString("Name"));
	}
	
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == GetCustomerInfoByQrCode.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data);
			} else {
				DialogHelper.showToast(this, result.msg);
				// Without a profile there is nothing to add, so a failed lookup closes the screen.
				finish();
			}
		}else if (op == CreateFriend.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.myfriend_add_success,999);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_myfriend_add:
			// The name is read from the editable field that initData prefilled, so the user may
			// change it before adding.
			et_profile_name = ViewHelper.getEText(this, R.id.et_profile_name);
			if(TextUtils.isEmpty(et_profile_name)){
				DialogHelper.showInfo(this, getString(R.string.myfriend_add_name_empty));
				return;
			}
			// userRow stays null until the lookup succeeds, so a click before then sends nothing.
			if (userRow == null)
				break;
			new MyAsyncTask(this, CreateFriend.class).execute(
					userRow.getString("Id"), et_profile_name);
			break;
		}
	}
	@Override
	public void processDialogOK(int which, Object tag) {
		super.processDialogOK(which, tag);
		// Id 999 is the dialog shown after CreateFriend succeeds; returning "fid" lets the list
		// screen reload or, when booking, fetch that friend.
		if (which == 999) {
			Intent intent = new Intent();
			intent.putExtra("fid", userRow.getString("Id"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}	
}
