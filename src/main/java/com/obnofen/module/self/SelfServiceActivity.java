/*
 * Hosts either SelfFragment or SelfHomeFragment in layout_list and switches between them when
 * online_layout or Home_Payment is clicked. Nothing is shown until login succeeds: onCreate calls
 * biz.checkLogin, and logined then calls initView, which shows SelfFragment. selfHomeFragment is
 * non-null only while the home fragment is the current one, so that dialog confirmations reach it.
 */
package com.obnofen.module.self;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class SelfServiceActivity extends BaseActivity{
	
	SelfHomeFragment selfHomeFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_service);
		biz.checkLogin(101);
		ViewHelper.hide(this, R.id.header_back);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
		setHeaderTitle(R.string.self_service);
	}
	@Override
	public void logined(int code) {
		super.logined(code);
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		C.mySkin.setScanColor(this);
	}
	public void initView(){
		setFragment(1);
	}

	/**
	 * Type 1 shows SelfFragment, and any other value shows SelfHomeFragment.
	 */
	private void setFragment(int type) {
		if(type==1){
			SelfFragment fragment1 = new SelfFragment();
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_list, fragment1).commit();
			// Cleared so that processDialogOK stops forwarding once the home fragment has been
			// replaced.
			selfHomeFragment=null;
		}else{
			SelfHomeFragment fragment2 = new SelfHomeFragment();
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.layout_list, fragment2).commit();
			this.selfHomeFragment=fragment2;
		}
	}
    public void doWork(View view) {
    	switch (view.getId()) {
        case R.id.online_layout:
        	setFragment(1);
            break;
        case R.id.Home_Payment:
        	setFragment(2);
            break;
    	}
    }

    @Override
    public void processDialogOK(int id, Object object) {
    	super.processDialogOK(id, object);
    	// Forwards the result only while SelfHomeFragment is shown, where id 4 confirms removing a
    	// club.
    	if(selfHomeFragment!=null){
    		selfHomeFragment.processDialogOK(id, object);
    	}
    }
}
