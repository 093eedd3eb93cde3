/*
 * Settings screen. Two toggles keep their state in PreferenceHelper under "aotu_login" and
 * "notifierPro_plus", and the second one also starts or stops JPush. Other rows open screens, run
 * a version check, clear the image loader's caches, or log out. A successful logout clears the
 * session and the stored token, opens login and closes this screen.
 */
package com.obnofen.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.ChangePwdActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.WaitingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Observable;
import rx.functions.Action1;

public class SettingActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
	}

	public void initView()
	{
		ToggleButton phone = (ToggleButton) findViewById(R.id.aotu_login);
		// An absent key reads as true, so both toggles start checked on first use.
		phone.setChecked(PreferenceHelper.getInstance(this).getBoolean("aotu_login", true));
		ToggleButton acceptMsg = (ToggleButton) findViewById(R.id.notifierPro_plus);
		acceptMsg.setChecked(PreferenceHelper.getInstance(this).getBoolean("notifierPro_plus", true));
	}

	public void doWork(View v)
	{
		switch (v.getId())
		{
		case R.id.aotu_login:
			ToggleButton aotu_login = (ToggleButton) v;
			// The toggle has already flipped when the click arrives, so isChecked is the new value
			// to save.
			PreferenceHelper.getInstance(this).saveParam("aotu_login", aotu_login.isChecked());
			break;
		case R.id.notifierPro_plus:
			ToggleButton notifierPro_plus = (ToggleButton) v;
			// Push is resumed or stopped before the flag is saved, keeping JPush and the stored
			// preference in line with the toggle.
			if (notifierPro_plus.isChecked())
			{
				JPushInterface.resumePush(this);
			}
			else
			{
				JPushInterface.stopPush(this);
			}
			PreferenceHelper.getInstance(this).saveParam("notifierPro_plus", notifierPro_plus.isChecked());
			break;
		case R.id.change_password:
			openIntent(ChangePwdActivity.class,R.string.change_password);
			break;
		case R.id.check_version:
			// Passes true to biz.checkVersion.
			biz.checkVersion(true);
			break;
		case R.id.clear_cache:			
			// Clears only the ImageLoader singleton's disk and memory image caches; preferences
			// and session stay as they are.
			ImageLoader.getInstance().clearDiskCache();			
			ImageLoader.getInstance().clearMemoryCache();			
			Toast.makeText(this, R.string.clear_cache_finished, Toast.LENGTH_SHORT).show();
			break;
		case R.id.about:
			openIntent(AboutActivity.class,R.string.about);
			break;
		case R.id.use_help:
			openIntent(HelpActivity.class,R.string.use_help);
			break;
		case R.id.feed_back:
			openIntent(MyFeedBackActivity.class,R.string.feed_back);
			break;
		case R.id.logout:
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
			UserApi.getInstance(this).getLoginOut()
			.compose(bindToLifecycle())
			.compose(networkingIndicator)
			.subscribe(new Action1<Result>()
			{
				@Override
				public void call(Result t)
				{
					if (t.code == RT.SUCCESS)
					{
						// On a non-success code nothing happens and the user stays signed in on
						// this screen.
						C.session.clear();
						// The stored "token" is overwritten with an empty string, not removed.
						PreferenceHelper.getInstance(sContext).saveParam("token", "");
						biz.openLoginActivity();
						finish();
					}
				}
			}, new Action1<Throwable>()
			{
				@Override
				public void call(Throwable e)
				{
					DialogHelper.showToast(sContext, e.getMessage());
				}
			});
			break;
		default:
			break;
		}
	}
}
