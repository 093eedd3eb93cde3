// Stand-in for AMap's com.amap.api.maps.AMap: no map tiles; keeps its markers (the MapView stand-in lists their titles) and its centre
package com.amap.api.maps;

import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		if (marker.getTitle() != null) {
			TextView label = new TextView(view.getContext());
			label.setText(marker.getTitle());
			view.addView(label);
		}
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		center = update.target;
	}
}
