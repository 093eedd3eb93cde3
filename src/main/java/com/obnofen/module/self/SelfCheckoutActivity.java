/*
 * Runs a checkout lookup for a club order found by card number, for the club row passed in under
 * the "clubRow" extra. A card number comes either from the text field or from a QR scan returned
 * by ScannerActivity, and both paths end in doSearch. doSearch queries SynClubOrderByCardNo with
 * the club's ClubID. On success, gotoCheckout opens ConsumeListActivity with the returned order
 * id; otherwise the server message or error text is shown.
 */
package com.obnofen.module.self;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

import tpl.views.ScannerActivity;

public class SelfCheckoutActivity extends BaseActivity {
 	/**
 	 * Read from the "clubRow" extra in onCreate; its ClubID keys every lookup and its ClubName is
 	 * forwarded as the order name.
 	 */
 	private MyRow clubRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_checkout);
		clubRow = U.getRow(this.getIntent().getExtras(), "clubRow");
		setHeaderTitle(R.string.self_out_title);
	}
 
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 请先登录
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		initView();
	}

	private void initView() {
 
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	private void gotoCheckout(MyData data) {
		// The order id is taken from the "data" field of the first returned row. OrderNo is sent
		// empty because this lookup yields only the id.
		String orderID = data.get(0).getString("data");
		Bundle bund = new Bundle();
		bund.putString("clubid", clubRow.getString("ClubID"));
		bund.putString("orderName", clubRow.getString("ClubName"));
		bund.putString("OrderID", orderID);
		bund.putString("OrderNo", "");
		openIntent(ConsumeListActivity.class, bund);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.submit_confirm:
			String input_cardno = ViewHelper.getEText(this, R.id.input_cardno);
			if (TextUtils.isEmpty(input_cardno)) {
				// 卡号不能为空
				DialogHelper.showInfo(this, getString(R.string.self_out_card));
			} else {
				doSearch(input_cardno);
			}
			break;
		case R.id.cardno_qrcode:
			// The scanner opens only when the permission check passes; otherwise this tap does
			// nothing here.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent = new Intent(SelfCheckoutActivity.this, ScannerActivity.class);
				// Request code 10007 is the value onActivityResult matches to recognise the scan
				// result.
				startActivityForResult(intent, 10007);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( requestCode == 10007) {
			if (resultCode == RESULT_OK) {
				// The scanned text under "RESULT" is used unchanged as the lookup condition,
				// exactly like a typed card number.
				String result = data.getStringExtra("RESULT");
				// 用户点确定开始验证
				doSearch(result);
			} else if (resultCode == RESULT_CANCELED) {
				// 扫描取消
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_cancelled);
			} else {
				// 扫描异常
				DialogHelper.showToast(this, com.obnofen.common.R.string.scan_abnormal);
			}
		}
	}

	private void doSearch(String condition) {
		// The waiting dialog is shown while the request runs, and bindToLifecycle ties the
		// subscription to this activity's lifecycle.
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		ClubApi.getInstance(this).SynClubOrderByCardNo(clubRow.getString("ClubID"), condition)
				.compose(this.<Result> bindToLifecycle()).compose(networkingIndicator).subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						// Only RT.SUCCESS proceeds to checkout; any other code shows the server's
						// msg in a dialog.
						if (result.code == RT.SUCCESS) {
							gotoCheckout(result.data);
						} else {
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
}
