/*
 * Shows the club rows passed in under the "data" extra as map markers, each titled with its
 * ClubName, and centres the map on the first club.
 */
package com.obnofen.module.nearclub;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import tpl.map.BasicMapActivity;

public class MapActivity extends BasicMapActivity {
	private MyData myData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		myData = U.getData(getIntent().getExtras(), "data");
		// The base map setup with the saved state runs before initView() adds the markers.
		initView(R.id.map, savedInstanceState);
		initView();
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
	}

	void initView() {
	   // An empty list adds no markers and leaves the map centre unchanged.
	   if(myData.size() > 0){	
		for (MyRow row : myData) {
			LatLng ll = new LatLng(row.getDouble("Latitude"),row.getDouble("Longitude"));
			addMarker(ll, row.getString("ClubName"));
		}
		LatLng ll = new LatLng(myData.get(0).getDouble("Latitude"),myData.get(0).getDouble("Longitude"));
		setMapCenter(ll);
	   }
	
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void doWork(View v) {
		switch (v.getId()) {
		// The header back button just closes the map.
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

}
