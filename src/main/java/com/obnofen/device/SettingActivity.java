/*
 * Settings screen offering two toggles persisted through PreferenceHelper, cache clearing,
 * navigation to other screens, a version check and logout. Toggle states are read back in initView
 * with true as the default, so both switches start on until the user changes them. Logout clears
 * local session state only after the server call succeeds.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.obnofen.api.LoginOut;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.AboutActivity;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
	}

	public void initView() {
		ToggleButton autoLogin = (ToggleButton) findViewById(R.id.aotu_login);
		// These keys must match those written in doWork; changing one spelling on one side alone
		// resets the toggle to its default.
		autoLogin.setChecked(PreferenceHelper.getInstance(this).getBoolean("aotu_login", true));
		ToggleButton acceptMsg = (ToggleButton) findViewById(R.id.notifierPro_plus);
		acceptMsg.setChecked(PreferenceHelper.getInstance(this).getBoolean("notifierPro_plus", true));
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == LoginOut.class) {
			if (result.code == RT.SUCCESS) {
				// Session, stored token and this screen are dropped only on success; on failure
				// the user stays logged in here.
				C.session.clear();
				PreferenceHelper.getInstance(this).saveParam("token", "");
				biz.openLoginActivity();
				finish();
			}
		}
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.change_password:
			openIntent(ChangePwdActivity.class, R.string.change_password);
			break;
		case R.id.aotu_login:
			ToggleButton autoLogin = (ToggleButton) v;
			PreferenceHelper.getInstance(this).saveParam(
					"aotu_login",
					autoLogin.isChecked());
			break;
		case R.id.notifierPro_plus:
			ToggleButton notifierPro_plus = (ToggleButton) v;
			// Push delivery is paused or resumed with the toggle, and the choice is also stored so
			// the toggle shows it next time.
			if (notifierPro_plus.isChecked()) {
				JPushInterface.resumePush(this);
			} else {
				JPushInterface.stopPush(this);
			}
			PreferenceHelper.getInstance(this).saveParam(
					"notifierPro_plus",
					notifierPro_plus.isChecked());
			break;
		case com.obnofen.common.R.id.clear_cache:
			// Both the disk and memory image caches are emptied, so images are downloaded again
			// when next shown.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			Toast.makeText(this, com.obnofen.common.R.string.clear_cache_finished, Toast.LENGTH_SHORT).show();
			break;
		case R.id.use_help:
			openIntent(HelpActivity.class, R.string.use_help);
			break;
		case R.id.feed_back:
			openIntent(MyFeedBackActivity.class, R.string.feed_back);
			break;
		case R.id.check_version:
			biz.checkVersion(true);
			break;
		case R.id.about:
			openIntent(AboutActivity.class, R.string.about);
			break;
		case R.id.logout:
			new MyAsyncTask(this, LoginOut.class).execute();
			break;
		}
	}
}
