/*
 * Shows the splash ad images from guildAd in a banner that neither cycles nor turns pages by
 * itself, with a five-second countdown in cd_time. When the countdown ends, or when layout_skip is
 * tapped, goMain opens the main screen and finishes. Every page change restarts the countdown from
 * five seconds, so the screen stays open while the user browses.
 */
package com.obnofen.module.splash;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.hole19.R;
import com.obnofen.util.MyBanner;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class GuideAdActivity extends BaseActivity{

	private final int COUNT_SECOND = 5;

	private CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_ad);
		initImageBanner(C.session.guildAd);
		countDowner();
	}


	private void initImageBanner(MyData data) {
		MyBanner myBanner = new MyBanner(this);
		myBanner.setWheel(false);
		myBanner.setCycle(false);
		myBanner.initImageBanner(com.obnofen.common.R.id.cycle_viewpager,data, "PicUrl", "");
		// Selecting a page restarts the countdown, and clicking an image does nothing.
		myBanner.setBannerListener(new MyBanner.IBanner() {

			@Override
			public void onPageSelected(int position) {
				countDowner();
			}

			@Override
			public void onImageClick(MyRow row, int position, View view) {
			}
		});
	}

	private void countDowner() {
		// The previous timer is cancelled first, so only one countdown can reach onFinish and call
		// goMain.
		if (timer != null) {
			timer.cancel();
		}
		// Runs for 5000 ms and ticks every 1000 ms; integer division shows 4999 ms as 4.
		timer = new CountDownTimer(1000 * COUNT_SECOND, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				ViewHelper.setEText(GuideAdActivity.this, R.id.cd_time, millisUntilFinished / 1000 + "");
			}

			@Override
			public void onFinish() {
				goMain();
			}
		};
		timer.start();
	}

	public void doWork(View v) {
		switch (v.getId()) {
			case R.id.layout_skip:
				goMain();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending onFinish from calling goMain after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	private void goMain() {
		biz.goMain();
		finish();
	}

}
