// Stand-in for JPush's cn.jpush.android.api.JPushInterface: there is no push service here, so there is nothing to stop or resume
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
