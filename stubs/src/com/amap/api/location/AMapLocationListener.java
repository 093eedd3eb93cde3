// Stand-in for AMap's com.amap.api.location.AMapLocationListener: receives what the AMapLocationClient stand-in reports
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
