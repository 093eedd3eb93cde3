/*
 * Shows a map that plans a route from the device's current position to a point passed in the
 * launching intent. On creation it checks location permission. Once permission is granted, either
 * right away or through the permission callback, it starts a location client. The fix from that
 * client is stored in the shared C.location, the client is shut down, and init sets the start and
 * end and calculates the route. The address icon stays hidden until the route succeeds, and doWork
 * sends button taps to simulated or GPS navigation or closes the screen.
 */
package com.obnofen.module.ttime;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.obnofen.domain.C;
import com.obnofen.domain.MapPoint;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.ViewHelper;

import tpl.map.BasicNaviActivity;
import tpl.map.GLocationClient;

public class ClubNaviActivity extends BasicNaviActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_navi);
		initView(R.id.mapview, savedInstanceState);
		ViewHelper.setEText(this, R.id.header_title, R.string.club_navigation);
		// The icon is hidden until onCalculateRouteSuccess shows it, so GPS navigation through it
		// is offered only once a route exists.
		ViewHelper.invisible(this, R.id.ic_address);
		if (PermissionUtil.checkSelfPermission(this)) {
			getLocation();
		}
	}

	private GLocationClient loc;

	private void getLocation() {
		loc = new GLocationClient(this);
		loc.setLocationListener(new GLocationClient.LocationChangeable() {

			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				C.location = amapLocation;
				// Stopping the client inside its own callback means the route is planned from one
				// fix, not recalculated on later updates.
				loc.onDestroy();
				init();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request made through PermissionUtil is handled; a denial shows an explanation
		// instead of locating.
		if (requestCode == PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLocation();
			} else {
				DialogHelper.showInfo(this, com.obnofen.common.R.string.self_permission);
			}
		}
	}

	MapPoint point;

	private void init() {
		if (C.location != null) {
			setStartLatlng(C.location.getLatitude(), C.location.getLongitude());
			// The intent must carry extras holding a MapPoint under "point"; without a point only
			// the start is set and no route is calculated.
			point = (MapPoint) getIntent().getExtras().get("point");
			if (point != null) {
				setEndLatlng(point.latitude, point.longitude);
				calculateRoute();
			}
		} else {
			DialogHelper.showToast(this, R.string.club_location_fail);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loc is still null when permission was never granted, so the guard skips stopping a
		// client that was never created.
		if (loc != null)
			loc.onDestroy();
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.btn_emulate:// 模拟导航
			goToEmulateActivity();
			break;
		case R.id.btn_gps:
		case R.id.ic_address:// GPS导航
			goToGPSActivity();
			break;
		case R.id.header_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onCalculateRouteSuccess() {
		super.onCalculateRouteSuccess();
		ViewHelper.show(this, R.id.ic_address);
	}
}
