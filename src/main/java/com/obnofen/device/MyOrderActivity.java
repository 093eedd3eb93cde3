/*
 * Hosts three order tabs. Each is a MyOrderFragment that is told its category by a "search_type"
 * string argument from "1" to "3". The screen opens on the tab chosen by an integer extra with the
 * same key, or on the first tab if that extra is absent. The "active" extra decides which header
 * parts are hidden, and the "booking" extra turns back into a jump to the Myself screen. Login is
 * checked on every start.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class MyOrderActivity extends BaseTabActivity {

	private int search_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		setHeaderTitle(R.string.orders);

		// 带有active参数时隐藏返回和用户中心图标，否则隐藏占位和fragment1.
		if (getIntent().hasExtra("active")) {
			ViewHelper.hide(this, R.id.header_back);
			ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		} else {
			ViewHelper.hide(this, R.id.layout_space);
			ViewHelper.hide(this, R.id.fragment1);
		}

		titles = new String[3];
		titles[0] = getString(R.string.order_ttime);
		titles[1] = getString(R.string.order_package);
		titles[2] = getString(R.string.order_match);

		fragments = new BaseFragment[3];
		fragments[0] = new MyOrderFragment();

		Bundle bundle1 = new Bundle();
		bundle1.putString("search_type", "1");
		fragments[0].setArguments(bundle1);

		fragments[1] = new MyOrderFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("search_type", "2");
		fragments[1].setArguments(bundle2);

		fragments[2] = new MyOrderFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putString("search_type", "3");
		fragments[2].setArguments(bundle3);

		// The launching intent must carry extras, because the bundle is used without a null check
		// here and in both back paths.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("search_type")) {
			// The extra is read as an int, while the fragments receive strings. A value of 3 gives
			// currentPage 2, the match tab, so values must stay between 1 and 3.
			search_type = bundle.getInt("search_type");
		} else {
			search_type = 1;
		}
		currentPage = search_type - 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running the check in onStart rather than onCreate repeats it whenever the screen returns
		// to the foreground.
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	public void doWork(View v) {
	}

	@Override
	protected int getIndicator() {
		return R.id.indicator;
	}

	@Override
	protected int getIndicatorLine() {
		return R.id.indicator_line;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = getIntent().getExtras();
			// 从下单页面跳过来时，把返回键当home键处理.
			if (bundle.getBoolean("booking")) {
				openIntent(MyselfActivity.class, getString(R.string.myself));
				finish();
				handleKey = true;
			}
		}

		// The superclass sees the key only when the booking case above did not consume it.
		if (!handleKey)
			handleKey = super.onKeyDown(keyCode, event);

		return handleKey;
	}

	@Override
	public void back() {
		Bundle bundle = getIntent().getExtras();
		// 从下单页面跳过来时，把返回键当home键处理.
		if (bundle.getBoolean("booking")) {
			openIntent(MyselfActivity.class, getString(R.string.myself));
		}
		super.back();
	}
}
