/*
 * Fills each grid cell with an image: the constructor takes display settings from the bundle, then
 * display reads the small-picture column of each row and passes that string to ViewHelper.
 */
package com.obnofen.module.ttime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.ImageDispProp;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class PhotoGridAdapter extends BaseAdapter {
	ViewGroup.LayoutParams para;
	private ImageDispProp prop;
	private int height;
	public PhotoGridAdapter(Context context, MyData data, Bundle b) {
		super(context, R.layout.image_grid_item, data);
		// The bundle must hold an ImageDispProp under "prop", because display reads smallPicCol
		// from it for every cell.
		prop = (ImageDispProp) b.getSerializable("prop");
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		String smallPicture = row.getString(prop.smallPicCol);
		ViewHelper.setImage(v, R.id.grid_item_image, smallPicture);
	}

}
