/*
 * Hosts a single MyCouponsFragment in type 3 mode, used to pick a coupon for an order. It passes
 * on the order id and order type from the launching intent, along with any coupon row chosen
 * earlier. Like the coupon tabs screen, its rule link fetches a URL through GetContentUrl and
 * opens it in WebViewActivity. Going back always returns RESULT_OK and carries the original coupon
 * row when one was passed in.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnofen.api.GetContentUrl;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyCouponsUseActivity extends BaseActivity {
	/**
	 * The coupon handed in by the caller; it stays null when the intent has no "couponRow" extra.
	 */
	private MyRow couponRow = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupons);
		if (getIntent().hasExtra("couponRow")) {
			couponRow = U.getRow(getIntent().getExtras(), "couponRow");
		}
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		initView();
	}

	private void initView() {
		MyCouponsFragment fragment = new MyCouponsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		// Absent extras are passed to the fragment as null strings.
		bundle.putString("orderid", getIntent().getStringExtra("orderid"));
		bundle.putString("ordertype", getIntent().getStringExtra("ordertype"));
		// The previous coupon is forwarded only when present, so the fragment can tell "no earlier
		// choice" by the missing key.
		if (couponRow != null) {
			bundle.putSerializable("couponRow", couponRow);
		}
		fragment.setArguments(bundle);
		// The fragment is placed into layout_mycoupons; commit schedules the transaction rather
		// than running it immediately.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_mycoupons, fragment).commit();
	}

	public void refreshData() {
		super.refreshData();
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon_rule:
			new MyAsyncTask(this, GetContentUrl.class).execute(9);
			break;
		}
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetContentUrl.class) {
			if (result.code == RT.SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putString("url", result.data.get(0).getString("data"));
				openIntent(WebViewActivity.class, R.string.coupon_title_rule, bundle);
			}
		}
		super.onPostExecute(op, result);
	}
	
	@Override
	public void back() {
		// back returns only the row this activity received at start. A caller that gets RESULT_OK
		// without a "couponRow" extra had no coupon before.
		Intent backIntent = new Intent();
		if (couponRow!=null) {
			//如果原来就有优惠券也返回该优惠券信息
			backIntent.putExtra("couponRow", couponRow);
		}
		setResult(RESULT_OK, backIntent);
		finish();
	}
}
