/*
 * Shows a bitmap passed in the intent extras, sets brightness to 255, and closes on the first
 * touch-down.
 */
package com.obnofen.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.U;

public class BigImgActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg);
		// Expects the launching intent to carry a Parcelable under "bitmap"; with no extras,
		// getExtras returns null and this line throws.
		Bitmap bitmap = getIntent().getExtras().getParcelable("bitmap");
		ImageView img = (ImageView) findViewById(R.id.img_big);
		img.setImageBitmap(bitmap);
		U.setBrightness(this, 255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		// Returning true for every action consumes each touch.
		return true;
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		exit(false);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
	}

}
