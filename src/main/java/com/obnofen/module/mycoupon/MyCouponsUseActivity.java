/*
 * Hosts MyCouponsFragment in selection mode (type 3), passing the order id, the order type and any
 * coupon already chosen from the launching intent. The fragment sets the result and finishes when
 * a row is tapped. back() instead returns the coupon that came in, so leaving without a tap keeps
 * the earlier choice. doWork fetches the coupon rules URL and opens it in a web view.
 */
package com.obnofen.module.mycoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.WebViewActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MyCouponsUseActivity extends BaseActivity {

	private MyRow couponRow = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupons);
		// The current coupon is optional; without it nothing is preselected and back() returns no
		// couponRow.
		if(getIntent().hasExtra("couponRow")){
			couponRow = U.getRow(getIntent().getExtras(), "couponRow");
		}
		ViewHelper.invisible(this,com.obnofen.common.R.id.ic_home);
		initView();
	}

	private void initView() {
		MyCouponsFragment couponsFragment = new MyCouponsFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", 3);
		bundle.putString("orderid", getIntent().getStringExtra("orderid"));
		bundle.putString("ordertype", getIntent().getStringExtra("ordertype"));
		if(couponRow != null)
			bundle.putSerializable("couponRow", couponRow);		
		couponsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.layout_mycoupons, couponsFragment).commit();	
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}
	
	
	/**
	 * Handles only the rules view. The first row's "data" field from GetContentUrlApi(9) becomes
	 * the web view's URL, and a failed request shows its message as a toast.
	 */
	public void doWork(View v) {				
		if (v.getId() == R.id.tv_coupon_rule) {
			ClubApi.getInstance(this).GetContentUrlApi(9)
			.compose(bindToLifecycle())
			.subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					if (result.code == RT.SUCCESS) {
						Bundle bundle = new Bundle();
						bundle.putString("url", result.data.get(0).getString("data"));
						openIntent(WebViewActivity.class, R.string.coupon_title_rule, bundle);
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
	
	@Override
	public void back() {
        Intent intent = new Intent(); 
		if (couponRow != null) {
			intent.putExtra("couponRow",couponRow);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	}
}
