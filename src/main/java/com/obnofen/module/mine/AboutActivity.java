package com.obnofen.module.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.U;

/**
 * 关于我们: 应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		TextView version = new TextView(this);
		version.setText("V" + U.getVersion(this));
		layout.addView(name);
		layout.addView(version);
		setContentView(layout);
	}
}
