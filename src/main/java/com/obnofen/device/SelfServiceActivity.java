/*
 * Shows a header with its back and home icons hidden and requests screen brightness 255, then
 * waits for the login callback before filling the layout_list container with a fragment. Taps on
 * two views swap that container between SelfFragment and SelfHomeFragment.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

/**
 * 自助服务台
 * 
 */
public class SelfServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_service);
		// No fragment is added in onCreate, so the container stays empty until logined runs.
		biz.checkLogin(101);
		ViewHelper.hide(this, R.id.header_back);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		setHeaderTitle(R.string.self_service);
		U.setBrightness(this, 255);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void initView() {
		setFragment(1);
	}

	/**
	 * Any id other than 1 selects SelfHomeFragment, and replace drops whichever fragment was
	 * shown.
	 */
	private void setFragment(int fragmentid) {
		FragmentTransaction transaction;
		if (fragmentid == 1) {
			SelfFragment f1 = new SelfFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.layout_list, f1);
			transaction.commit();
		} else {
			SelfHomeFragment f2 = new SelfHomeFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.layout_list, f2);
			transaction.commit();
		}
	}

	/**
	 * A view whose id matches neither case leaves the current fragment unchanged.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.online_layout:
			setFragment(1);
			break;
		case R.id.Home_Payment:
			setFragment(2);
			break;
		}
	}
}
