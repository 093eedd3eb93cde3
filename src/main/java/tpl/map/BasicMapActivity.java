/*
 * Base screen that builds an AMap map view in code, places it in a container of the subclass's
 * layout and forwards the activity lifecycle to it. Subclasses call initView once their layout is
 * set, then work with aMap directly or through addMarker and setMapCenter.
 */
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
	private MapView mapView;

	// 地图视图放进布局里 mapViewId 所指的容器,并随页面的生命周期创建、暂停与释放
	protected void initView(int mapViewId, Bundle savedInstanceState) {
		mapView = new MapView(this);
		// The map view gets its saved state before it is added to the layout and before getMap is
		// read.
		mapView.onCreate(savedInstanceState);
		((ViewGroup) findViewById(mapViewId)).addView(mapView);
		aMap = mapView.getMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView must have run before the screen resumes, since mapView is null until then.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map pauses before the activity does, the reverse of the order in onResume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	protected Marker addMarker(LatLng latLng, String title) {
		return aMap.addMarker(new MarkerOptions().position(latLng).title(title));
	}

	protected void setMapCenter(LatLng latLng) {
		// moveCamera jumps at once, without animation, and changes only the centre.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
}
