/*
 * A dialog styled by R.style.WaitingDialog whose only content is an indeterminate progress spinner
 * drawn with R.drawable.waiting.
 */
package com.obnofen.util;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obnofen.common.R;

public class WaitingDialog extends Dialog {
	public WaitingDialog(Context context) {
		super(context, R.style.WaitingDialog);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// These assignments replace the WRAP_CONTENT values given to the constructor, fixing both
		// sides to U.getPixel(context, 100).
		params.width = U.getPixel(context, 100);
		params.height = U.getPixel(context, 100);

		ProgressBar progressbar = new ProgressBar(context);
		progressbar.setIndeterminateDrawable(ViewHelper.getDrawable(context, R.drawable.waiting));

		addContentView(progressbar, params);
	}
}
