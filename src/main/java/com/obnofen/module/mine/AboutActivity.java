/*
 * Shows the about layout and fills about_version with V plus the package version name, which U
 * returns as empty text if the lookup fails.
 */
package com.obnofen.module.mine;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

/**
 * 关于我们: 应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ViewHelper.setEText(this, R.id.about_version, "V" + U.getVersionName(this));
	}
}
