/*
 * Fills grid cells with an image and an optional caption. Its display settings come from an
 * ImageDispProp stored under "prop" in the constructor's bundle. display loads the image from
 * baseImageUrl joined to the row's small-picture column, shows or hides the caption, and applies a
 * shared layout params object whose height setItemHeight can change.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.obnofen.common.R;
import com.obnofen.domain.ImageDispProp;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class ImageGridAdapter extends BaseAdapter {

	private AbsListView.LayoutParams lp;
	private int height;
	private ImageDispProp prop;

	public ImageGridAdapter(BaseActivity context, MyData data, Bundle b) {
		super(context, R.layout.image_grid_item, data);
		// If the bundle has no "prop" entry, prop is null and the first display call throws a
		// NullPointerException.
		prop = (ImageDispProp) b.getSerializable("prop");
		// Cells keep MATCH_PARENT height until setItemHeight is given a nonzero value.
		lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		String smallPicture = row.getString(prop.smallPicCol);
		// The two parts are joined with no separator, so baseImageUrl must end exactly where the
		// file name begins.
		ViewHelper.setImage(v, R.id.grid_item_image, prop.baseImageUrl
				+ smallPicture);
		if (prop.showName) {
			ViewHelper.show(v, R.id.grid_item_txt);
			String value = U.getFormatted(prop.captionFormat, prop.captionCols,
					row);
			ViewHelper.setEText(v, R.id.grid_item_txt, value);
		} else {
			ViewHelper.hide(v, R.id.grid_item_txt);
		}
		// This runs on every bind, so recycled views also pick up the current height.
		v.setLayoutParams(lp);
	}

	public void setItemHeight(int h) {
		// height starts at 0, so setItemHeight(0) on a new adapter does nothing, and repeating the
		// same value, such as 200 twice, skips the rebuild.
		if (h == height)
			return;
		height = h;
		lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		// Makes the grid rebind its visible cells so that they get the new params.
		notifyDataSetChanged();
	}
}
