/*
 * Shares one waiting dialog through a lazy singleton: show builds and displays it, and hide
 * dismisses it and drops the reference.
 */
package com.obnofen.util;

import android.content.Context;

public class WaitingHelper {

	private WaitingDialog dialog;
	private static WaitingHelper sHelper;

	public static WaitingHelper getInstance() {
		if (null == sHelper) {
			sHelper = new WaitingHelper();
		}
		return sHelper;
	}

	public void show(Context mContext) {
		// The context is used only when building, so later calls reuse the existing dialog until
		// hide clears it.
		if (null == dialog) {
			dialog = new WaitingDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide(Context mContext) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
	}
}
