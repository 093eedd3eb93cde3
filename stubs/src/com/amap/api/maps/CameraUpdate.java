// Stand-in for AMap's com.amap.api.maps.CameraUpdate: the point the map is to centre on
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
