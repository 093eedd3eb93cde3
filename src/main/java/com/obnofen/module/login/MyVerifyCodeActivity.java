/*
 * Subclasses must set btnAsk before calling disableAskButton; verifyCode may stay null.
 */
package com.obnofen.module.login;

import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;

/**
 * 需要短信验证码的页面的基类
 */
public class MyVerifyCodeActivity extends BaseActivity {
	protected EditText verifyCode; // 验证码输入框
	protected TextView btnAsk; // 获取验证码按钮

	/**
	 * 验证码已发出: 按钮60秒内不可用,光标移到验证码栏位
	 */
	protected void disableAskButton() {
		final TextView btn = btnAsk;
		btn.setEnabled(false);
		btn.postDelayed(new Runnable() {
			@Override
			public void run() {
				btn.setEnabled(true);
				// After the delay, only the register_checkcode text comes back; nothing shows a
				// countdown in between.
				btn.setText(R.string.register_checkcode);
			}
		}, 60000);
		if (verifyCode != null)
			verifyCode.requestFocus();
	}
}
