/*
 * Shows the help menu and turns a tap on one of its entries into a content request. doWork stores
 * the entry's title and type code, then runs GetContentUrl in the background. onPostExecute then
 * opens ClubIntroductionActivity with the returned text. The title is kept in a field between the
 * two calls.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.GetContentUrl;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;

public class HelpActivity extends BaseActivity {
	private int Type = 0; // 2.缴费帮助 3.关于 4.操作指引
	private String titlename = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}

	/**
	 * Views with any other id change nothing and start no request.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.operating_guide: {
			titlename = getString(R.string.operating_guide);
			Type = 4;
			new MyAsyncTask(this, GetContentUrl.class).execute(Type);
			break;
		}
		case R.id.pay_help: {
			titlename = getString(R.string.pay_help);
			Type = 2;
			new MyAsyncTask(this, GetContentUrl.class).execute(Type);
			break;
		}
		case R.id.about_yuangu: {
			titlename = getString(R.string.about_yuangu);
			Type = 3;
			new MyAsyncTask(this, GetContentUrl.class).execute(Type);
			break;
		}
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetContentUrl.class) {
			// Only the first returned row's data string is passed on, and a failed request opens
			// nothing.
			if (result.code == RT.SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putString("Description",
						result.data.get(0).getString("data"));
				openIntent(ClubIntroductionActivity.class, titlename, bundle);
			}
		}
	}
}
