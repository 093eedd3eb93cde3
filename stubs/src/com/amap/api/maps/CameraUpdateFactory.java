// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory: makes the CameraUpdate stand-in
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}
