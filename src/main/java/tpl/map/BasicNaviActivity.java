/*
 * Shows a straight route from start to end on the BasicMapActivity map and offers two ways to
 * follow it. Callers set both points, then calculateRoute marks them and sets routeReady; the GPS
 * and emulation entry points do nothing until then. GPS sends the end point as a geo: URI to
 * whichever app handles it. Emulation moves a car marker along the line in a Handler loop, and
 * onDestroy stops that loop.
 */
package tpl.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 导航：起点到终点取直线路线；GPS 导航交给系统的地图应用，模拟导航在本图上移动车标
 */
public class BasicNaviActivity extends BasicMapActivity {
	private static final int EMULATE_STEPS = 20;
	private LatLng startLatlng, endLatlng;
	private boolean routeReady;
	private Marker carMarker;
	private int emulateStep;
	private Handler handler = new Handler();

	protected void setStartLatlng(double latitude, double longitude) {
		startLatlng = new LatLng(latitude, longitude);
	}

	protected void setEndLatlng(double latitude, double longitude) {
		endLatlng = new LatLng(latitude, longitude);
	}

	protected void calculateRoute() {
		addMarker(startLatlng, null);
		addMarker(endLatlng, null);
		routeReady = true;
		onCalculateRouteSuccess();
	}

	public void onCalculateRouteSuccess() {
		setMapCenter(startLatlng);
	}

	protected void goToGPSActivity() {
		if (!routeReady)
			return;
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:" + endLatlng.latitude + "," + endLatlng.longitude)));
	}

	protected void goToEmulateActivity() {
		if (!routeReady)
			return;
		if (carMarker == null)
			carMarker = addMarker(startLatlng, null);
		emulateStep = 0;
		// Dropping any queued run first means a second call restarts the loop from step 0 instead
		// of running two loops at once.
		handler.removeCallbacks(emulateRunnable);
		handler.post(emulateRunnable);
	}

	// 车标每半秒沿路线前进一段
	private Runnable emulateRunnable = new Runnable() {
		@Override
		public void run() {
			// The position is linear interpolation at step/20. For example, step 10 with start
			// latitude 30 and end latitude 31 gives 30.5.
			double f = (double) emulateStep / EMULATE_STEPS;
			LatLng at = new LatLng(startLatlng.latitude + (endLatlng.latitude - startLatlng.latitude) * f,
					startLatlng.longitude + (endLatlng.longitude - startLatlng.longitude) * f);
			carMarker.setPosition(at);
			setMapCenter(at);
			// The post-increment check reposts while the step is 0 to 19, so 21 positions are
			// shown 500 ms apart, and the last one is exactly the end point.
			if (emulateStep++ < EMULATE_STEPS)
				handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(emulateRunnable);
		super.onDestroy();
	}
}
