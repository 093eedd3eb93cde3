/*
 * Configures a four-tab action screen and swaps the third and fourth tab icons for badged variants
 * based on session counters. onCreate fills the tab arrays inherited from ActionActivity. When
 * logged in, onStart runs an async MyMenuNotify request, and a successful result calls
 * setUnreadMsg. Confirming a dialog of type 1 clears the session, logs out and exits.
 */
package com.obnofen.device;

import android.os.Bundle;

import com.obnofen.api.MyMenuNotify;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;

public class MyActionActivity extends ActionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The five arrays are parallel: index i in each describes the same tab, so they must keep
		// the same length and order.
		tabs = new Class[] { MainActivity.class, TravelActivity.class, SelfServiceActivity.class, MyselfActivity.class };
		captions = new int[] { R.string.main, R.string.travel, R.string.self_service, R.string.myself };
		titles = new int[] { R.string.main, R.string.travel, R.string.self_service, R.string.myself };
		inactiveIcons = new int[] { R.drawable.i_tab1, R.drawable.i_tab2, R.drawable.i_tab3, R.drawable.i_tab4 };
		activeIcons = new int[] { R.drawable.a_tab1, R.drawable.a_tab2, R.drawable.a_tab3, R.drawable.a_tab4 };
		activeLayout = R.layout.action_active;
		inactiveLayout = R.layout.action_inactive;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (biz.isLogin()) {
			new MyAsyncTask(this, MyMenuNotify.class).execute();
		}

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MyMenuNotify.class) {
			if (result.code == RT.SUCCESS) {
				setUnreadMsg();
			}
		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 1) {
			C.session.clear();
			logout();
			exit(true);
		}
	}

	/**
	 * Only rewrites icon entries. Index 2 is the self-service tab and index 3 the myself tab,
	 * following the order set in onCreate.
	 */
	protected void setUnreadMsg() {
		// Any positive order count selects the badged tab-3 icons. Zero or a negative count
		// restores the plain ones.
		if (C.session.CurOrderNum > 0) {
			inactiveIcons[2] = R.drawable.i_tab3b;
			activeIcons[2] = R.drawable.a_tab3b;
		} else {
			inactiveIcons[2] = R.drawable.i_tab3;
			activeIcons[2] = R.drawable.a_tab3;
		}
		if (C.session.UnreadMsg + C.session.AATotal > 0) {// 未读消息和AA待支付在同一位置显示
			inactiveIcons[3] = R.drawable.i_tab4b;
			activeIcons[3] = R.drawable.a_tab4b;
		} else {
			inactiveIcons[3] = R.drawable.i_tab4;
			activeIcons[3] = R.drawable.a_tab4;
		}
	}
}
