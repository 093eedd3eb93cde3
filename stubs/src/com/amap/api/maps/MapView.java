// Stand-in for AMap's com.amap.api.maps.MapView: a plain view holding the AMap stand-in, listing its markers' titles
package com.amap.api.maps;

import android.content.Context;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AMap getMap() {
		return map;
	}
}
