/*
 * Shows the bitmap passed in the launching intent's extras under the key "bitmap" in a single
 * image view, and closes the screen as soon as the user touches it.
 */
package com.obnofen.module.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.U;

public class BigImgActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg);
		Bitmap bitmap = getIntent().getExtras().getParcelable("bitmap");

		ImageView img = (ImageView) findViewById(R.id.img_big);

		img.setImageBitmap(bitmap);

		U.setBrightness(this, 255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 捕捉触摸事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		// Returning true consumes every touch event, not only the down event that finishes the
		// activity.
		return true;
	}

	@Override
	public void processDialogOK(int responseCode, Object object) {
		super.processDialogOK(responseCode, object);
		exit(false);
	}
}
