// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: no platform app is signed in to, so no activity result comes back for it
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI api;

	public static synchronized UMShareAPI get(Context context) {
		if (api == null)
			api = new UMShareAPI();
		return api;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
