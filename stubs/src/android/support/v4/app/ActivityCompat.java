// Stand-in for android.support.v4.app.ActivityCompat's permission calls (support-v4 r7 predates them): hands on to the framework's own calls
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
