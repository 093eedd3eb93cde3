/*
 * The displayed seconds are rounded down, so 59999 ms left shows as 59s. The button stays disabled
 * until onFinish, which also restores the text passed in.
 */
package com.obnofen.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时: 计时中按钮不可点,显示剩余秒数,结束后恢复文字
 */
public class MyCountDownTimer extends CountDownTimer {
	private Button button;
	private String text;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button, String text) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = text;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
