package tpl.map;

import android.os.Bundle;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.obnofen.device.BaseActivity;

public class BasicMapActivity extends BaseActivity {
	protected AMap aMap;

	// 地图视图放进布局里 mapViewId 所指的容器
	protected void initView(int mapViewId, Bundle savedInstanceState) {
		MapView mapView = new MapView(this);
		((ViewGroup) findViewById(mapViewId)).addView(mapView);
		aMap = mapView.getMap();
	}

	protected Marker addMarker(LatLng latLng, String title) {
		return aMap.addMarker(new MarkerOptions().position(latLng).title(title));
	}

	protected void setMapCenter(LatLng latLng) {
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
}
