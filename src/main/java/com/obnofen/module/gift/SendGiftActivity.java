/*
 * Lets a logged-in user send a gift, meaning a recharge order, to a recipient whose id arrives in
 * the "userid" extra. The recipient's profile is fetched and shown, and it is stored in userRow.
 * doWork reads that row and the typed amount to submit the order. On success it opens PayActivity
 * with request code 10010. A RESULT_OK reply leads to a success dialog tagged 999, and pressing OK
 * on that dialog closes the screen.
 */
package com.obnofen.module.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.ProductApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class SendGiftActivity extends BaseActivity {
	private MyRow userRow;
	private String userid;
	private String input_money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift);
		// The intent must carry extras holding "userid"; SendGiftStartActivity puts either the
		// looked-up or the scanned QrCode here.
		userid = getIntent().getExtras().getString("userid");
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int requestCode) {
		super.logined(requestCode);
		showInfo();
	}

	private void showInfo() {
		// Looks up by id with an empty second argument. SendGiftStartActivity calls the same API
		// the other way round, with an empty id and a mobile number.
		UserApi.getInstance(this).GetCustomerInfoByQrCode(userid, "")
				.compose(bindToLifecycle())
				.compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					initData(result.data);
				} else {
					// A failed lookup closes the screen because there is no recipient. A thrown
					// error only toasts and leaves userRow null.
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

	private void initData(MyData data) {
		// Only the first row is used; its "Id" later becomes the order's recipient.
		userRow = data.get(0);
		ViewHelper.setImage(this, R.id.profile_photo, userRow
				.getString("LargeImgUrl"));
		ViewHelper.setEText(this, R.id.profile_name, userRow.getString("Name"));
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.send_submit:
			// Kept in a field because the asynchronous success callback reuses it as TotalAmount.
			input_money = ViewHelper.getEText(this, R.id.input_money);
			if (TextUtils.isEmpty(input_money)) {
				DialogHelper.showInfo(this, getString(R.string.sendgift_msg_amount));
				break;
			}
			// Stops a submit made before the profile has loaded, or after loading it failed.
			if (userRow == null)
				break;
			ProductApi.getInstance(this).SubmitRechargeOrder(input_money, "", 2, userRow.getString("Id")).compose(
					bindToLifecycle())
					.compose(bindToLifecycle()).subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// Builds the row PayActivity reads from the "row" extra; the order
								// number is the "data" field of the first result row.
								MyRow order = new MyRow();
								order.put("orderName", getString(R.string.send_gift));
								order.put("TotalAmount", input_money);
								order.put("orderNo",result.data.get(0).getString("data"));
								order.put("payCallback",8);
								Bundle bundle = new Bundle();
								bundle.putSerializable("row",order);
								openIntent(PayActivity.class,"",bundle,10010);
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
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment shows the message, so a cancelled payment leaves this screen
		// open for another try.
		if(requestCode == 10010&&resultCode == RESULT_OK){
			DialogHelper.showInfo(this, R.string.sendgift_msg_success, 999);
		}
	}
	
	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// 999 is the tag given to the success dialog in onActivityResult.
		if(type == 999){
			finish();
		}
	}
}
