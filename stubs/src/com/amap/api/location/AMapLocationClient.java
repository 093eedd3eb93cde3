// Stand-in for AMap's com.amap.api.location.AMapLocationClient: no positioning; reports the location set in the system
// property "amap.location" ("lat,lng,city"), or a failure (error code 12) when it is not set, on the main thread
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	public static final String SETTING = "amap.location";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		final AMapLocation location = new AMapLocation("lbs");
		String setting = System.getProperty(SETTING);
		if (setting == null || setting.trim().isEmpty()) {
			location.setErrorCode(12);
		} else {
			String[] parts = setting.split(",");
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setCity(parts.length > 2 ? parts[2].trim() : "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onLocationChanged(location);
			}
		});
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
