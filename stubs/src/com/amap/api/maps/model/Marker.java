// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker the AMap stand-in keeps
package com.amap.api.maps.model;

public class Marker {
	private LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}
}
