/*
 * Wraps an AMap location client so that callers receive only successful fixes. setLocationListener
 * stores the callback and starts locating. A fix with a nonzero error code is logged and dropped.
 * onDestroy stops the client and releases it.
 */
package tpl.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位：设好监听即开始定位，定位成功才通知
 */
public class GLocationClient implements AMapLocationListener {
	private AMapLocationClient client;
	private LocationChangeable listener;

	public GLocationClient(Context context) {
		// Only the application context reaches the client, never the context the caller passed in.
		client = new AMapLocationClient(context.getApplicationContext());
		client.setLocationListener(this);
	}

	public void setLocationListener(LocationChangeable listener) {
		this.listener = listener;
		client.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location.getErrorCode() == 0) {
			if (listener != null)
				listener.onLocationChanged(location);
		} else {
			Log.w("GLocationClient", "location failed, error code " + location.getErrorCode());
		}
	}

	public void onDestroy() {
		client.stopLocation();
		client.onDestroy();
	}

	public interface LocationChangeable {
		void onLocationChanged(AMapLocation location);
	}
}
