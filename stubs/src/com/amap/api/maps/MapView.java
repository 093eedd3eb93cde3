// Stand-in for AMap's com.amap.api.maps.MapView: a plain view holding the AMap stand-in, listing its markers' titles
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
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

	// 没有瓦片与绘制线程: 生命周期里无可加载、暂停或释放之物
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
