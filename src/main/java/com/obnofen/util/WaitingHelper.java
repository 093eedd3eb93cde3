package com.obnofen.util;

import android.content.Context;

public class WaitingHelper {

	private WaitingDialog client;
	private static WaitingHelper sHelper;

	public static WaitingHelper getInstance() {
		if (null == sHelper) {
			sHelper = new WaitingHelper();
		}
		return sHelper;
	}

	public void show(Context mContext) {
		if (null == client) {
			client = new WaitingDialog(mContext);
			client.setCanceledOnTouchOutside(false);
		}
		if (!client.isShowing()) {
			client.show();
		}
	}

	public void hide(Context mContext) {
		if (null != client && client.isShowing()) {
			client.dismiss();
			client.cancel();
			client = null;
		}
	}
}
